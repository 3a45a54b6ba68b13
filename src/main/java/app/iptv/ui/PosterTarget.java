/*
 * Glide target for the details screen's poster. When the bitmap arrives it becomes the background
 * of the host's poster view, wrapped in a drawable built with the host's resources.
 */
package app.iptv.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pribeNo.Activity.ViewDetailsTMDBActivity;
import com.pribeNo.R;

/** Puts the loaded poster as the background of the details screen's poster view. */
public class PosterTarget extends SimpleTarget<Bitmap> {
    private final ViewDetailsTMDBActivity host;

    public PosterTarget(ViewDetailsTMDBActivity host) {
        this.host = host;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        ImageView poster = host.findViewById(R.id.iv_movie_image);
        // If the view is absent from the current layout, the loaded bitmap is dropped.
        if (poster != null) {
            poster.setBackground(new BitmapDrawable(host.getResources(), resource));
        }
    }
}
