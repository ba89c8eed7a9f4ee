/*
 * Holds one series entry: identifiers, text metadata, ratings, an array of backdrop image paths
 * and a category id. An array's own equals and hashCode go by identity, so the overrides compare,
 * hash and print backdrop_path by content. Two entries built from the same data are therefore
 * equal even when their arrays are separate objects.
 */
package tv.solvinia.molprovider.module.model.xtc

data class XSeriesContent(
    val num: Int,
    val name: String,
    val series_id: String,
    val cover: String,
    val plot: String,
    val cast: String,
    val director: String,
    val genre: String,
    val releaseDate: String,
    val last_modified: String,
    val rating: String,
    val rating_5based: Int,
    val backdrop_path: Array<String>,
    val youtube_trailer: String,
    val episode_run_time: String,
    val category_id: String
){

    /**
     * Fields are checked one by one in declaration order, and the first mismatch returns false;
     * another type or null also gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XSeriesContent) return false

        if (num != other.num) return false
        if (name != other.name) return false
        if (series_id != other.series_id) return false
        if (cover != other.cover) return false
        if (plot != other.plot) return false
        if (cast != other.cast) return false
        if (director != other.director) return false
        if (genre != other.genre) return false
        if (releaseDate != other.releaseDate) return false
        if (last_modified != other.last_modified) return false
        if (rating != other.rating) return false
        if (rating_5based != other.rating_5based) return false
        // contentEquals compares element by element, so arrays ["a"] and ["a"] match while ["a"]
        // and ["a","b"] do not.
        if (!backdrop_path.contentEquals(other.backdrop_path)) return false
        if (youtube_trailer != other.youtube_trailer) return false
        if (episode_run_time != other.episode_run_time) return false
        if (category_id != other.category_id) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from num itself, which equals an Int's hash, then folds every field that equals
        // compares, so equal entries get equal hashes.
        var result = num
        result = 31 * result + name.hashCode()
        result = 31 * result + series_id.hashCode()
        result = 31 * result + cover.hashCode()
        result = 31 * result + plot.hashCode()
        result = 31 * result + cast.hashCode()
        result = 31 * result + director.hashCode()
        result = 31 * result + genre.hashCode()
        result = 31 * result + releaseDate.hashCode()
        result = 31 * result + last_modified.hashCode()
        result = 31 * result + rating.hashCode()
        result = 31 * result + rating_5based
        result = 31 * result + backdrop_path.contentHashCode()
        result = 31 * result + youtube_trailer.hashCode()
        result = 31 * result + episode_run_time.hashCode()
        result = 31 * result + category_id.hashCode()
        return result
    }

    override fun toString(): String {
        // contentToString lists the backdrop elements in brackets instead of the array's type and
        // identity hash.
        return "XSeriesContent(num=$num, name=$name, series_id=$series_id, cover=$cover, plot=$plot, cast=$cast, director=$director, genre=$genre, releaseDate=$releaseDate, last_modified=$last_modified, rating=$rating, rating_5based=$rating_5based, backdrop_path=${backdrop_path.contentToString()}, youtube_trailer=$youtube_trailer, episode_run_time=$episode_run_time, category_id=$category_id)"
    }


}
