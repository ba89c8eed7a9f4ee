/*
 * Competition info card whose bind step turns a CompetitionInfo into a date range, a shortened
 * title, an area image, city and area names, and an info title and text. The views are looked up
 * once in init, after the tour layout is inflated into the view itself. applyGolfUI later changes
 * those same views: it enlarges the title and switches which secondary line is visible, and it
 * affects only this instance.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import tv.solvinia.mol3.common.date.DatePattern
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.sports.glide.loadSportsNationalImage

class GridItemViewCompetitionInfo(context: Context) : FrameLayout(context), ItemView {

    private val date: TextView
    private val tourTitle: TextView
    private val tourDesc: TextView
    private val cityImage: ImageView
    private val city: TextView
    private val area: TextView
    private val tourInfoTitle: TextView
    private val competitionInfoDesc: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.sports_horizontal_item_view_tour, this).also {
            date = it.findViewById(R.id.tour_date)
            tourTitle = it.findViewById(R.id.tour_title)
            tourDesc = it.findViewById(R.id.tour_desc)
            cityImage = it.findViewById(R.id.tour_city_image)
            city = it.findViewById(R.id.tour_city)
            area = it.findViewById(R.id.tour_area)
            tourInfoTitle = it.findViewById(R.id.tour_info_title)
            competitionInfoDesc = it.findViewById(R.id.tour_info_desc)
        }
    }

    override fun onItemSet(item: Any) {
        // Any other type throws ClassCastException, and the cast smart-casts item for the rest of
        // the method.
        item as SportsViewModel.CompetitionInfo

        // A new pattern with a long day and a middle-length month is built on every bind and is
        // used for both ends of the range.
        val datePattern = DatePattern.Builder(context).run {
            appendDay(DatePattern.Builder.Day.LONG)
            appendMonth(DatePattern.Builder.Month.MIDDLE)
            build()
        }

        // Start and end are formatted separately, joined with " - ", and passed into
        // game_day_local_time as a single argument.
        date.text = resources.getString(
            tv.solvinia.stream.R.string.game_day_local_time,
            datePattern.format(item.startDateTimeMs) + " - " + datePattern.format(item.endDateTimeMs)
        )

        // substringBefore cuts at the first occurrence of the grand_prix string; if the name
        // doesn't contain that string, the full name is kept.
        tourTitle.text = item.name.substringBefore(resources.getString(tv.solvinia.stream.R.string.grand_prix))
        // With no areaImg, the image view is left untouched.
        item.areaImg?.let { cityImage.loadSportsNationalImage(it) }
        // A missing seasonExtra, city or competition sets null text, which the TextView shows as
        // empty.
        city.text = item.seasonExtra?.city?.cityName
        area.text = item.seasonExtra?.competition?.areaName
        tourInfoTitle.text = item.tourInfoTitle
        competitionInfoDesc.text = item.tourInfoDesc
    }

    /**
     * Requires tourTitle's parent to use RelativeLayout params, and 90 is a raw pixel height.
     * Assigning the params back makes the view request a new layout, which changing them in place
     * does not do.
     */
    fun applyGolfUI() {
        (tourTitle.layoutParams as RelativeLayout.LayoutParams).also {
            it.height = 90
        }.let { tourTitle.layoutParams = it }
        tourTitle.maxLines = 2
        area.visibility = VISIBLE
        tourDesc.visibility = GONE
    }
}
