/*
 * Kinds of cloud TS URL; parsing sets only UNKNOWN, DATE and HLS.
 */
package tv.solvinia.molprovider.module.model.cloudts

enum class CloudTsType {
    UNKNOWN,
    DATE,
    HLS,
    DATE_HLS,
    XTC
}
