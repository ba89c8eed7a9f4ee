// Stand-in for Firebase Authentication's user metadata (firebase-auth is not served by the registry).
package com.google.firebase.auth;

public interface FirebaseUserMetadata {
    long getLastSignInTimestamp();

    long getCreationTimestamp();
}
