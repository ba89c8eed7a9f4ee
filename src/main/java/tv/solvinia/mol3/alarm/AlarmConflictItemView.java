/*
 * Cell view that inflates its own layout and shows one alarm's event name with an icon for its
 * type. Callers pick one of two setup calls: initStd draws a dashed box with equal side margins,
 * while initConflict places the cell at a left offset with a background picked by conflict mode.
 * Both go through setAlarm, which stores the item for getAlarm and chooses the icon.
 */
package tv.solvinia.mol3.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

public class AlarmConflictItemView extends RelativeLayout {
    /**
     * Stays null until initStd or initConflict runs.
     */
    private AlarmItem alarm = null;

    public AlarmConflictItemView(Context context) {
        this(context, null);
    }

    public AlarmConflictItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmConflictItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The inflated children attach to this view, so setAlarm can find them by id.
        inflater.inflate(R.layout.alarm_conflict_item_view, this);
    }

    /**
     * Uses a fixed width, full parent height and equal side margins, and always passes conflict
     * mode 0, so the icons are never the delete variants.
     */
    public void initStd(int itemWidth, AlarmItem item) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelOffset(R.dimen.alarm_conflict_alarm_margin);
        params.setMargins(margin, 0, margin, 0);
        setLayoutParams(params);
        setBackgroundResource(R.drawable.shape_recangle_dash);

        setAlarm(item, 0);
    }

    public void initConflict(int itemWidth, int leftMargin, AlarmItem item, int conflictMode) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A negative offset is clamped to zero, so -12 becomes 0.
        params.setMargins(Math.max(leftMargin, 0), 0, 0, 0);
        setLayoutParams(params);

        // Mode 0 gets a selector background, and any other mode gets a fixed shape.
        if (conflictMode == 0) {
            setBackgroundResource(R.drawable.selector_alarm_conflict_item_bg);
        } else {
            setBackgroundResource(R.drawable.shape_alarm_conflict_item_bg);
        }

        setAlarm(item, conflictMode);
    }

    private void setAlarm(AlarmItem item, int conflictMode) {
        alarm = item;

        TextView textViewItemName = (TextView) findViewById(R.id.text_view_epg_grid_item_layout_item_name);
        ImageView alarmImage = (ImageView) findViewById(R.id.image_view_epg_grid_item_layout_alarm);

        // Both the item and its getAlarm() result must be non-null, or this throws.
        textViewItemName.setText(item.getAlarm().getEventName());

        // The -1 stays when the type is neither 0 nor 1, and then the icon is hidden.
        int drawableRid = -1;

        // type 0 shows the reminder icon, type 1 the recording icon;
        // any conflict mode other than 0 uses the "delete" variant
        switch (item.getAlarm().getType()) {
            case 0:
                if (conflictMode == 0) {
                    drawableRid = R.drawable.ic_remind;
                } else {
                    drawableRid = R.drawable.ic_remind_del;
                }
                break;
            case 1:
                if (conflictMode == 0) {
                    drawableRid = R.drawable.selectable_ic_rec;
                } else {
                    drawableRid = R.drawable.selectable_ic_rec_del;
                }
                break;
        }

        if (drawableRid >= 0) {
            alarmImage.setVisibility(VISIBLE);
            alarmImage.setImageResource(drawableRid);
        } else {
            alarmImage.setVisibility(GONE);
        }
    }

    /**
     * Returns the item from the last setup call, or null before any.
     */
    public AlarmItem getAlarm() {
        return alarm;
    }
}
