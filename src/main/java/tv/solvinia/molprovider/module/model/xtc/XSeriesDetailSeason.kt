package tv.solvinia.molprovider.module.model.xtc

data class XSeriesDetailSeason(
    val season_number: Int,
    val name: String?,
    val episode_count: Int,
    val air_date: String?,
    val cover: String?,
)
