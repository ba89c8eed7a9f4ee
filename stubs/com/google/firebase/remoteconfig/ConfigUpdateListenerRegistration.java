// Stand-in for Firebase Remote Config's listener handle (firebase-config is not served by the registry).
package com.google.firebase.remoteconfig;

public interface ConfigUpdateListenerRegistration {
    void remove();
}
