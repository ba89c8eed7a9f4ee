/*
 * Declares a grid view type that adds no behaviour of its own; both constructors, the forms used
 * when inflating from layout XML, pass straight to BaseVerticalGridView.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.view;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.favoriteeditor.BaseVerticalGridView;

public class LanguageGridView extends BaseVerticalGridView {
    public LanguageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
