package tv.solvinia.mol3.sports.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import tv.solvinia.mol3.real.R

/**
 * Image loading for the sports screens: flags and area images, league and team logos, and the
 * circuit images of motor sports.
 */
/** A failed load shows fallbackRes, or the league placeholder when none is given. */
fun ImageView.loadSportsNationalImage(url: String, fallbackRes: Int? = null) {
    Glide.with(this).load(url).error(fallbackRes ?: R.drawable.ic_league_error_img).fitCenter().into(this)
}

/** League logos keep their whole shape (fitCenter); team logos are centred inside the view. */
fun ImageView.loadSVG(url: String, isLeagueLogo: Boolean, error: Int) {
    Glide.with(this).load(url).error(error).let { if (isLeagueLogo) it.fitCenter() else it.centerInside() }.into(this)
}

/** Tells the caller when the image is shown (initListener) or could not be loaded (errorListener). */
fun ImageView.loadSportsImage(url: String, initListener: (ImageView) -> Unit = {}, errorListener: (ImageView) -> Unit) {
    val view = this
    Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            errorListener(view)
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            initListener(view)
            return false
        }
    }).into(this)
}
