/*
 * Glide target for a series cover: once the bitmap is ready, it becomes the background rather than
 * the image of the host's poster view, wrapped in a drawable built with the host's resources.
 */
package app.iptv.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.pribeNo.Activity.SeriesInfoActivity
import com.pribeNo.R

/** Puts the loaded cover on the host's poster view. */
class PosterLoadListener(private val host: SeriesInfoActivity) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
        host.findViewById<ImageView>(R.id.iv_movie_image)?.background = BitmapDrawable(host.resources, resource)
    }
}
