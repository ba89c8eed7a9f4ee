/*
 * A VOD watch-history record that adds a history unique id, season and episode ids, a play
 * position, a record time and three reserve strings to the fields of VodListFullData. Beyond those
 * fields, it exposes only the play position and a toString that logs its own and inherited values
 * together.
 */
package tv.solvinia.mol3.vod.model;

@Deprecated
public class VodHistoryItemData extends VodListFullData {

    private String uniqueId;

    private String seasonId;
    private String episodeId;

    /**
     * Read through getPlayPosition and by toString; the class has no setter for it.
     */
    private long playPosition;
    private long recordTime;

    /**
     * Three spare string slots. They appear in the log output only.
     */
    private String reserve1;
    private String reserve2;
    private String reserve3;

    @Override
    public String toString() {
        // Inherited values come through the superclass getters, while seasonId, episodeId, the
        // reserve fields and recordTime are read directly. Any unset field prints as "null" or 0.
        return "VodHistoryItemData uniqueId: " + uniqueId +
                " vodId: " + getId() +
                " vodName: " + getName() +
                " category: " + getCategoryId() +
                " poster: " + getPoster() +
                " genre: " + getGenres() +
                " director: " + getDirector() +
                " actors: " + getActors() +
                " description: " + getDescription() +
                " seasonId: " + seasonId +
                " episodeId: " + episodeId +
                " isTvSeries: " + getIsSeries() +
                " reserve1: " + reserve1 +
                " reserve2: " + reserve2 +
                " reserve3: " + reserve3 +
                " position: " + getPlayPosition() +
                " duration: " + getDuration() +
                " recordTime: " + recordTime +
                " rating: " + getRating();
    }

    public long getPlayPosition() {
        return playPosition;
    }
}
