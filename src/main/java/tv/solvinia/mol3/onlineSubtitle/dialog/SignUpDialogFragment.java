/*
 * Sign-up dialog for the online-subtitle service with user-name, password and e-mail fields and a
 * title bar. onCreateView inflates the layout and routes the two buttons and the show-password
 * container to one shared click handler, which acts only on the show-password container. Done on
 * the password field moves focus to the positive button, and the user-name field gets initial
 * focus.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public class SignUpDialogFragment extends OnlineSubtitleDialogFragment {

    public interface Listener {
    }

    private CommonTitleView commonTitleView;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText emailEditText;
    private ViewGroup showPasswordContainer;
    private ImageView showPasswordImageView;
    private Button positiveButton;
    private Button negativeButton;

    public static SignUpDialogFragment getInstance() {
        return new SignUpDialogFragment();
    }

    /**
     * Done on the password field hides the keyboard and focuses the positive button; other fields
     * and actions return false so default handling applies.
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
     * Dispatches by view id; clicks on the positive and negative buttons reach the default branch
     * and change nothing.
     */
    private View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.show_password_container:
                handlePasswordShowing();
                break;

            default:
                break;
        }
    };

    private View.OnClickListener onTitleEventListener = eventButton -> {

    };

    public void setListener(Listener listener) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_online_subtitle_sign_up, container, false);

        commonTitleView = view.findViewById(R.id.common_title_container);
        commonTitleView.setOnButtonClickListener(onTitleEventListener);
        commonTitleView.setTitle(getString(tv.solvinia.stream.R.string.sign_up) + " " + getString(tv.solvinia.stream.R.string.online_subtitle));

        userNameEditText = view.findViewById(R.id.username_edit);

        passwordEditText = view.findViewById(R.id.password_edit);
        passwordEditText.setOnEditorActionListener(onEditorActionListener);

        // Unlike sign-in, the fields start blank because this dialog is built with no arguments.
        emailEditText = view.findViewById(R.id.email_adress_edit);

        showPasswordContainer = view.findViewById(R.id.show_password_container);
        showPasswordContainer.setOnClickListener(onClickListener);

        showPasswordImageView = view.findViewById(R.id.show_password);

        positiveButton = view.findViewById(R.id.positive);
        positiveButton.setOnClickListener(onClickListener);

        negativeButton = view.findViewById(R.id.negative);
        negativeButton.setOnClickListener(onClickListener);

        // New accounts start from the user-name field, so it takes focus once the views exist.
        userNameEditText.requestFocus();

        return view;
    }

    /**
     * Same toggle as the sign-in dialog: clearing the password-variation bit reveals the text and
     * shows the open-eye icon, and setting it again masks the text and restores the crossed-out
     * icon.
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
        return "SignUpDialogFragment";
    }
}
