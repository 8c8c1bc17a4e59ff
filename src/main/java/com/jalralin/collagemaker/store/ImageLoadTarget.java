package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Shows loadingView during a load, retryView after a failure, and hides both once the resource
 * arrives.
 */
public class ImageLoadTarget extends b.b.a.h.b.d_2 implements View.OnClickListener {
  private static ImageLoadTarget.KeyHasher keyHasher;
  private View loadingView;
  private View retryView;
  private String imageUrl;

  public ImageLoadTarget(ImageView imageView, View hintView, View retryView, String urls) {
    super(imageView);
    this.loadingView = hintView;
    this.retryView = retryView;
    this.retryView.setOnClickListener(this);
    this.imageUrl = urls;
  }

  @Override
  public void onClick(View v) {
    // When the network check fails, a toast is shown and the request is not retried.
    if (!com.google.firebase.iid.a_2.a(CollageMakerApplication.getContext())) {
      AppUtils.showToast(CollageMakerApplication.getContext().getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
      return;
    }
    getRequest().c();
  }

  @Override
  public void a(Drawable placeholder) {
    super.a(placeholder);
    loadingView.setVisibility(View.VISIBLE);
    retryView.setVisibility(View.GONE);

    boolean isUseDiskCache = false;
    // Looks for a disk cache file for http URLs; the result is not used further.
    if (imageUrl != null && getRequest() instanceof b.b.a.h.b_2) {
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
  public void a(Exception exception, Drawable errorDrawable) {
    super.a(exception, errorDrawable);
    retryView.setVisibility(View.VISIBLE);
    loadingView.setVisibility(View.GONE);
  }

  @Override
  public void a(b.b.a.d.d.a.b_2 resource, b.b.a.h.a.c_2<? super b.b.a.d.d.a.b_2> animation) {
    super.a(resource, animation);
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
      File result = new File(cacheDir, "image_manager_disk_cache");
      if (result.isDirectory()) {
        // The file name is the hashed key followed by ".0".
        cacheFileName = new StringBuilder().append(getKeyHasher().hashKey(new b.b.a.i.c_2(imageUrl))).append(".0").toString();
        return new File(result, cacheFileName);
      }
    }
    return null;
  }

  private static ImageLoadTarget.KeyHasher getKeyHasher() {
    // Created lazily without locking, so two threads may each build one.
    if (keyHasher == null) {
      keyHasher = new ImageLoadTarget.KeyHasher((UnusedMarker)null);
    }

    return keyHasher;
  }

  private static class KeyHasher {
    /**
     * Holds up to 1000 computed hashes.
     */
    private final b.b.a.j.e_2<b.b.a.d.c_2, String> cache = new b.b.a.j.e_2(1000);

    KeyHasher(UnusedMarker marker) {
    }

    public String hashKey(b.b.a.d.c_2 key) {
      String result;
      // Lookup and insert lock separately, so two threads may hash the same key; both get the same
      // value.
      synchronized(this.cache) {
        result = (String)this.cache.a(key);
      }

      if (result == null) {
        try {
          MessageDigest digest = MessageDigest.getInstance("SHA-256");
          key.a(digest);
          result = b.b.a.j.i.a(digest.digest());
        } catch (UnsupportedEncodingException encodingException) {
          encodingException.printStackTrace();
        } catch (NoSuchAlgorithmException algorithmException) {
          algorithmException.printStackTrace();
        }

        synchronized(this.cache) {
          // If hashing threw, null is stored and returned.
          this.cache.b(key, result);
        }
      }

      return result;
    }
  }

}
