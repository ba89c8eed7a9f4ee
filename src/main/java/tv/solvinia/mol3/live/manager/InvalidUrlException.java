/*
 * Checked exception that adds nothing beyond what Exception already provides.
 */
package tv.solvinia.mol3.live.manager;

public class InvalidUrlException extends Exception {

}
