/*
 * Glide image target that pairs an ImageView with a loading view and a retry view. The loading
 * view shows while a request runs, only the retry view shows after a failure, and both are hidden
 * once the image is ready. Tapping the retry view restarts the same request if a network is
 * available. onLoadStarted also works out, for http URLs, whether the image file already exists in
 * the disk cache folder, using a lazily created, shared KeyHasher that turns the URL into a
 * SHA-256 file name.
 */
package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.GenericRequest;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import com.jalralin.baseutils.fileutils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import photocollage.photoeditor.photocollageeditor.R;

public class ImageLoadTarget extends GlideDrawableImageViewTarget implements View.OnClickListener {
  /**
   * Created on first use by getKeyHasher and shared by every instance, so its hash cache spans all
   * targets.
   */
  private static ImageLoadTarget.KeyHasher keyHasher;
  private View loadingView;
  private View retryView;
  private String imageUrl;

  public ImageLoadTarget(ImageView imageView, View hintView, View retryView, String urls) {
    super(imageView);
    this.loadingView = hintView;
    this.retryView = retryView;
    // The target listens to its own retry view, so onClick can restart the request it already
    // holds.
    this.retryView.setOnClickListener(this);
    this.imageUrl = urls;
  }

  @Override
  public void onClick(View v) {
    // Without a network only a toast is shown and nothing is restarted, so the retry view stays
    // visible.
    if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getContext())) {
      AppUtils.showToast(CollageMakerApplication.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
      return;
    }
    // Restarts the request already attached to this target, so the same URL and options are
    // reused.
    getRequest().begin();
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    loadingView.setVisibility(View.VISIBLE);
    retryView.setVisibility(View.GONE);

    boolean isUseDiskCache = false;
    if (imageUrl != null && getRequest() instanceof GenericRequest) {
      if (imageUrl.startsWith("http")) {
        File cacheFile = getCachePathFile(imageUrl);
        if (cacheFile != null && cacheFile.exists()) {
          isUseDiskCache = true;
        }
        if (!isUseDiskCache) {
          long currentTime = System.currentTimeMillis();
        }
      }
    }
  }

  @Override
  public void onLoadFailed(Exception exception, Drawable errorDrawable) {
    super.onLoadFailed(exception, errorDrawable);
    retryView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
  }

  @Override
  public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
    super.onResourceReady(resource, animation);
    loadingView.setVisibility(View.GONE);
    retryView.setVisibility(View.GONE);

  }

  /**
   * 获取缓存的路径
   *
   * @return 返回当前url的缓存路径
   */
  private File getCachePathFile(String imageUrl) {
    File cacheDir = CollageMakerApplication.getContext().getCacheDir();
    String cacheFileName = null;
    if (cacheDir != null) {
      // image_manager_disk_cache is Glide's default internal disk cache folder; if it does not
      // exist as a directory yet, the method returns null.
      File result = new File(cacheDir, "image_manager_disk_cache");
      if (result.isDirectory()) {
        // The name is the SHA-256 hex of the URL wrapped in a StringSignature, plus the .0 suffix
        // that DiskLruCache gives the first value file of a key.
        cacheFileName = new StringBuilder().append(getKeyHasher().hashKey(new StringSignature(imageUrl))).append(".0").toString();
        return new File(result, cacheFileName);
      }
    }
    return null;
  }

  /**
   * Creates the hasher on the first call and returns the same one on each later call.
   */
  private static ImageLoadTarget.KeyHasher getKeyHasher() {
    if (keyHasher == null) {
      keyHasher = new ImageLoadTarget.KeyHasher((UnusedMarker)null);
    }

    return keyHasher;
  }

  /**
   * Turns Glide keys into SHA-256 hex strings and keeps up to 1000 results in an LRU cache, so a
   * repeated URL skips the digest.
   */
  private static class KeyHasher {
    private final LruCache<Key, String> cache = new LruCache<>(1000);

    KeyHasher(UnusedMarker marker) {
    }

    public String hashKey(Key key) {
      String result;
      // The lock covers only the get and the put; the digest runs outside it, so two threads may
      // hash the same key at once and both store the same string.
      synchronized(this.cache) {
        result = this.cache.get(key);
      }

      if (result == null) {
        try {
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          // The key writes its own bytes into the digest; for a StringSignature these are its
          // string's bytes.
          key.updateDiskCacheKey(digest);
          result = Util.sha256BytesToHex(digest.digest());
        } catch (UnsupportedEncodingException encodingException) {
          encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException algorithmException) {
          algorithmException.printStackTrace();
        }

        synchronized(this.cache) {
          this.cache.put(key, result);
        }
      }

      return result;
    }
  }

}
