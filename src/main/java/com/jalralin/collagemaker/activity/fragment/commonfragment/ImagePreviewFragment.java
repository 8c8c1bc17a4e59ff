/*
 * Shows a full-screen zoomable preview of an image file whose path comes from the fragment
 * arguments. A reveal animation plays in, and later out, around a point at the horizontal screen
 * center and 49dp. onViewCreated computes that point and picks a downscale factor from the stored
 * maximum texture size. It then hands a sized Glide load to ImagePreviewTarget, which shows the
 * progress bar while loading and hides it on failure or success. A tap on the photo and a missing
 * file both lead to the same timed removal, through the package's listener and runnable classes,
 * which read centerX and bottomBarHeight.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import com.jalralin.baseutils.fileutils.AnimationUtils2;
import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.baseutils.fileutils.UiThread;
import com.jalralin.baseutils.geometry.Size;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.config.CollageUtils;

import com.github.chrisbanes.photoview.PhotoView;

import photocollage.photoeditor.photocollageeditor.R;

public class ImagePreviewFragment extends Fragment {
    /**
     * First reveal coordinate, half the screen width; package-visible so the click listener and
     * delay runnable can reuse it for the exit animation.
     */
    int centerX;
    /**
     * Second reveal coordinate, 49dp converted to pixels, always passed together with centerX.
     */
    int bottomBarHeight;
    /**
     * Set by finishPreview so repeated calls start only one exit animation.
     */
    private boolean exiting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_Bar);

        centerX = DimensionUtils.getScreenWidth(getContext()) / 2;
        bottomBarHeight = DimensionUtils.dp2px(getContext(), 49f);
        photoView.setOnClickListener(new PreviewClickListener(this));

        String filePath = null;
        if (getArguments() != null) {
            filePath = getArguments().getString("Key.Image.Preview.Path");
        }

        // When the file check fails (filePath stays null without arguments), nothing is loaded or
        // revealed and the fragment is removed after 300 ms.
        if (!PathUtils.fileExists(filePath)) {
            UiThread.postDelayed(new PreviewDelayRunnable(this), 300L);
            return;
        }

        Size bitmapSize = CollageUtils.getImageSize(filePath);
        // Yields -1 when the key was never stored, which routes to the 1024 branch below.
        final int maxTextureSize = Preferences.getPreferences(getContext()).getInt(
                "MaxTextureSize", -1);
        if (bitmapSize != null) {
            int sampleSizeX;
            int sampleSizeY;
            // Both axes share one sample size, so the aspect ratio holds up to integer rounding.
            if (maxTextureSize > 1024) {
                int sampleSize = (CollageUtils.computeSampleSizeForBounds(maxTextureSize,
                        maxTextureSize, bitmapSize.getWidth(), bitmapSize.getHeight()));
                sampleSizeX = sampleSize;
                sampleSizeY = sampleSize;
            } else {
                // small texture limit: decode within 1024 bounds and draw with a software layer
                sampleSizeX = CollageUtils.computeSampleSizeForBounds(1024,
                        1024, bitmapSize.getWidth(), bitmapSize.getHeight());
                sampleSizeY = sampleSizeX;
                ViewCompat.setLayerType(photoView, View.LAYER_TYPE_SOFTWARE, null);
            }
            DrawableTypeRequest<String> builder = Glide.with(this)
                    .load(filePath);
            builder.dontAnimate();
            // The requested size is the source size divided by the sample size, e.g. a 4000x3000
            // image with sample size 2 is requested at 2000x1500.
            builder.override(bitmapSize.getWidth() / sampleSizeX, bitmapSize.getHeight() / sampleSizeY);
            builder.into(new ImagePreviewTarget(photoView, progressBar));
        }
        // Runs even when bitmapSize is null, so the reveal still plays over an empty photo view.
        AnimationUtils2.revealOnLayout(view, centerX, bottomBarHeight, 300L);
    }

    /**
     * Glide target that also holds a placeholder view, here the progress bar, and toggles its
     * visibility with the load state.
     */
    private class ImagePreviewTarget extends GlideDrawableImageViewTarget implements View.OnClickListener {
        private View placeholder;

        ImagePreviewTarget(ImageView imageView, View placeholder) {
            super(imageView);
            this.placeholder = placeholder;
        }

        @Override
        public void onClick(View view) {
            // Restarts the request only when one is attached and not already running.
            if (getRequest() != null) {
                if (!getRequest().isRunning()) {
                    getRequest().begin();
                }
            }
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (this.placeholder != null) {
                this.placeholder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        }

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
            super.onResourceReady(resource, transition);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the exit reveal and fragment removal once; later calls stop at the exiting check.
     */
    public void finishPreview() {
        if (exiting) {
            return;
        }
        exiting = true;
        AnimationUtils2.revealRemoveFragmentTimed((AppCompatActivity) getActivity(),
                ImagePreviewFragment.class, centerX, bottomBarHeight, 300L);
    }
}
