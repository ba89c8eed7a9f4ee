/*
 * Shows an about screen inside a blurred dialog. It inflates a layout, fills in the app version
 * name, optionally a DVB stack version row and an installer version row, and wires a back button
 * and an EULA button that both dismiss the dialog. The base view given to the constructor is
 * passed to BaseDialog as the view the blur overlay is attached to. The two showDialog overloads
 * only check their arguments and log before calling the fragment's show.
 */
package tv.solvinia.mol3.common.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.Locale;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.common.util.SysPropertyUtils;
import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.installer.InstallerManager;
import tv.solvinia.mol3.onboarding.OnBoardingActivity;
import tv.solvinia.mol3.real.R;

public class AboutDialogFragment extends BaseDialog {

    private CommonTitleView mTitleView = null;

    public AboutDialogFragment(ViewGroup baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_about, container, false);
        view.setBackgroundColor(getResources().getColor(tv.solvinia.mol3.real.R.color.dialog_common_bg_normal, null));

        initCommonTitle(view);

        TextView versionValueView = view.findViewById(R.id.about_app_version_value);
        versionValueView.setText(getAppVersion());

        // Rows are made visible only in these branches, so they stay as the layout defines them
        // when the condition is false. DialogPolicy currently always returns true.
        if (DialogPolicy.showSystemVersion()) {
            TextView systemVersionTitle = view.findViewById(R.id.about_system_version_title);
            TextView systemVersionValue = view.findViewById(R.id.about_system_version_value);
            systemVersionValue.setText(getSystemVersion());
            systemVersionTitle.setVisibility(View.VISIBLE);
            systemVersionValue.setVisibility(View.VISIBLE);
        }

        // The installer row appears only in installer mode and shows the installer manager's
        // current version string.
        if (InstallerManager.IS_INSTALLER_MODE) {
            TextView installerTitle = view.findViewById(R.id.about_installer_mode_title);
            TextView installerValue = view.findViewById(R.id.about_installer_mode_value);
            installerValue.setText(InstallerManager.get().getCurrentVersion());
            installerTitle.setVisibility(View.VISIBLE);
            installerValue.setVisibility(View.VISIBLE);
        }

        View eulaButton = view.findViewById(R.id.about_eula_button);
        // Opens the onboarding activity with the read_eula extra set to true, then dismisses this
        // dialog.
        eulaButton.setOnClickListener((v) -> {
            Intent intent = new Intent(requireActivity(), OnBoardingActivity.class);
            intent.putExtra("read_eula", true);
            requireActivity().startActivity(intent);
            dismiss();
        });

        return view;
    }

    /**
     * Reads versionName from the package manager for this app's own package. A failed lookup, or a
     * null or empty name, falls back to the shared unknown string.
     */
    private String getAppVersion() {
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(versionName) ? getString(tv.solvinia.stream.R.string.unknown) : versionName;
    }

    /**
     * Unpacks the integer as major from bit 16 up, minor from bits 8 to 15 and patch from the low
     * byte, each printed in hexadecimal. For example 0x010A03 gives 1.a.3, and with revision "0x0"
     * the result is v1.a.3-r0x0. With both defaults in use the text is v0.0.0-r0x0.
     */
    private String getSystemVersion() {
        int sdkVersion = SysPropertyUtils.getDvbStackVersion(0);
        String sdkVersionString = String.format(Locale.US, "%x.%x.%x", sdkVersion >> 16, (sdkVersion >> 8) & 0xff, sdkVersion & 0xff);
        String revision = SysPropertyUtils.getDvbStackRevision("0x0");
        return String.format(Locale.US, "v%s-r%s", sdkVersionString, revision);
    }

    private void initCommonTitle(View root) {
        mTitleView = root.findViewById(R.id.title_container);
        mTitleView.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Clog.r(TAG, "onBackBtnClicked");
                dismiss();
            }
        });
        mTitleView.setTitle(getString(tv.solvinia.stream.R.string.about));
    }

    protected static final String TAG = "AboutDialogFragment";

    /**
     * If any argument is null the call returns without showing anything.
     */
    public void showDialog(FragmentManager fm, String tag, Activity activity) {
        if (fm == null || tag == null || activity == null) return;
        Clog.r(TAG, "showDialog tag : " + tag);
        super.show(fm, tag);
    }

    /**
     * Here only fm, tag and baseView must be non-null; activity is not checked, and baseView is
     * only logged.
     */
    public void showDialog(FragmentManager fm, String tag, Activity activity, ViewGroup baseView) {
        if (fm == null || tag == null || baseView == null) return;
        Clog.r(TAG, "showDialog tag : " + tag + " / baseView : " + baseView);
        super.show(fm, tag);
    }

}
