// Stand-in for FirebaseUI Auth's sign-in error.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    public FirebaseUiException(String message) {
        super(message);
    }
}
