// Stand-in for Firebase Remote Config's update notice (firebase-config is not served by the registry).
package com.google.firebase.remoteconfig;

import java.util.Set;

public interface ConfigUpdate {
    Set<String> getUpdatedKeys();
}
