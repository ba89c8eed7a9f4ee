/*
 * Grid adapter base that refuses duplicate items, comparing each new item with every stored one
 * through BaseItem equality, and exposes its items as BaseItem.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

import java.util.ArrayList;

import tv.solvinia.mol3.favoriteeditor.BaseAdapter;

public abstract class ChannelGridAdapter extends BaseAdapter {
    private static final String TAG = "ChannelGridAdapter";

    /**
     * The item is appended only if no equal item is stored, so adding an existing channel is
     * silently dropped; the indexed overload follows the same rule.
     */
    @Override
    public void addItem(Object item) {
        if (getIndex(item) < 0) {
            mItems.add(item);
        }
    }

    @Override
    public void addItem(int index, Object item) {
        if (getIndex(item) < 0) {
            mItems.add(index, item);
        }
    }

    // Items are BaseItem (see getIndex).
    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<BaseItem> getItems() {
        return (ArrayList<BaseItem>) (ArrayList<?>) mItems;
    }

    // Returns the index of an equal item, or -1 if it is not in the list
    private int getIndex(Object item) {
        int index = -1;
        // Any item that is not a BaseItem makes this cast throw ClassCastException, so every
        // stored or added item must be a BaseItem.
        BaseItem baseItem = (BaseItem) item;
        for (int i = 0; i < mItems.size(); i++) {
            if (baseItem.equals(mItems.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }
}
