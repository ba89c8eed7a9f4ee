/*
 * A ChannelGridView subclass that adds no behaviour. Its three constructors only pass context,
 * attributes and style on, giving LanguageEditGridLayout its own grid type to create.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.layout;

import android.content.Context;
import android.util.AttributeSet;

import tv.solvinia.mol3.favoriteeditor.channels.ChannelGridView;

public class LanguageGridView extends ChannelGridView {

    public LanguageGridView(Context context) {
        super(context);
    }

    public LanguageGridView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
    }

    public LanguageGridView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }
}
