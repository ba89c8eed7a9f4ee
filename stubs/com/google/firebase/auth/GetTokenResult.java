// Stand-in for Firebase Authentication's ID token result (firebase-auth is not served by the registry).
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    public GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
