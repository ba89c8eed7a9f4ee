/*
 * Shows a dialog where the user builds a list of preferred subtitle languages from a list of
 * supported ones. The checked items are kept in mCachedLanguageItems. onCreateView loads the
 * supported attributes. The load callback runs makeLanguages, which builds the items, pre-checks
 * the saved preferences and wires the check, click and key listeners. Checking an item adds it to
 * the cache and the selected list. Unchecking an item, or clicking it in the selected list after a
 * slide-and-fade animation, removes it from both. Saving commits the cache and closes the dialog,
 * while backing out hands a changed selection to the ISaveOrTrash listener.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;
import tv.solvinia.mol3.favoriteeditor.channels.BaseItem;
import tv.solvinia.mol3.favoriteeditor.channels.CheckBoxChannelItemView;
import tv.solvinia.mol3.favoriteeditor.channels.DeleteChannelItemView;
import tv.solvinia.mol3.onlineSubtitle.dialog.OnlineSubtitleDialogFragment;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.data.LanguageItem;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout.LanguageEditBaseLayout;
import tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout.LeftMenuButtonLayout;
import tv.solvinia.mol3.onlineSubtitle.language.Attribute;
import tv.solvinia.mol3.onlineSubtitle.language.AttributeFactory;
import tv.solvinia.mol3.real.R;

public class SelectLanguageDialogFragment extends OnlineSubtitleDialogFragment {

    private LeftMenuButtonLayout mLeftMenuLayout;
    private LanguageEditBaseLayout mLanguageLayout;
    private AttributeFactory mAttributeFatory;
    private AnimatorSet mDeleteAnimatorSet;
    /**
     * Checked items in the order shown in the selected list; extractAttributes reads this order
     * when saving or backing out.
     */
    private List<BaseItem> mCachedLanguageItems;
    /**
     * Only addItem and removeCheckLanguageItem set this, so the initial pre-checked items do not
     * count as a change; it decides which path handleBack takes.
     */
    private boolean isSelectionChanged;
    /**
     * Receives the selected attributes when the user backs out after changing the selection.
     */
    private ISaveOrTrash mSaveListner;

    /**
     * Returns a new fragment with an empty argument bundle.
     */
    public static SelectLanguageDialogFragment getInstance() {
        SelectLanguageDialogFragment fragment = new SelectLanguageDialogFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    public SelectLanguageDialogFragment() {
        mCachedLanguageItems = new ArrayList<>();
        mDeleteAnimatorSet = new AnimatorSet();

        isSelectionChanged = false;
    }

    public void setSaveListner(ISaveOrTrash saveListner) {
        mSaveListner = saveListner;
    }

    @Override
    public String getDialogTag() {
        return "SelectLanguageDialogFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_online_subtitle_lang_selection,
                container, false);

        // Assigned before loadSupportedLanguages runs because makeLanguages reads the saved
        // preferences through this factory, and saveSelectedLanguages later commits through it.
        mAttributeFatory = new AttributeFactory(getContext().getAssets());
        mLeftMenuLayout = view.findViewById(R.id.language_left_menu_layout);
        mLanguageLayout = view.findViewById(R.id.language_edit_layout);

        loadSupportedLanguages();
        setListeners();
        return view;
    }

    /**
     * A duplicate (by equals) leaves the cache unchanged and returns RES_CODE_EQUAL with position
     * NONE. Otherwise the item is inserted at findDestination's index, or appended when that is
     * NONE, and the returned position stays NONE in the append case.
     */
    private Result addItem(BaseItem item) {
        for (BaseItem checkedLanguage : mCachedLanguageItems) {
            if (checkedLanguage.equals(item)) {
                return new Result(Result.RES_CODE_EQUAL, Result.NONE, item);
            }
        }

        isSelectionChanged = true;
        int position = findDestination(mCachedLanguageItems, item);
        if (Result.NONE != position) {
            mCachedLanguageItems.add(position, item);
        } else {
            mCachedLanguageItems.add(item);
        }
        return new Result(Result.RES_CODE_ADD, position, item);
    }

    /**
     * Removes only the first equal item and returns at once, because continuing the for-each loop
     * after a remove would throw ConcurrentModificationException. When nothing matches, both the
     * list and the change flag are left untouched.
     */
    private void removeCheckLanguageItem(BaseItem item) {
        for (BaseItem checkedLanguage : mCachedLanguageItems) {
            if (item.equals(checkedLanguage)) {
                mCachedLanguageItems.remove(checkedLanguage);
                isSelectionChanged = true;
                return;
            }
        }
    }

    /**
     * Returns the index of the first cached item whose native name sorts after the new one, using
     * case-sensitive String.compareTo. Example: with the cache [Deutsch, Français], "English" is
     * greater than "Deutsch" and less than "Français", so the result is 1. When no name sorts
     * after it, or the item is not a LanguageItem, the result is NONE.
     */
    private int findDestination(List<BaseItem> baseItemList, BaseItem srcItem) {
        if (!(srcItem instanceof LanguageItem)) {
            return Result.NONE;
        }

        LanguageItem src = (LanguageItem) srcItem;
        for (int index = 0; index < baseItemList.size(); ++index) {
            LanguageItem dest = (LanguageItem) baseItemList.get(index);
            if (src.mLanguageData.getNativeName()
                    .compareTo(dest.mLanguageData.getNativeName()) < 0) {
                return index;
            }
        }
        return Result.NONE;
    }

    private void makeLanguages(List<Attribute> entries) {
        // Saved preferences take priority; only when none exist do the attributes flagged as
        // default become the initial selection.
        List<Attribute> preferredAttributes = mAttributeFatory.getPreferredAttributes();
        if (preferredAttributes.isEmpty()) {
            preferredAttributes = entries.stream()
                    .filter(Attribute::isDefault)
                    .collect(Collectors.toList());
        }

        List<BaseItem> languages = new ArrayList<>();
        for (Attribute item : entries) {
            LanguageItem languageItem = new LanguageItem(item.getId(), item);

            // contains relies on Attribute.equals, so preferred attributes must compare equal to
            // the loaded entries to be pre-checked.
            if (preferredAttributes.contains(item)) {
                languageItem.isChecked = true;
                mCachedLanguageItems.add(languageItem);
            }

            languages.add(languageItem);
        }

        // Back and Escape are acted on only at ACTION_UP and are consumed there; all other events,
        // including the matching key-down, return false.
        setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_BACK
                    || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                handleBack();
                return true;
            }
            return false;
        });

        mLanguageLayout.setSupportedLanguages(languages);
        mLanguageLayout.setSelectedLanguages(mCachedLanguageItems);

        mLanguageLayout.setOnItemCheckedListenerGroup((isChecked, item) -> {
            CheckBoxChannelItemView checkBoxChannelItemView = (CheckBoxChannelItemView) item;
            LanguageItem languageItem = (LanguageItem) checkBoxChannelItemView.getItem();

            if (isChecked) {
                Result result = addItem(languageItem);
                // An item already in the cache gets its view unchecked, while a new item is
                // inserted into the selected list at the position addItem computed.
                switch (result.getResultStatus()) {
                    case Result.RES_CODE_EQUAL:
                        checkBoxChannelItemView.setChecked(false);
                        break;

                    case Result.RES_CODE_ADD:
                        // getAddPosition returns NONE (-1) when addItem appended the item.
                        mLanguageLayout.addSelectedLanguage(result.getAddPosition(), languageItem);
                        mLanguageLayout.setItemChecked(true, languageItem);
                        break;
                }
            } else {
                removeCheckLanguageItem(languageItem);
                mLanguageLayout.removeSelectedLanguage(languageItem);
                mLanguageLayout.setItemChecked(false, languageItem);
            }
        });

        // Runs only while the selected list has focus and is not empty, and it animates the
        // focused item rather than the clicked one.
        mLanguageLayout.setOnItemClickListenerSelectedLanguage(item -> {
            if (mLanguageLayout.hasFocusSelected()
                    && (mLanguageLayout.getSelectedLanguageItemCount() > 0)) {
                startDeleteAnimationLanguage(mLanguageLayout.getFocusedItem());
            }
        });

    }

    /**
     * translationX is a dimension resource id resolved to a pixel offset. One animator slides the
     * view by that offset and the other fades its alpha to 0, each over 200 ms.
     */
    private ArrayList<Animator> getDeleteItemAnimators(View itemView,
            @DimenRes int translationX) {
        ArrayList<Animator> animators = new ArrayList<>();
        ValueAnimator sizeAnimator;
        ValueAnimator xAxisAnimator;

        sizeAnimator = ObjectAnimator.ofFloat(itemView,
                View.TRANSLATION_X, getResources().getDimensionPixelOffset(translationX))
                .setDuration(200);

        xAxisAnimator = ObjectAnimator.ofFloat(itemView, View.ALPHA, 0f)
                .setDuration(200);

        animators.add(sizeAnimator);
        animators.add(xAxisAnimator);

        return animators;
    }

    private void startDeleteAnimationLanguage(DeleteChannelItemView itemView) {
        // A fresh set is built for each deletion so that end listeners from earlier deletions are
        // not attached again.
        mDeleteAnimatorSet = new AnimatorSet();
        ArrayList<Animator> animators = getDeleteItemAnimators(itemView,
                R.dimen.fav_edit_ch_list_item_del_ani_x_short);
        mDeleteAnimatorSet.playTogether(new ArrayList<>(animators));

        mDeleteAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal waits for the animation to end so the row stays visible while it slides
                // out; it then repeats the same three steps as unchecking an item.
                LanguageItem languageItem = (LanguageItem) itemView.getItem();
                removeCheckLanguageItem(languageItem);
                mLanguageLayout.removeSelectedLanguage(languageItem);
                mLanguageLayout.setItemChecked(false, languageItem);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mDeleteAnimatorSet.start();
    }

    /**
     * Routes left and right focus moves between the left menu, the supported list and the selected
     * list. It returns null for any other direction or starting place, for example right from the
     * selected list.
     */
    private View handleFocusSearch(int direction) {
        View nextFocus = null;

        switch (direction) {
            case View.FOCUS_LEFT:
                if (mLanguageLayout.hasFocusSelected()) {
                    nextFocus = mLanguageLayout.getSupportedLayout();
                } else if (mLanguageLayout.hasFocusSupported()) {
                    nextFocus = mLeftMenuLayout.getFirstFocusableView();
                } else if (mLeftMenuLayout.hasFocus()) {
                    // Left from the menu moves into the supported language list
                    nextFocus = mLanguageLayout.getSupportedLayout();
                }
                break;

            case View.FOCUS_RIGHT:
                if (mLanguageLayout.hasFocusSupported()) {
                    nextFocus = mLanguageLayout.getSelectedLayout();
                } else if (mLeftMenuLayout.hasFocus()) {
                    nextFocus = mLanguageLayout.getSupportedLayout();
                }
                break;
        }

        return nextFocus;
    }

    private void setListeners() {
        // The same listener serves both language lists so that each list uses the same routing
        // rules.
        BaseVerticalGridView.OnFocusSearchListener searchListener =
                (direction, searchedBySuper) -> handleFocusSearch(direction);

        mLanguageLayout.setFocusSearchListenerSelectedLanguageList(searchListener);
        mLanguageLayout.setFocusSearchListenerSupportedLanguageList(searchListener);
        mLeftMenuLayout.setOnFocusSearchListener(
                (direction, searchedBySuper) -> handleFocusSearch(direction));

        mLeftMenuLayout.setOnClickListenerButtonOne(view -> saveSelectedLanguages());
        mLeftMenuLayout.setTitleEventListener(view -> handleBack());
    }

    private void handleBack() {
        // When the selection has changed, the listener receives the attributes and the dialog does
        // not dismiss itself here.
        if (isSelectionChanged) {
            mSaveListner.onSaveOrTrash(extractAttributes());
        } else {
            dismiss();
        }
    }

    /**
     * Attributes are copied in cache order, which is the order shown in the selected list.
     */
    private List<Attribute> extractAttributes() {
        List<Attribute> attributes = new ArrayList<>();
        mCachedLanguageItems.forEach(item -> {
            attributes.add(((LanguageItem) item).mLanguageData);
        });
        return attributes;
    }

    private void saveSelectedLanguages() {
        // Commits even when nothing has changed.
        mAttributeFatory.commitPreferredAttributes(extractAttributes());
        dismiss();
    }

    private void loadSupportedLanguages() {
        AttributeFactory attributeFactory = new AttributeFactory(getContext().getAssets());

        // A separate factory instance does the loading; the received set is copied into a list for
        // makeLanguages.
        attributeFactory.load(102, set -> makeLanguages(new ArrayList<>(set)));
    }


    public interface ISaveOrTrash {
        public void onSaveOrTrash(List<Attribute> list);
    }

    /**
     * Outcome of addItem: destination is meaningful only for RES_CODE_ADD, and NONE there means
     * the item was appended.
     */
    private static class Result {
        public static final int RES_CODE_EQUAL = 0;
        public static final int RES_CODE_ADD = 1;

        public static final int NONE = -1;

        int resultCode;
        int destination;
        BaseItem baseItem;

        public Result(int resultCode, int destination, BaseItem item) {
            this.resultCode = resultCode;
            this.destination = destination;
            this.baseItem = item;
        }

        public int getResultStatus() {
            return this.resultCode;
        }

        public int getAddPosition() {
            return this.destination;
        }
    }

}
