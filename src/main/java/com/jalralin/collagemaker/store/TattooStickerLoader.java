/*
 * Starts parsing a tattoo sticker asset for a caller-supplied callback. With a null context or
 * callback it only logs. Otherwise onStart runs synchronously on the calling thread, the asset is
 * read on an io scheduler thread, and results go to the success, error and completion consumers on
 * the Android main thread.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.store.catalog.ItemGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TattooStickerLoader {

  public static void loadStickers(Context context, TattooStickerCallback callback) {
    if (context == null || callback == null) {
      LogUtils.i("TattooStickerParser", "parserTattooSticker failed: context == null || callback == null");
    } else {
      callback.onStart();
      // parse on an io thread, deliver results on the main thread
      Observable.create(new TattooStickerAssetLoader(context, callback)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TattooParseSuccessConsumer(callback), new TattooParseErrorConsumer(callback), new TattooParseCompleteAction(callback));
    }
  }

  /**
   * getAssetPath is called on the io thread, at the moment the asset is opened.
   */
  public interface TattooStickerCallback {
    String getAssetPath();

    void onSuccess(ItemGroup group);

    void onError(Throwable th);

    void onStart();

    void onFinish();
  }
}
