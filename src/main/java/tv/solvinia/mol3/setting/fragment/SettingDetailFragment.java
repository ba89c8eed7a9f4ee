/*
 * Displays a setting's title, detail text and optional image in one fragment. The three views are
 * found in onCreateView and kept in fields, so the setters work only after the view has been
 * created; calling them earlier would hit null fields.
 */
package tv.solvinia.mol3.setting.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import tv.solvinia.mol3.real.R;

public class SettingDetailFragment extends Fragment {
    private TextView mTitleView = null;
    private TextView mDetailView = null;
    private ImageView mImgView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_detail, container, false);
        mTitleView = v.findViewById(R.id.title_txt);
        mDetailView = v.findViewById(R.id.detail_txt);
        mImgView = v.findViewById(R.id.detail_img);
        return v;
    }

    public void setTitleText(String titleTxt) {
        mTitleView.setText(titleTxt);
    }

    public void setDetailText(String detailTxt) {
        // Before the first layout pass the text is posted to run afterwards on the view's queue;
        // once laid out it is set at once.
        if (!mDetailView.isLaidOut()) {
            mDetailView.post(() -> mDetailView.setText(detailTxt));
        } else {
            mDetailView.setText(detailTxt);
        }
    }

    public void setDetailImg(Drawable drawable) {
        // A null drawable hides the image with GONE so it takes no space in the layout.
        if(null == drawable) {
            mImgView.setVisibility(View.GONE);
        } else {
            mImgView.setImageDrawable(drawable);
            mImgView.setVisibility(View.VISIBLE);
        }
    }
}
