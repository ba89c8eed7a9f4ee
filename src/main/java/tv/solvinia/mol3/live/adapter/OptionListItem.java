package tv.solvinia.mol3.live.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of an option list (live option menu, track and interval lists): an index the caller
 * acts on, its title, an optional icon and whether it is the current choice.
 */
public class OptionListItem {
    private final int index;
    private String title;
    private final Drawable icon;
    private boolean selected;

    public OptionListItem(int index, String title, Drawable icon) {
        this.index = index;
        this.title = title;
        this.icon = icon;
    }

    public OptionListItem(int index, String title) {
        this(index, title, null);
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
