/*
 * Checked exception created with neither a message nor a cause.
 */
package tv.solvinia.mol3.firebase;

public class FirebaseSendLogException extends Exception {

    public FirebaseSendLogException() {
        super();
    }
}
