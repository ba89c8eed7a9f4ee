/*
 * Contract for fragments that can hand back an AfrIcon on request.
 */
package tv.solvinia.mol3.afr;

public interface IAfrFragment {

    AfrIcon getAfrIcon();
}
