/*
 * Describes one selectable audio or text track as its position in the player's track mapping
 * (renderer, group and track indices), its language and a closed-caption flag. It also covers two
 * marker kinds, off and reset, which are told apart only by their id. The track index is kept by
 * the superclass as its index and read back through getTrackIndex. Items from the two factories
 * carry -1 for every index, so code that applies an item must check the id or renderer index
 * first.
 */
package tv.solvinia.mol3.live.player;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;

import tv.solvinia.mol3.live.adapter.OptionListItem;

public class ExoOptionsItem extends OptionListItem {
    private static final String TAG = "ExoOptionsItem";

    public static final String ID_OFF = "ID_OFF";
    public static final String ID_RESET = "ID_AUTO";

    private String id;
    private int rendererType;
    private String languageCode;
    private int rendererIndex;
    private int groupIndex;
    private boolean isCc;

    /**
     * trackIndex and title go to the superclass; its third argument is null.
     */
    public ExoOptionsItem(String id, int rendererType, int rendererIndex, int groupIndex,
            int trackIndex, String languageCode, String title, boolean isCc) {
        super(trackIndex, title, null);

        this.id = id;
        this.rendererIndex = rendererIndex;
        this.rendererType = rendererType;
        this.groupIndex = groupIndex;
        this.languageCode = languageCode;
        this.isCc = isCc;
    }

    /**
     * The off marker has an empty title and language; setTrack treats it as disabling every
     * renderer of its type.
     */
    public static ExoOptionsItem getOffInstance(int rendererType) {
        return new ExoOptionsItem(ID_OFF, rendererType, -1, -1, -1, "", "", false);
    }

    /**
     * The reset marker keeps a caller-given title for display, but its indices are still -1.
     */
    public static ExoOptionsItem getResetInstance(int rendererType, String title) {
        return new ExoOptionsItem(ID_RESET, rendererType, -1, -1, -1, "", title, false);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public String getId() {
        return id;
    }

    /**
     * Compares the stored type with ExoPlayer's track-type constants, so an off or reset item
     * still reports the type it was built with.
     */
    public boolean isSubtitle() {
        return rendererType == C.TRACK_TYPE_TEXT;
    }

    public boolean isAudio() {
        return rendererType == C.TRACK_TYPE_AUDIO;
    }

    public boolean isOff() {
        return (ID_OFF.equals(id));
    }

    public boolean isAuto() {
        return (ID_RESET.equals(id));
    }

    public boolean isCc() {
        return isCc;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    public int getRendererType() {
        return rendererType;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public int getTrackIndex() {
        return getIndex();
    }

    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Used for logs: any type other than audio or text prints as its integer value.
     */
    public static String typeToString(int rendererType) {
        switch (rendererType) {
            case C.TRACK_TYPE_AUDIO:
                return "Audio";
            case C.TRACK_TYPE_TEXT:
                return "Text";
            default:
                return String.valueOf(rendererType);
        }
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ExoOptionsItem[id:").append(id);
        builder.append(", type:").append(typeToString(rendererType));
        builder.append(", name:").append(getTitle());
        builder.append(", languageCode:").append(languageCode);
        builder.append(", rendererIndex:").append(rendererIndex);
        builder.append(", groupIndex:").append(groupIndex);
        builder.append(", trackIndex:").append(getTrackIndex());
        builder.append(", isCC:").append(isCc).append("]");
        return builder.toString();
    }
}
