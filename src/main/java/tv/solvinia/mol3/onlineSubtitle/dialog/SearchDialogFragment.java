/*
 * Dialog for entering an online-subtitle search query, with optional season and episode labels and
 * a breadcrumb title. getInstance packs the query, notice text and series numbers into arguments,
 * which onCreateView reads when building the views. Titles requested before the view exists are
 * held and applied once the title view is found, and onLoading swaps between the progress bar and
 * the button row while rewriting the last breadcrumb segment.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

@Deprecated
public class SearchDialogFragment extends OnlineSubtitleDialogFragment {

	public interface OnSearchEventListener {

	}

	private CommonTitleView commonTitleView;
	private TextView seasonNumberView;
	private TextView episodeNumberView;
	private EditText queryView;
	private ProgressBar progressBar;
	private ViewGroup buttonContainer;
	private Button negativeButton;
	private Button positiveButton;
	private TextView notificationView;
	/**
	 * Titles passed to appendTitles before onCreateView has run; cleared once they have been
	 * applied.
	 */
	private String pendingTitle[];

	/**
	 * Pressing Done on the query field hides the keyboard and moves focus to the positive button;
	 * returning true consumes the action, while other fields and actions fall through to default
	 * handling.
	 */
	private TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
		if (v.getId() == R.id.online_subtitle_search_edit_text && actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

			positiveButton.requestFocus();
			return true;
		} else {
			return false;
		}

	};

	/**
	 * Expects the current title to contain at least one " > " separator, as appendTitles produces;
	 * only the text after the last separator is replaced. Example: "A > B > X" with isLoading true
	 * becomes "A > B > " followed by the searching string.
	 */
	public void onLoading(boolean isLoading) {
		String title = commonTitleView.getTitleText();
		int index = title.lastIndexOf(" > ");

		int progressVisibility = isLoading ? View.VISIBLE : View.GONE;
		int buttonVisibility = isLoading ? View.GONE : View.VISIBLE;
		String searchString = isLoading ? getString(tv.solvinia.stream.R.string.searching) : getString(tv.solvinia.stream.R.string.search_text);

		String _title = title.substring(0, index) + " > " + searchString;
		// Focus follows whichever control stays visible: the progress bar while loading, otherwise
		// the query field.
		View focusView =  isLoading ? progressBar : queryView;

		progressBar.setVisibility(progressVisibility);
		buttonContainer.setVisibility(buttonVisibility);
		commonTitleView.setTitle(_title);
		focusView.requestFocus();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	public static SearchDialogFragment getInstance(int notificationString, String defaultQuery) {
		// Season and episode 0 mean no series information, so the season and episode labels are
		// hidden.
		return getInstance(notificationString, 0, 0, defaultQuery);
	}

	public static SearchDialogFragment getInstance(int notificationString, int season, int episode, String defaultQuery) {
		SearchDialogFragment dialogFragment = new SearchDialogFragment();

		Bundle args = new Bundle();
		args.putString("tv.solvinia.mol3.EXTRA_DEFAULT_SEARCH_TEXT", defaultQuery);
		args.putInt("tv.solvinia.mol3.EXTRA_NOTIFICATION_TEXT", notificationString);
		args.putInt("tv.solvinia.mol3.EXTRA_SEASON_NUMBER", season);
		args.putInt("tv.solvinia.mol3.EXTRA_EPISODE_NUMBER", episode);

		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	public void setOnEventListener(OnSearchEventListener listener) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.dialog_online_subtitle_search, container, false);

		int color = getResources().getColor(R.color.black_alpha_60, null);
		view.setBackgroundColor(color);

		commonTitleView = view.findViewById(R.id.common_container);
		// Applies titles requested before the view existed; otherwise the title shows only the
		// base online-subtitle text.
		if(pendingTitle != null) {
			appendTitles(pendingTitle);
		}
		else {
			commonTitleView.setTitle(getString(tv.solvinia.stream.R.string.online_subtitle));
		}
		// No search event listener is kept, so closing just dismisses the dialog
		commonTitleView.setOnButtonClickListener(v -> {
			dismiss();
		});

		notificationView = view.findViewById(R.id.online_subtitle_notification_message);
		int notificationTextResId = args.getInt("tv.solvinia.mol3.EXTRA_NOTIFICATION_TEXT", tv.solvinia.stream.R.string.enter_search_text);
		notificationView.setText(notificationTextResId);

		// season, episode
		seasonNumberView = view.findViewById(R.id.online_subtitle_season);
		int seasonNumber = args.getInt("tv.solvinia.mol3.EXTRA_SEASON_NUMBER");
		episodeNumberView = view.findViewById(R.id.online_subtitle_episode);
		int episodeNumber = args.getInt("tv.solvinia.mol3.EXTRA_EPISODE_NUMBER");


		// Both numbers must be non-zero; for example season 2 with episode 0 hides both labels.
		boolean isSeriesInfoAvailable = (seasonNumber != 0 && episodeNumber != 0);

		if(isSeriesInfoAvailable) {
			String seasonName = getString(tv.solvinia.stream.R.string.season);
			seasonNumberView.setText(seasonName + ": " + seasonNumber);

			String episodeName = getString(tv.solvinia.stream.R.string.episode);
			episodeNumberView.setText(episodeName + ": " + episodeNumber);
		}

		// INVISIBLE rather than GONE keeps the labels' space in the layout when there is no series
		// information.
		int layout = isSeriesInfoAvailable ? View.VISIBLE : View.INVISIBLE;
		seasonNumberView.setVisibility(layout);
		episodeNumberView.setVisibility(layout);

		queryView = view.findViewById(R.id.online_subtitle_search_edit_text);
		queryView.setOnEditorActionListener(onEditorActionListener);
		String defaultQuery = args.getString("tv.solvinia.mol3.EXTRA_DEFAULT_SEARCH_TEXT");
		queryView.setText(defaultQuery);

		progressBar = view.findViewById(R.id.online_subtitle_search_loading);
		progressBar.setVisibility(View.GONE);

		buttonContainer = view.findViewById(R.id.online_subtitle_search_button_container);
		buttonContainer.setVisibility(View.VISIBLE);

		positiveButton = view.findViewById(R.id.online_subtitle_positive_button);
		positiveButton.setOnClickListener(v -> {
		});
		negativeButton = view.findViewById(R.id.online_subtitle_negative_button);
		// No search event listener is kept, so cancelling just dismisses the dialog
		negativeButton.setOnClickListener(v -> {
			dismiss();
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Focus goes to the query field on every resume, overriding focus set earlier.
		queryView.requestFocus();
	}

	public void setNotification(String notification) {
		notificationView.setText(notification);
	}

	public void setNotification(int resourceId) {
		notificationView.setText(resourceId);
	}

	/**
	 * Builds the title as the base text followed by " > item" for each argument in order; for
	 * example ("Movie") gives base + " > Movie". Called before the view exists, it only stores the
	 * titles.
	 */
	public void appendTitles(String ...titles) {
		if(commonTitleView == null) {
			pendingTitle = titles;
			return;
		}

		pendingTitle = null;
		StringBuilder builder = new StringBuilder(getString(tv.solvinia.stream.R.string.online_subtitle));
		for(String item : titles) {
			builder.append(" > ");
			builder.append(item);
		}

		commonTitleView.setTitle(builder.toString());
	}

	@Override
	public String getDialogTag() {
		return "SearchDialogFragment";
	}
}
