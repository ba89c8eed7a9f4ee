/*
 * Binds one SettingsItem into a settings row: a title, an optional icon, and a value shown as
 * text, an arrow, a switch or nothing, chosen by the item's type. onCreateViewHolder inflates the
 * row and keeps its child views in fields, and onBindViewHolder writes into those fields rather
 * than into the passed holder, so each presenter instance serves the one row it created; the list
 * adapter creates one presenter per row.
 */
package tv.solvinia.mol3.setting.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.setting.SettingsItem;

public class SettingItemPresenter extends Presenter {
    private View rootView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mValueTextView;
    private Switch mValueSwitch;
    private ImageView mValueArrowImage;
    private RelativeLayout container;

    public SettingItemPresenter() {
        super();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_presenter, null);

        container = rootView.findViewById(R.id.container_settings_item_presenter);
        mIconView = rootView.findViewById(R.id.image_view_settings_item_view_icon);
        mTitleView = rootView.findViewById(R.id.text_view_settings_item_view_title);
        mValueTextView = rootView.findViewById(R.id.text_view_settings_item_view_value);
        mValueSwitch = rootView.findViewById(R.id.switch_settings_item_view_value);
        mValueArrowImage = rootView.findViewById(R.id.image_view_settings_item_view_arrow);

        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        SettingsItem itemData = ((SettingsItem) item);

        // An icon id of 0 leaves whatever image the view already shows unchanged.
        if (itemData.getIconId() != 0) {
            mIconView.setImageResource(itemData.getIconId());
        }

        mTitleView.setText(itemData.getTitle());

        String value = itemData.getValue();
        int valueType = itemData.getType();

        // Types not listed here change none of the value views.
        switch (valueType) {
            // Type 10 falls through into 11, so both show the arrow and show the value text only
            // when it is non-empty.
            case 10:
                mValueArrowImage.setVisibility(View.VISIBLE);
                // falls through
            case 11:
                mValueArrowImage.setVisibility(View.VISIBLE);
                if(!value.isEmpty()){
                    mValueTextView.setVisibility(View.VISIBLE);
                    mValueTextView.setText(value);
                } else {
                    mValueTextView.setVisibility(View.GONE);
                }
                break;

            case 30:
                mValueSwitch.setVisibility(View.GONE);
                mValueArrowImage.setVisibility(View.GONE);
                mValueTextView.setText(value);
                mValueTextView.setVisibility(!value.isEmpty() ? View.VISIBLE : View.GONE);
                // Adds or clears only the strike-through bit and keeps the other paint flags, so a
                // struck item followed by a normal one on the same row removes the line again.
                mValueTextView.setPaintFlags(itemData.isStrikethrough()
                        ? mValueTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : mValueTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                break;

            case 20:
            case 21:
                mValueArrowImage.setVisibility(View.GONE);
                mValueTextView.setVisibility(View.GONE);
                mValueSwitch.setVisibility(View.VISIBLE);
                // The switch is on only for the exact string "on"; null, empty, "ON" or "off" all
                // leave it off.
                mValueSwitch.setChecked(!TextUtils.isEmpty(value) && value.equals("on"));
                mValueSwitch.setEnabled(itemData.isEnabled());
                break;

            case 0:
                mValueSwitch.setVisibility(View.GONE);
                mValueTextView.setVisibility(View.GONE);
                mValueArrowImage.setVisibility(View.GONE);
        }

        Context context = viewHolder.view.getContext();
        Resources resources = context.getResources();
        // A visible value text means a two-line row, so the larger vertical padding is used;
        // otherwise the one-line padding applies.
        int paddingVertical = resources.getDimensionPixelSize(mValueTextView.getVisibility() == View.VISIBLE ? R.dimen.settings_list_item_padding_vertical_two_lines : R.dimen.settings_list_item_padding_vertical);
        container.setPadding(container.getPaddingLeft(), paddingVertical, container.getPaddingRight(), paddingVertical);
        // A disabled item's row is not clickable, its title is drawn disabled and its icon fades
        // to 30% opacity.
        rootView.setClickable(itemData.isEnabled());
        mTitleView.setEnabled(itemData.isEnabled());
        mIconView.setAlpha(itemData.isEnabled() ? 1.0f : 0.3f);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
