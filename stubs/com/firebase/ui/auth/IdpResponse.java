// Stand-in for FirebaseUI Auth's sign-in response: carries the error of a failed sign-in.
package com.firebase.ui.auth;

public class IdpResponse {
    private final FirebaseUiException error;

    public IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    public FirebaseUiException getError() {
        return error;
    }
}
