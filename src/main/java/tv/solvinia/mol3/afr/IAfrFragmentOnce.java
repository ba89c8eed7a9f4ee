/*
 * Marker subtype of IAfrFragment that adds no methods of its own.
 */
package tv.solvinia.mol3.afr;

public interface IAfrFragmentOnce extends IAfrFragment {

}
