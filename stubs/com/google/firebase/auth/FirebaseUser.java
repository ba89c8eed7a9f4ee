// Stand-in for Firebase Authentication's signed-in user (firebase-auth is not served by the
// registry); the stand-in FirebaseAuth never has one.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    public abstract FirebaseUserMetadata getMetadata();

    public abstract String getTenantId();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
