/*
 * Declares mutable user-agent, mac, serial and device-id values for implementers to supply.
 */
package tv.solvinia.mol3.live

interface AdvancedData {
    var apiUserAgent: String
    var playUserAgent: String
    var mac: String
    var serial: String
    var deviceIds: ArrayList<String>
}
