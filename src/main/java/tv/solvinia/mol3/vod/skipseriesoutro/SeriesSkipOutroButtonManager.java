package tv.solvinia.mol3.vod.skipseriesoutro;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import tv.solvinia.mol3.real.R;

/**
 * Manages the visibility of the "Skip Outro" button overlay.
 */
public class SeriesSkipOutroButtonManager {

    public static boolean isButtonVisible = false;
    public static View skipButtonContainer = null;
    public static Button skipButton = null;
    public static View inflatedView = null;

    /**
     * Hides the Skip Outro button.
     */
    public static void hideButton() {
        isButtonVisible = false;
        if (skipButtonContainer != null) {
            skipButtonContainer.setVisibility(View.GONE);
            Log.d("SERIES_SKIP_OUTRO", "Outro skip button hidden");
        }
    }

    /**
     * Initializes the Skip Outro button.
     */
    public static void initializeButton(View rootView) {
        if (rootView == null) {
            Log.w("SERIES_SKIP_OUTRO", "initializeButton: rootView is null");
            return;
        }

        if (!(rootView instanceof FrameLayout)) {
            Log.w("SERIES_SKIP_OUTRO", "rootView is not a FrameLayout, cannot add outro button");
            return;
        }

        FrameLayout parent = (FrameLayout) rootView;
        // Inflating with a null parent discards the layout root's own layout params. The
        // FrameLayout params built below are the ones applied when the view is added.
        Context context = rootView.getContext();

        // Inflate the layout directly
        inflatedView = LayoutInflater.from(context).inflate(R.layout.layout_skip_outro_button, null);
        skipButtonContainer = inflatedView;

        // Find the actual button
        skipButton = skipButtonContainer.findViewById(R.id.btn_skip_outro);

        // When the button is not found, the container stays stored in the static fields but is
        // never added to the parent.
        if (skipButton == null) {
            Log.w("SERIES_SKIP_OUTRO", "btn_skip_outro not found in inflated layout");
            return;
        }

        // Setup button click listener (OnClickListener)
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SERIES_SKIP_OUTRO", "Skip Outro button clicked - triggering next episode!");
                SeriesSkipOutroHandler.triggerNextEpisode();
            }
        });

        // Also setup OnKeyListener for Enter/DPad center (TV remotes)
        skipButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN fires one trigger per press. Returning true consumes
                // the key, so the button's own click handling does not run a second trigger.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        Log.d("SERIES_SKIP_OUTRO", "Skip Outro KEY pressed - triggering next episode!");
                        SeriesSkipOutroHandler.triggerNextEpisode();
                        return true;
                    }
                }
                // Key-up events and other keys fall through, so focus navigation still works.
                return false;
            }
        });

        // Hide initially
        skipButtonContainer.setVisibility(View.GONE);

        // Create layout params for bottom-right positioning
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;

        // Margins are given in dp. At density 2.0 this is 240 px at the bottom and 96 px at the
        // end, truncated by the cast.
        float density = context.getResources().getDisplayMetrics().density;
        params.bottomMargin = (int)(120 * density);
        params.setMarginEnd((int)(48 * density));

        // Each call adds another container, and the static fields then point to the newest one.
        parent.addView(skipButtonContainer, params);

        Log.d("SERIES_SKIP_OUTRO", "Outro skip button inflated and added with proper position");
    }

    /**
     * Checks if the skip outro button is currently visible.
     */
    public static boolean isVisible() {
        return isButtonVisible;
    }

    /**
     * Shows the "Skip Outro" button.
     * Posts the change to the container's UI thread with a short delay.
     * Does nothing while the button is already marked as visible.
     */
    public static void showButton() {
        // The flag is set before posting, so calls made during the 50 ms delay queue no further
        // runnables. Only hideButton or an episode change in the handler clears it.
        if (isButtonVisible) {
            return; // Already shown, don't show again
        }
        if (skipButtonContainer != null) {
            isButtonVisible = true;
            skipButtonContainer.postDelayed(new ShowRunnable(skipButtonContainer), 50);
            Log.d("SERIES_SKIP_OUTRO", "Outro skip button show posted (first time only)");
        }
    }

    /**
     * Makes the container visible and focuses the button.
     */
    public static class ShowRunnable implements Runnable {
        private View container;

        public ShowRunnable(View container) {
            this.container = container;
        }

        @Override
        public void run() {
            if (container != null && isButtonVisible) {
                container.setVisibility(View.VISIBLE);
                // Focus the button for TV navigation
                if (skipButton != null) {
                    // Focus lets the remote's center or Enter key reach the key listener without
                    // the user navigating to the button.
                    skipButton.requestFocus();
                }
                Log.d("SERIES_SKIP_OUTRO", "Outro skip button NOW VISIBLE and FOCUSED");
            }
        }
    }
}
