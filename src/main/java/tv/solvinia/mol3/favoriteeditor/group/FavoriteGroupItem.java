/*
 * Plain holder that pairs a FavGroup with a row type and a move-mode flag, which the group grid
 * rows read when they bind.
 */
package tv.solvinia.mol3.favoriteeditor.group;

import tv.solvinia.mol3.live.group.FavGroup;

public class FavoriteGroupItem {

    @SuppressWarnings("unused")
    private static final String TAG = "FavoriteGroupItem";
    /**
     * A marker with no list of allowed values, so any int is accepted where it is applied.
     */
    @interface FavoriteGroupItemType {
    }

    public static final int TYPE_ADD = 0;
    public static final int TYPE_GROUP = 1;

    @FavoriteGroupItemType
    public int mType;
    public FavGroup mGroup;
    public boolean isMoveMode;

    public FavoriteGroupItem(@FavoriteGroupItemType int type, FavGroup group) {

        this.mType = type;
        this.mGroup = group;
        this.isMoveMode = false;
    }

    /**
     * Formats as [FavoriteGroupItem - type: 1, group item: <group>, is move mode: false] for a
     * group entry that is not in move mode.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(TAG);
        sb.append(" - ");
        sb.append("type: ").append(this.mType).append(", ");
        sb.append("group item: ").append(this.mGroup).append(", ");
        sb.append("is move mode: ").append(this.isMoveMode);
        sb.append("]");
        return sb.toString();
    }
}
