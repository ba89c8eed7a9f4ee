/*
 * Holds a group's channel rows twice: the full list, and the extracted list that the RecyclerView
 * shows. The favorite filter and the number-prefix search narrow the extracted list step by step.
 * Both lists share the same ChannelListData objects, so a change to an entry's channel or number
 * shows through either list. When the favorite filter leaves nothing, a single placeholder row
 * built from NoFavChannel is shown, and getExtractedSize reports 0 for it. Changes to a channel's
 * options are applied in place, by removal or by renumbering, with matching notify calls.
 */
package tv.solvinia.mol3.live.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.ChannelOption;
import tv.solvinia.mol3.live.LivePref;
import tv.solvinia.mol3.live.R;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.channel.NoFavChannel;
import tv.solvinia.mol3.live.group.FavGroup;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.manager.ChannelSorter;

public abstract class ChannelListAdapter extends CustomAdapter {

    private static final String TAG = "ChannelListAdapter";

    /**
     * Must be non-null before isFavFiltered() is called, because the group's own setting decides
     * whether the favorite filter applies.
     */
    private Group mGroupOfChannelList;
    private final ListData mOriginalData;
    /**
     * Rows currently shown. This list is replaced or narrowed by the filters and compared against
     * mOriginalData by list equality.
     */
    private ListData mExtractedData;
    /**
     * One shared placeholder row, numbered 0, reused whenever a favorite filter leaves nothing to
     * show.
     */
    private final ChannelListData mNoFavChannelListData;

    /**
     * Added on bind unless already listed and removed once per recycle, so a holder bound twice
     * without recycling is listed once.
     */
    public ArrayList<CustomViewHolder> mBoundHolders = new ArrayList<>();

    public static class ChannelListData {
        @NonNull
        public Channel channel;
        @NonNull
        public String number;
        public boolean enabled;
        public boolean isLive;

        public ChannelListData(@NonNull Channel channel, @NonNull String number, boolean enabled, boolean isLive) {
            this.channel = channel;
            this.number = number;
            this.enabled = enabled;
            this.isLive = isLive;
        }

        @Override
        @NonNull
        public String toString() {
            return "ChannelListData{" +
                    "channel=" + channel +
                    ", number='" + number + '\'' +
                    '}';
        }
    }

    /**
     * Thin wrapper over an ArrayList of rows. Because ChannelListData does not override equals,
     * list equality here means the same entry objects in the same order.
     */
    private static class ListData {
        ArrayList<ChannelListData> list;

        ListData() {
            this.list = new ArrayList<>();
        }

        ListData(@NonNull ListData other) {
            // Copies the list but not its entries, so both ListData objects share the same rows.
            this.list = new ArrayList<>(other.list);
        }

        void clear() {
            list.clear();
        }

        int size() {
            return list.size();
        }

        void add(@NonNull ChannelListData e) {
            list.add(e);
        }

        void addAll(@NonNull List<ChannelListData> ds) {
            list.addAll(ds);
        }

        void remove(@NonNull Channel channel) {
            // channel must be listed: otherwise indexOf gives -1 and remove(-1) throws
            // IndexOutOfBoundsException.
            list.remove(indexOf(channel));
        }

        void set(int index, @NonNull Channel channel) {
            // Writes into the shared row, so the same row in the other list sees the new channel
            // too.
            list.get(index).channel = channel;
        }

        boolean isEmpty() {
            return list.isEmpty();
        }

        ChannelListData get(int index) {
            return list.get(index);
        }

        int indexOf(@NonNull Channel channel) {
            for (int i = 0; i < list.size(); i++) {
                // Matches rows by Channel.equals, whereas list.indexOf would match rows by
                // identity.
                if (list.get(i).channel.equals(channel)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ListData)) return false;
            return Objects.equals(list, ((ListData) o).list);
        }

        @Override
        public int hashCode() {
            return Objects.hash(list);
        }

        @NonNull
        @Override
        public String toString() {
            return "ChannelListData{list}";
        }
    }

    public ChannelListAdapter(Context context) {
        mOriginalData = new ListData();
        mExtractedData = new ListData();

        // data 생성
        mNoFavChannelListData = new ChannelListData(new NoFavChannel(context.getString(R.string.no_favorites)), String.valueOf(0), true, false);

    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // The holder is listed before super binds, so the bound listener already finds it in
        // mBoundHolders.
        if (!mBoundHolders.contains(holder)) {
            mBoundHolders.add(holder);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull CustomViewHolder holder) {
        super.onViewRecycled(holder);
        mBoundHolders.remove(holder);
    }

    @Override
    public int getItemCount() {
        return mExtractedData == null ? 0 : mExtractedData.size();
    }

    @Override
    public ChannelListData getItem(int position) {
        return mExtractedData.get(position);
    }

    public Group getGroupOfChannelList() {
        return mGroupOfChannelList;
    }

    /**
     * Changes the List in the Adapter to the List of the Group and checks the Favorite Filter.
     */
    public void setChannelList(@Nullable Group group, @Nullable List<ChannelListData> data) {
        mGroupOfChannelList = group;
        mOriginalData.clear();
        mExtractedData.clear();
        // Null or empty data leaves both lists empty with no placeholder. No notify call is made
        // here, so the caller must refresh the view.
        if (data != null && !data.isEmpty()) {
            mOriginalData.addAll(data);
            mExtractedData.addAll(data);
            // The favorite filter runs after the copy, so the full list always keeps every row.
            if (isFavFiltered()) {
                extractFavorites();
            }
            Clog.r(TAG, "setChannelList - original size: " + data.size() + ", extracted size: " + mExtractedData.size());
        }
    }

    public void restoreChannels() {
        // Starts over from the full list, which drops any number search, and reapplies favorites
        // if the stored preference is on. The caller must notify.
        mExtractedData = new ListData(mOriginalData);

        boolean isFav = isFavFiltered();
        Clog.r(TAG, "restoreChannels - isFavoriteFiltered: " + isFav);
        if (isFav) {
            extractFavorites();
        }
    }

    public boolean hasExtractedChannels() {
        // True when the shown rows differ from the full list in content or order, for example
        // after a search, after the favorite filter, or while the placeholder is shown. Two empty
        // lists give false.
        return !mOriginalData.equals(mExtractedData);
    }

    public List<Channel> getExtractedChannels() {
        List<Channel> channels = new ArrayList<>();
        for (ChannelListData listData : mExtractedData.list) {
            channels.add(listData.channel);
        }
        return channels;
    }

    public boolean containsExtracted(Channel channel) {
        for (ChannelListData listData : mExtractedData.list) {
            if (listData.channel.equals(channel)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExtractedEmpty() {
        return mExtractedData.isEmpty();
    }

    public int getExtractedSize() {
        int size = mExtractedData.size();
        // A lone placeholder row counts as no channels, while a single real channel still counts
        // as 1.
        return (size == 1 && (mExtractedData.get(0).channel instanceof NoFavChannel)) ? 0 : size;
    }

    private int getPosition(Channel channel) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).channel.equals(channel)) {
                return i;
            }
        }
        // 0 is also returned when the channel is not found, so a missing channel maps to the first
        // row.
        return 0;
    }

    /**
     * Searches for the position of the selected channel in the group.
     * If there is not, returns 0.
     *
     * @param selectedChannel the channel selected by the user to play
     * @return position the positon of channel in the group or 0
     */
    public int findPosition(Channel selectedChannel) {
        if (selectedChannel == null) {
            return 0;
        }
        return getPosition(selectedChannel);
    }

    /**
     * Extracts the channels of which number starts with the entered number
     *
     * @param number the number to apply for finding channel
     * @return List<ChannelListData> : the channels to be shown
     */
    public ArrayList<ChannelListData> extractChannels(int number, Group group) {
        // Filters the currently shown rows rather than the full list, so successive calls narrow
        // the result; restoreChannels undoes them.
        ListData tempData = new ListData(mExtractedData);

        // Prefix match on the decimal text. For example, 1 keeps numbers 1, 10 and 123 but not 21.
        // An int cannot carry leading zeros.
        String num = String.valueOf(number);

        mExtractedData.clear();
        for (int i = 0; i < tempData.size(); i++) {
            String channelNum = tempData.get(i).number;
            if (channelNum.startsWith(num)) {
                mExtractedData.add(tempData.get(i));
            }
        }

        // Re-sorts by channel only when numbering is not per group and the group's sort option is
        // nonzero.
        if (!PrefMgr.isGroupChannelNumbering() && ChannelSorter.getSortOption(group instanceof FavGroup) != 0) {
            ChannelSorter.sort(mExtractedData.list, t -> t.channel);
        }

        // Returns the adapter's own list rather than a copy, and makes no notify call.
        return mExtractedData.list;
    }

    /**
     * Update Original and Extracted with channels received
     *
     * @param list the channels received
     */
    public void addWatchlistChannels(List<ChannelListData> list) {
        for (ChannelListData data : list) {
            // contains compares rows by identity, so only row objects not already held are added.
            if (!mOriginalData.list.contains(data)) {
                // new channel
                boolean extracted = hasExtractedChannels();
                mOriginalData.add(data);
                // Without any narrowing, the row goes into both lists; with the favorite filter
                // on, only favorite channels are also shown. For example, with a number search
                // active and the filter off, the row goes only to the full list.
                if (!extracted || (isFavFiltered() && data.channel.isFav())) {
                    mExtractedData.add(data);
                    notifyItemInserted(mExtractedData.list.size() - 1);
                }
            }
        }
    }

    public static boolean isFavFiltered(Group group) {
        // group must be non-null, and both the group's own setting and the stored preference must
        // allow the filter.
        return group.needHandleFavFilter() && LivePref.ChannelList.isFavFilterEnabled();
    }

    public boolean isFavFiltered() {
        return isFavFiltered(mGroupOfChannelList);
    }

    public void enableFavFilter(boolean enable) {
        Clog.r(TAG, "enableFavFilter: " + enable);
        // The preference is stored first because restoreChannels reads it; otherwise disabling the
        // filter would reapply favorites.
        LivePref.ChannelList.setFavFilterEnabled(enable);
        if (enable) {
            // Enabling filters the current rows, so any number search stays applied.
            extractFavorites();
        } else {
            restoreChannels();
        }
        notifyDataSetChanged();
    }

    private void extractFavorites() {
        // Works on the currently shown rows, so it also narrows any earlier number search.
        ListData tempData = new ListData(mExtractedData);

        // extract FavData
        mExtractedData.clear();
        for (int i = 0; i < tempData.size(); i++) {
            if (tempData.get(i).channel.isFav()) {
                mExtractedData.add(tempData.get(i));
            }
        }

        Clog.r(TAG, "extractFavorites - old extracted size:" + tempData.size() + ", new extracted size:" + mExtractedData.size());
        if (mExtractedData.isEmpty()) {
            mExtractedData.add(mNoFavChannelListData);
        }
    }

    public void addNoFavoriteItem() {
        // Appends the shared placeholder row; the caller must notify.
        mExtractedData.add(mNoFavChannelListData);
    }

    public static boolean isNoFavItem(Channel channel) {
        return channel instanceof NoFavChannel;
    }

    /**
     * Apply the change to the list if a channel's option is changed
     */
    public void onChannelOptionChanged(ChannelOption option, Channel channel) {
        // Only shown channels are handled, so a channel listed only in the full list is skipped.
        int index = mExtractedData.indexOf(channel);
        if (index < 0) {
            return;
        }
        boolean removed = false;
        if (option.isFav()) {
            // In a favorite group, a channel taken out of that group is removed from both lists.
            if (mGroupOfChannelList.isFav() && !channel.containsFavGroup(mGroupOfChannelList.getId())) {
                // This index is taken before removal and marks where the later rows shift up by
                // one.
                int originalIndex = mOriginalData.indexOf(channel);
                mOriginalData.remove(channel);
                mExtractedData.remove(channel);
                notifyItemRemoved(index);
                // With per-group numbering, every following row's number drops by 1. For example,
                // removing row 3 of rows numbered 1 to 5 renumbers the old 4 and 5 to 3 and 4.
                // Numbers must parse as int.
                if (PrefMgr.isGroupChannelNumbering()) {
                    if (!mOriginalData.isEmpty()) {
                        for (int i = originalIndex; i < mOriginalData.size(); i++) {
                            ChannelListData data = mOriginalData.list.get(i);
                            String newNumber = String.valueOf(Integer.parseInt(data.number) - 1);
                            mOriginalData.list.get(i).number = newNumber;

                            // Rows are shared, so when the row is shown this lookup finds the same
                            // object by identity.
                            int extIndex = mExtractedData.list.indexOf(data);
                            if (extIndex >= 0) {
                                mExtractedData.list.get(extIndex).number = newNumber;
                            }
                        }
                    }
                    if (!mExtractedData.isEmpty()) {
                        notifyItemRangeChanged(index, mExtractedData.size());
                    }
                }
                removed = true;
            } else if (isFavFiltered() && !channel.isFav()) {
                mExtractedData.remove(channel);
                notifyItemRemoved(index);
                // The placeholder keeps the filtered list from going empty.
                if (mExtractedData.isEmpty()) {
                    addNoFavoriteItem();
                    notifyItemInserted(0);
                }
                removed = true;
            }
        }
        if (!removed) {
            // When nothing was removed, the row keeps its place and number and takes the updated
            // channel object.
            mExtractedData.set(index, channel);
            notifyItemChanged(index);
        }
    }

    /**
     * Finds the positions of the closest channels from the channel of the selected Position.
     *
     * @param selectedPosition the position of the selected channel
     * @param maxItemNum       the maximum number of items that can be shown at once
     * @return list of position of start position and end position
     */
    private static int[] getBothEndPosition(int selectedPosition, int itemCount, int maxItemNum) {
        int startPosition = 0;
        int endPosition = 0;
        int half_MaxNum = maxItemNum / 2;
        int lastPosition = itemCount - 1;

        // Example with 20 items and 7 slots: selecting 10 gives rows 7 to 13. Selecting 2 starts
        // at -1 and clamps to rows 0 to 6. Selecting 18 ends at 21 and shifts to rows 13 to 19.
        if (itemCount >= maxItemNum) {
            startPosition = selectedPosition - half_MaxNum;
            endPosition = startPosition + maxItemNum - 1;
            if (startPosition < 0) { // Initially Located
                startPosition = 0;
                endPosition = maxItemNum - 1;

            } else if (endPosition > lastPosition) { // Eventually Located
                startPosition = lastPosition - maxItemNum + 1;
                endPosition = lastPosition;
            }
        } else {
            // With fewer items than slots, every item is shown; with 0 items the range is 0 to -1
            // and is empty.
            endPosition = lastPosition;
        }

        return new int[]{startPosition, endPosition};
    }

    /**
     * Returns the list of currently shown Channels
     *
     * @param selectedPosition the position of the selected channel, put first in the list
     * @param maxItemNum       the maximum number of items that can be shown at once
     */
    public ArrayList<Channel> getShownChannels(int selectedPosition, int maxItemNum) {
        ArrayList<Channel> shownChannels = new ArrayList<>();
        int itemCount = getItemCount();
        int[] positions = getBothEndPosition(selectedPosition, itemCount, maxItemNum);

        for (int i = positions[0]; i <= positions[1]; i++) {
            Channel channel = getItem(i).channel;
            if (selectedPosition == i) {
                // The selected channel goes first and the rest keep list order. If
                // selectedPosition lies outside the window, no channel is moved to the front.
                shownChannels.add(0, channel);
            } else {
                shownChannels.add(channel);
            }
        }

        return shownChannels;
    }
}
