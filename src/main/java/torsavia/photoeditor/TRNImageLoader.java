/*
 * Loads images from a url into views through Glide, always with the application context, and
 * empties Glide's in-memory cache on request.
 */
package torsavia.photoeditor;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows images from a url in the promotion screens, through Glide.
 */
public class TRNImageLoader {
    private final Context context;

    public TRNImageLoader(Context context) {
        // The application context is kept rather than the caller's, so a loader that is held on to
        // holds no screen.
        this.context = context.getApplicationContext();
    }

    public void DisplayImage(String url, @DrawableRes int placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    public void clearCache() {
        Glide.get(context).clearMemory();
    }
}
