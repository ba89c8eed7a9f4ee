// Stand-in for FirebaseUI Auth's result contract. With no sign-in service, every request is
// answered at once as cancelled, with an error saying why, and no activity is launched.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

public class FirebaseAuthUIActivityResultContract
        extends ActivityResultContract<Intent, FirebaseAuthUIAuthenticationResult> {

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public SynchronousResult<FirebaseAuthUIAuthenticationResult> getSynchronousResult(Context context, Intent input) {
        return new SynchronousResult<>(parseResult(Activity.RESULT_CANCELED, null));
    }

    @Override
    public FirebaseAuthUIAuthenticationResult parseResult(int resultCode, Intent intent) {
        IdpResponse response = resultCode == Activity.RESULT_OK
                ? null : new IdpResponse(new FirebaseUiException("sign-in service unavailable"));
        return new FirebaseAuthUIAuthenticationResult(resultCode, response);
    }
}
