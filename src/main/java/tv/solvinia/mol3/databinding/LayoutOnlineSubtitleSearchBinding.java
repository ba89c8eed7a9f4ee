/*
 * Resolves the subtitle search form under a RelativeLayout root: a search text box, season and
 * episode rows with their labels and number fields, a notification message, an information
 * container and a loading indicator. inflate produces the root detached and optionally adds it to
 * parent before handing it to bind. bind looks up the ten child ids in a fixed order and stops at
 * the first one that is absent, turning that id into its resource name for the exception message.
 * The root is cast and the holder built only when all ten resolve.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutOnlineSubtitleSearchBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView onlineSubtitleEpisode;

    @NonNull
    public final LinearLayout onlineSubtitleEpisodeLayout;

    @NonNull
    public final EditText onlineSubtitleEpisodeNum;

    @NonNull
    public final TextView onlineSubtitleNotificationMessage;

    @NonNull
    public final EditText onlineSubtitleSearchEditText;

    @NonNull
    public final LinearLayout onlineSubtitleSearchInformationContainer;

    @NonNull
    public final ProgressBar onlineSubtitleSearchLoading;

    @NonNull
    public final TextView onlineSubtitleSeason;

    @NonNull
    public final LinearLayout onlineSubtitleSeasonLayout;

    @NonNull
    public final EditText onlineSubtitleSeasonNum;

    /**
     * Private, so instances come only from bind, after every child has been found non-null.
     */
    private LayoutOnlineSubtitleSearchBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView onlineSubtitleEpisode,
            @NonNull LinearLayout onlineSubtitleEpisodeLayout,
            @NonNull EditText onlineSubtitleEpisodeNum,
            @NonNull TextView onlineSubtitleNotificationMessage,
            @NonNull EditText onlineSubtitleSearchEditText,
            @NonNull LinearLayout onlineSubtitleSearchInformationContainer,
            @NonNull ProgressBar onlineSubtitleSearchLoading,
            @NonNull TextView onlineSubtitleSeason,
            @NonNull LinearLayout onlineSubtitleSeasonLayout,
            @NonNull EditText onlineSubtitleSeasonNum) {
        this.rootView = rootView;
        this.onlineSubtitleEpisode = onlineSubtitleEpisode;
        this.onlineSubtitleEpisodeLayout = onlineSubtitleEpisodeLayout;
        this.onlineSubtitleEpisodeNum = onlineSubtitleEpisodeNum;
        this.onlineSubtitleNotificationMessage = onlineSubtitleNotificationMessage;
        this.onlineSubtitleSearchEditText = onlineSubtitleSearchEditText;
        this.onlineSubtitleSearchInformationContainer = onlineSubtitleSearchInformationContainer;
        this.onlineSubtitleSearchLoading = onlineSubtitleSearchLoading;
        this.onlineSubtitleSeason = onlineSubtitleSeason;
        this.onlineSubtitleSeasonLayout = onlineSubtitleSeasonLayout;
        this.onlineSubtitleSeasonNum = onlineSubtitleSeasonNum;
    }

    /**
     * Returns the same RelativeLayout that was passed to bind.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOnlineSubtitleSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true and parent is null, addView fails with a NullPointerException,
        // so callers passing a null parent must pass false.
        View root = inflater.inflate(R.layout.layout_online_subtitle_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOnlineSubtitleSearchBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after any break, it still holds the id
        // whose lookup failed.
        int id;
        // Each break missingId jumps past the return to the error path below. Reaching the return
        // means all ten lookups succeeded.
        missingId: {
            // findChildViewById returns null when no view with the id exists under rootView. Its
            // generic result takes on the declared local type, so a view of the wrong class fails
            // with ClassCastException instead of taking this null path.
            id = R.id.online_subtitle_episode;
            TextView onlineSubtitleEpisode = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleEpisode == null) {
                break missingId;
            }

            id = R.id.online_subtitle_episode_layout;
            LinearLayout onlineSubtitleEpisodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleEpisodeLayout == null) {
                break missingId;
            }

            id = R.id.online_subtitle_episode_num;
            EditText onlineSubtitleEpisodeNum = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleEpisodeNum == null) {
                break missingId;
            }

            // Checks run in declaration order. If both the notification message and the search box
            // were missing, only the notification message id would be reported.
            id = R.id.online_subtitle_notification_message;
            TextView onlineSubtitleNotificationMessage = ViewBindings.findChildViewById(rootView,
                    id);
            if (onlineSubtitleNotificationMessage == null) {
                break missingId;
            }

            id = R.id.online_subtitle_search_edit_text;
            EditText onlineSubtitleSearchEditText = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleSearchEditText == null) {
                break missingId;
            }

            id = R.id.online_subtitle_search_information_container;
            LinearLayout onlineSubtitleSearchInformationContainer = ViewBindings
                    .findChildViewById(rootView, id);
            if (onlineSubtitleSearchInformationContainer == null) {
                break missingId;
            }

            id = R.id.online_subtitle_search_loading;
            ProgressBar onlineSubtitleSearchLoading = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleSearchLoading == null) {
                break missingId;
            }

            id = R.id.online_subtitle_season;
            TextView onlineSubtitleSeason = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleSeason == null) {
                break missingId;
            }

            id = R.id.online_subtitle_season_layout;
            LinearLayout onlineSubtitleSeasonLayout = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleSeasonLayout == null) {
                break missingId;
            }

            id = R.id.online_subtitle_season_num;
            EditText onlineSubtitleSeasonNum = ViewBindings.findChildViewById(rootView, id);
            if (onlineSubtitleSeasonNum == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout. It is done last, after all
            // the child lookups.
            return new LayoutOnlineSubtitleSearchBinding((RelativeLayout) rootView,
                onlineSubtitleEpisode, onlineSubtitleEpisodeLayout, onlineSubtitleEpisodeNum,
                onlineSubtitleNotificationMessage, onlineSubtitleSearchEditText,
                onlineSubtitleSearchInformationContainer, onlineSubtitleSearchLoading,
                onlineSubtitleSeason, onlineSubtitleSeasonLayout, onlineSubtitleSeasonNum);
        }
        // getResourceName yields the fully qualified package:type/entry form, so a missing season
        // number field produces a message that ends with its qualified id name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
