/*
 * Sign-in dialog for the online-subtitle service that collects a user name and password and
 * reports the outcome through a Listener. getInstance stores prefilled credentials in arguments;
 * onCreateView reads them, wires all buttons to one click handler and picks the first field still
 * needing input as focus. Submit reads both fields at click time and passes them on; cancel, from
 * the negative button or the title button, hands the dialog to the listener, so closing it is left
 * to the listener.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public class SignInDialogFragment extends OnlineSubtitleDialogFragment {

    /**
     * Implementations decide what follows submit or cancel; the dialog does not dismiss itself in
     * either case.
     */
    public interface Listener {

        void cancel(DialogFragment dialogFragment);

        void submit(String userName, String password);
    }

    private CommonTitleView commonTitleView;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private ViewGroup showPasswordContainer;
    private ImageView showPasswordImageView;
    private Button negativeButton;
    private Button positiveButton;
    private Listener listener;

    public static SignInDialogFragment getInstance(String name, String password) {
        SignInDialogFragment fragment = new SignInDialogFragment();
        Bundle args = new Bundle();
        args.putString("tv.solvinia.mol3.EXTRA_USERNAME", name);
        args.putString("tv.solvinia.mol3.EXTRA_PASSWORD", password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Done on the password field hides the keyboard and moves focus to the sign-in button; Done
     * elsewhere returns false for default handling.
     */
    private TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
        if (v.getId() == R.id.password_edit && actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

            positiveButton.requestFocus();
            return true;
        }
        return false;
    };

    /**
     * One handler serves the positive, negative and show-password views, told apart by view id;
     * with no listener set, submit and cancel do nothing.
     */
    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.positive:
                if (listener != null) {
                    String name = userNameEditText.getText().toString();
                    String password = passwordEditText.getText().toString();

                    listener.submit(name, password);
                }
                break;

            case R.id.show_password_container:
                handlePasswordShowing();
                break;

            case R.id.negative:
                if (listener != null) {
                    listener.cancel(this);
                }
                break;

            default:
                break;
        }
    };

    /**
     * The title bar's button counts as a cancel, matching the negative button.
     */
    private View.OnClickListener onTitleEventListener = eventButton -> {
        if (listener != null) {
            listener.cancel(this);
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments fall back to empty strings, so the fields start blank instead of
        // showing null.
        String name = args.getString("tv.solvinia.mol3.EXTRA_USERNAME", "");
        String password = args.getString("tv.solvinia.mol3.EXTRA_PASSWORD", "");

        View view = inflater.inflate(R.layout.dialog_online_subtitle_sign_in, container, false);

        commonTitleView = view.findViewById(R.id.common_title_container);
        commonTitleView.setOnButtonClickListener(onTitleEventListener);
        commonTitleView.setTitle(getString(tv.solvinia.stream.R.string.sign_in) + " " + getString(tv.solvinia.stream.R.string.online_subtitle));

        userNameEditText = view.findViewById(R.id.username_edit);
        userNameEditText.setText(name);

        passwordEditText = view.findViewById(R.id.password_edit);
        passwordEditText.setText(password);
        passwordEditText.setOnEditorActionListener(onEditorActionListener);

        showPasswordContainer = view.findViewById(R.id.show_password_container);
        showPasswordContainer.setOnClickListener(onClickListener);

        showPasswordImageView = view.findViewById(R.id.show_password);

        positiveButton = view.findViewById(R.id.positive);
        positiveButton.setOnClickListener(onClickListener);
        positiveButton.requestFocus();

        negativeButton = view.findViewById(R.id.negative);
        negativeButton.setOnClickListener(onClickListener);

        // Focus lands on the first field still empty: no name gives the user-name field, a name
        // without a password gives the password field, and both filled give the sign-in button.
        View focusView = userNameEditText;
        if (!TextUtils.isEmpty(name)) {
            focusView = passwordEditText;
            if (!TextUtils.isEmpty(password)) {
                focusView = positiveButton;
            }
        }
        focusView.requestFocus();

        return view;
    }

    /**
     * Toggles the password-variation bit of the input type: if set, XOR clears just that bit and
     * the open-eye icon is shown; otherwise OR sets it back and the crossed-out icon returns. The
     * icon is updated before the new input type is applied.
     */
    private void handlePasswordShowing() {
        int imageId = R.drawable.selectable_ic_visibility_off;
        int editTextInputType = passwordEditText.getInputType();

        if ((editTextInputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            editTextInputType ^= InputType.TYPE_TEXT_VARIATION_PASSWORD;
            imageId = R.drawable.selectable_ic_visibility;
        } else {
            editTextInputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        showPasswordImageView.setImageResource(imageId);
        passwordEditText.setInputType(editTextInputType);
    }

    @Override
    public String getDialogTag() {
        return "SignInDialogFragment";
    }
}
