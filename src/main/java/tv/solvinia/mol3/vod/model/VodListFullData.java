/*
 * Holds one title's catalogue data on top of the base id and name: category, poster, genres,
 * director, actors, description, series flag, duration and rating. Every value is read-only
 * through its getter.
 */
package tv.solvinia.mol3.vod.model;

/**
 * Deprecated full VOD list record: the base id and name with the catalogue fields of one title.
 */
@Deprecated
public class VodListFullData extends VodItemBase {

    /**
     * None of these fields has a setter or constructor parameter in this class; they are only
     * read.
     */
    private String categoryId;
    private String poster;
    private String genres;
    private String director;
    private String actors;
    private String description;
    private boolean isSeries;
    private long duration;
    private String rating;

    public String getCategoryId() {
        return categoryId;
    }

    public String getPoster() {
        return poster;
    }

    public String getGenres() {
        return genres;
    }

    public String getDirector() {
        return director;
    }

    public String getActors() {
        return actors;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter keeps the field's "is" prefix, so it reads getIsSeries.
     */
    public boolean getIsSeries() {
        return isSeries;
    }

    public long getDuration() {
        return duration;
    }

    public String getRating() {
        return rating;
    }
}
