/*
 * A list entry for one subtitle language. It pairs an integer id with a language Attribute and
 * inherits a checked flag from BaseItem. Equality rests on the id, which lets the editor layouts
 * find the matching entry in another list.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog.preferredLanguages.data;

import tv.solvinia.mol3.favoriteeditor.channels.BaseItem;
import tv.solvinia.mol3.onlineSubtitle.language.Attribute;

public class LanguageItem extends BaseItem {

    public int mId;
    public Attribute mLanguageData;

    public LanguageItem(int id,
                        Attribute data) {
        mId = id;
        mLanguageData = data;
    }

    /**
     * Two items match when the other is a LanguageItem with non-null language data and the same
     * id. The Attribute itself is not compared, so an item with id 5 equals any other item with id
     * 5.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj instanceof LanguageItem) {
            LanguageItem other = (LanguageItem) obj;

            if (other.mLanguageData != null) {
                if (other.mId == mId) {
                    result = true;
                }
            }
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("[LanguageItem").
                append(" - ").
                append("attribute: ").
                append(mLanguageData).
                append("/ isChecked: ").
                append(isChecked).
                append("/ id: ").
                append(mId).
                append("]");

        return builder.toString();
    }
}
