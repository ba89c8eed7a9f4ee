/*
 * Serves a list of OptionListItem entries, creating an OptionListPresenter for each new view.
 * getItem returns null for any position outside 0 to size-1.
 */
package tv.solvinia.mol3.live.adapter;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends CustomAdapter {
    private List<OptionListItem> itemList = new ArrayList<OptionListItem>();

    public void setItemList(List<OptionListItem> list) {
        // Keeps the given list itself, which must be non-null because getItemCount calls size() on
        // it.
        itemList = list;
    }

    @Override
    protected CustomPresenter newPresenter(ViewGroup viewGroup, int viewType) {
        return new OptionListPresenter(viewGroup);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position <= itemList.size() - 1 ? itemList.get(position) : null;
    }
}
