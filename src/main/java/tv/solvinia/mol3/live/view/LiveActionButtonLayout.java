/*
 * Inflates a bar of LiveActionButton views and registers them in a fixed order in mActionButtons.
 * Each button is then bound to the icon, label and function-key icon at the same index of three
 * resource arrays. Setter methods swap single icons, selected state, visibility and description
 * text, and the record button also blinks. Hiding the PiP or sports-mode button while it holds
 * focus first moves focus to the previous entry in the list. focusSearch uses that same list order
 * to skip buttons that are not visible, and the EPG button shows a looping loading animation while
 * all EPG data is updating.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import tv.solvinia.mol3.live.impl.epg.EpgMgrGetter;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.register.server.detail.AnimLoopRunnable;

public class LiveActionButtonLayout extends FrameLayout {

    private static final String TAG = "LiveActionButtonLayout";
    /**
     * The list order is the index used to pick entries from the three resource arrays in
     * initButtons. It is also the left-to-right order used by focusSearch and by the focus
     * hand-off in showPipButton and showSportsModeButton.
     */
    private ArrayList<LiveActionButton> mActionButtons = new ArrayList<>();

    private LiveActionButton mButtonChannelList;
    private LiveActionButton mButtonEpg;
    private LiveActionButton mButtonHistory;
    private LiveActionButton mButtonSettings;
    private LiveActionButton mButtonSearch;
    private LiveActionButton mButtonLock;
    private LiveActionButton mButtonFavorite;
    private LiveActionButton mButtonRecord;
    private LiveActionButton mButtonPip;
    private LiveActionButton mButtonCloudTimeShift;
    private LiveActionButton mSportsMode;

    /**
     * Keeps the running EPG loading animation so that refreshAllEpgIcon can stop it before
     * starting a new one or restoring the static icon.
     */
    private AnimLoopRunnable mEpgAnimationRunnable;
    /**
     * When false, the sports-mode button is neither looked up nor added, so every later list index
     * shifts down by one and the resource arrays would have to match that.
     */
    private static final boolean SHOW_SPORTS_MODE_BUTTON = true;

    public LiveActionButtonLayout(Context context) {
        this(context, null);
    }

    public LiveActionButtonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveActionButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With attachToRoot set to true, the bar's children become children of this layout and the
        // returned view is this layout itself, which initButtons then searches.
        View view = LayoutInflater.from(context).inflate(R.layout.new_layout_live_action_button_bar,
                this, true);
        initButtons(view);

        // The listener fires on both focus gain and focus loss, and in each case it hands focus to
        // the search button, so focusing the bar as a whole lands on search.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mButtonSearch.requestFocus();
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // onVisibilityChanged also fires when an ancestor's visibility changes. The id check
        // limits the focus request to the view that carries the bar's id, which is the id
        // LiveButtonContainer uses to find this layout.
        if (changedView.getId() == R.id.live_action_button_bar_layout) {
            if (visibility == View.VISIBLE) {
                requestFocus();
            }

        }
    }

    private void initButtons(View view) {
        mButtonChannelList = (LiveActionButton)view.findViewById(R.id.live_action_button_channels);
        mButtonEpg = (LiveActionButton)view.findViewById(R.id.live_action_button_epg);
        mButtonHistory = (LiveActionButton)view.findViewById(R.id.live_action_button_history);
        mButtonSettings = (LiveActionButton)view.findViewById(R.id.live_action_button_settings);
        mButtonSearch = (LiveActionButton)view.findViewById(R.id.live_action_button_search);
        mButtonLock = (LiveActionButton)view.findViewById(R.id.live_action_button_lock);
        mButtonFavorite = (LiveActionButton)view.findViewById(R.id.live_action_button_favorite);
        mButtonRecord = (LiveActionButton)view.findViewById(R.id.live_action_button_record);
        // The record button gets a circle background, and the icons that setRecordButtonEnable
        // sets later are drawn on top of it.
        mButtonRecord.getImageView().setBackgroundResource(R.drawable.selectable_ic_rec_circle);
        // sports mode
        if (SHOW_SPORTS_MODE_BUTTON) {
            mSportsMode = (LiveActionButton) view.findViewById(R.id.live_action_button_sports_mode);
        }
        mButtonPip = (LiveActionButton)view.findViewById(R.id.live_action_button_pip);
        // cloud time shift
        mButtonCloudTimeShift = (LiveActionButton) view.findViewById(
                R.id.live_action_button_cloud_time_shift);

        // The order of these calls must match the item order in the three resource arrays read
        // below: index 0 is the channel list, index 1 is EPG, and so on.
        mActionButtons.add(mButtonChannelList);
        mActionButtons.add(mButtonEpg);
        mActionButtons.add(mButtonHistory);
        mActionButtons.add(mButtonSettings);
        mActionButtons.add(mButtonSearch);
        mActionButtons.add(mButtonLock);
        mActionButtons.add(mButtonFavorite);
        mActionButtons.add(mButtonRecord);
        // sports mode
        if (SHOW_SPORTS_MODE_BUTTON) {
            mActionButtons.add(mSportsMode);
        }
        mActionButtons.add(mButtonPip);
        // cloud time shift
        mActionButtons.add(mButtonCloudTimeShift);

        // Labels are read as description[i] by button position, so an array shorter than
        // mActionButtons throws ArrayIndexOutOfBoundsException in the loop.
        String[] description = getResources().getStringArray(R.array.new_live_action_button_names);

        TypedArray drawableArray = getResources().obtainTypedArray(
                R.array.new_live_action_button_drawables);

        TypedArray functionKeyDrawableArray = getResources().obtainTypedArray(
                R.array.new_live_action_button_function_key_drawables);

        for (int i = 0; i < mActionButtons.size(); i++) {
            // getResourceId returns -1 for any index whose item is not a resource reference.
            mActionButtons.get(i).init(drawableArray.getResourceId(i, -1), description[i],
                    functionKeyDrawableArray.getResourceId(i, -1));
        }

        // The TypedArrays are returned to the pool here, so they must not be read after this
        // point.
        drawableArray.recycle();
        functionKeyDrawableArray.recycle();

        // On every focus change of the EPG button, the global "all EPG updating" state is read
        // again, so the icon shows the current state when the user moves onto it or away from it.
        mButtonEpg.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshAllEpgIcon(EpgMgrGetter.get().getAll().isEpgAllUpdating());
            }
        });
    }

    ArrayList<LiveActionButton> getLiveActionButtons() {
        return mActionButtons;
    }

    void setLockButtonEnable(boolean enable) {
        // When enable is true the button shows the locked icon, and when it is false it shows the
        // unlocked one.
        mButtonLock.setImageDrawable(enable ? R.drawable.selectable_ic_lock
                : R.drawable.selectable_ic_unlock);
    }

    void setFavoriteButtonEnable(boolean enable) {
        // Favorite state is shown through the view's selected state rather than by swapping the
        // drawable.
        mButtonFavorite.setSelected(enable);
    }

    void setRecordButtonEnable(boolean enable) {
        mButtonRecord.setImageDrawable(enable ? R.drawable.new_ic_rec_dot_on
                : R.drawable.selectable_ic_rec_dot_off);
        // Clearing the description when recording is disabled removes any elapsed-time text left
        // over from setRecordTime.
        if (!enable) {
            mButtonRecord.setDescription(null);
        }

        // Blinking is switched on or off together with the icon change above.
        mButtonRecord.blinkImageSrc(enable);
    }

    void setPipButtonEnable(boolean enable) {
        mButtonPip.setImageDrawable(enable ? R.drawable.new_ic_pip_on
                : R.drawable.selectable_ic_pip);
    }

    void showRecordButton(boolean show) {
        mButtonRecord.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showEpgButton(boolean show) {
        mButtonEpg.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showPipButton(boolean show) {
        // Focus is moved before the button becomes GONE, so that it stays inside the bar.
        if (!show && mButtonPip.hasFocus()) {
            // The button's position is found by comparing ids. With sports mode shown, PiP sits at
            // index 9, so focus goes to index 8.
            int focusIndex = -1;

            for (int i = 0; i < mActionButtons.size(); i++) {
                if (mActionButtons.get(i).getId() == mButtonPip.getId()) {
                    focusIndex = i;
                    break;
                }
            }

            // A result of -1 (not found) or 0 falls back to the first button.
            if (focusIndex > 0) {
                mActionButtons.get(focusIndex - 1).requestFocus();
            } else {
                mActionButtons.get(0).requestFocus();
            }
        }
        mButtonPip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showCloudTimeShiftButton(boolean show) {
        // cloud time shift
        mButtonCloudTimeShift.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showSportsModeButton(boolean show) {
        // sports mode
        if (SHOW_SPORTS_MODE_BUTTON) {
            // The same hand-off as in showPipButton: the sports-mode button sits at index 8, so
            // focus moves to the record button at index 7.
            if (!show && mSportsMode.hasFocus()) {
                int focusIndex = -1;

                for (int i = 0; i < mActionButtons.size(); i++) {
                    if (mActionButtons.get(i).getId() == mSportsMode.getId()) {
                        focusIndex = i;
                        break;
                    }
                }

                if (focusIndex > 0) {
                    mActionButtons.get(focusIndex - 1).requestFocus();
                } else {
                    mActionButtons.get(0).requestFocus();
                }
            }
            mSportsMode.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    void setSportsModeEnable(boolean enable) {
        // When enable is true the selectable sports icon is shown, and when it is false the
        // disabled icon is shown.
        mSportsMode.setImageDrawable(enable ? R.drawable.selectable_ic_sports_mode
                : R.drawable.ic_sports_mode_disabled);
    }

    void refreshAllEpgIcon(boolean isAllEpgUpdating) {
        // Any earlier loop is stopped first, so two runnables never drive the same drawable.
        if (mEpgAnimationRunnable != null) {
            mEpgAnimationRunnable.stop();
        }

        if (isAllEpgUpdating) {
            mButtonEpg.getImageView().setImageResource(R.drawable.selectable_ic_epg_loading);

            // Handler() with no arguments binds to the calling thread's Looper, so this method
            // must be called on a thread that has one, such as the UI thread.
            mEpgAnimationRunnable = new AnimLoopRunnable(new Handler()) {

                @Override
                public Animatable getAnimatable() {
                    // The drawable is read each time it is needed and cast, so the loading
                    // resource set above must implement Animatable.
                    return (Animatable) mButtonEpg.getImageView().getDrawable();
                }
            };

            mEpgAnimationRunnable.start();
        } else {
            mButtonEpg.getImageView().setImageResource(R.drawable.selectable_ic_epg);
        }
    }

    void setRecordTime(boolean isRecording, String recordTime) {
        // When not recording, the description is null, which removes the time text from the record
        // button.
        LiveActionButton.DescriptionData description =
                isRecording ? new LiveActionButton.DescriptionData(recordTime, false) : null;
        mButtonRecord.setDescription(description);
    }

    void setRecordButtonDescription(String description) {
        mButtonRecord.setDescription(
                new LiveActionButton.DescriptionData(description, true));
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // no focus target inside this layout to the left of the first button
        if (focused.getId() == mActionButtons.get(0).getId() && direction == View.FOCUS_LEFT) {
            // Returning null cancels the move, so focus stays on the first button.
            return null;
        }

        View view = super.focusSearch(focused, direction);
        // if next focused is invisible, compute next focus again.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            // Moving right, the code finds the focused button in the list and takes the first
            // visible button after it. For example, if record (7) has focus, sports (8) is hidden
            // and PiP (9) is visible, PiP is chosen.
            if (direction == View.FOCUS_RIGHT) {
                loop:
                for (int i = 0; i < mActionButtons.size(); i++) {
                    if (focused.getId() == mActionButtons.get(i).getId()) {
                        for (int next = i + 1; next < mActionButtons.size(); next++) {
                            if (mActionButtons.get(next).getVisibility() == View.VISIBLE) {
                                view = mActionButtons.get(next);
                                break loop;
                            }
                        }
                        // The outer loop stops once the focused button is found, even when no
                        // visible button follows it; in that case the hidden view returned by
                        // super is kept.
                        break;
                    }
                }
            } else if (direction == View.FOCUS_LEFT) {
                // This mirrors the rightward search, scanning toward index 0 for the first visible
                // button before the focused one.
                loop:
                for (int i = mActionButtons.size() - 1; i >= 0; i--) {
                    if (focused.getId() == mActionButtons.get(i).getId()) {
                        for (int prev = i - 1; prev >= 0; prev--) {
                            if (mActionButtons.get(prev).getVisibility() == View.VISIBLE) {
                                view = mActionButtons.get(prev);
                                break loop;
                            }
                        }
                        break;
                    }
                }
            }
        }

        // Up and down moves return the default result, even when it is not visible.
        return view;
    }
}
