/*
 * Reads a tattoo sticker description from the app's assets and emits it as an ItemGroup when the
 * observable is subscribed. The asset path comes from the callback, and the bytes are decoded as
 * UTF-8 JSON. The group is emitted once and then completion follows; empty text ends in an error
 * instead.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.store.catalog.ItemGroup;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class TattooStickerAssetLoader implements ObservableOnSubscribe<ItemGroup> {
  final Context context;
  final TattooStickerLoader.TattooStickerCallback callback;

  TattooStickerAssetLoader(Context context, TattooStickerLoader.TattooStickerCallback callback) {
    this.context = context;
    this.callback = callback;
  }

  @Override
  public void subscribe(ObservableEmitter<ItemGroup> observableEmitter) throws IOException, JSONException {
    // Exceptions thrown here or during JSON parsing leave subscribe, and under RxJava's
    // Observable.create they reach the subscriber as onError.
    InputStream stream = context.getAssets().open(callback.getAssetPath());
    String json = null;
    if (stream != null) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      try {
        byte[] bytes = new byte[4096];
        while (true) {
          int len = stream.read(bytes);
          if (len < 0) {
            json = new String(buffer.toByteArray(), "utf-8");
            break;
          }
          buffer.write(bytes, 0, len);
          // oversized data is dropped and treated as empty
          if (buffer.size() > 1024000) {
            Log.e("IoUtils", "Data too large, maybe not a string. ");
            break;
          }
        }
      } finally {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
        try {
          buffer.close();
        } catch (IOException ignored) {
        }
      }
    }
    if (!TextUtils.isEmpty(json)) {
      JSONObject object = new JSONObject(json);
      // getInt throws JSONException when "type" is missing, which aborts the parse. The optInt and
      // optString calls below have their results discarded and do not affect the group.
      LogUtils.i("TattooStickerParser", "parserTattooSticker type:" + object.getInt("type"));
      ItemGroup group = new ItemGroup();
      object.optInt("type");
      group.groupVersion = object.optInt("itemPerRow");
      object.optInt("startVersion");
      group.enabled = object.optBoolean("needMultiply");
      object.optString("iconURL");
      JSONArray urls = object.optJSONArray("tattooItemsURL");
      if (urls != null && urls.length() > 0) {
        // names stays unset when tattooItemsURL is absent or empty. Otherwise it holds the URLs in
        // array order, with "" for entries that are not strings.
        group.names = new ArrayList<>(urls.length());
        for (int i = 0; i < urls.length(); i++) {
          group.names.add(urls.optString(i));
        }
      }
      observableEmitter.onNext(group);
      observableEmitter.onComplete();
      return;
    }
    // The emitter ignores onComplete after onError, so the subscriber sees only the error.
    observableEmitter.onError(new NullPointerException("parserTattooSticker failed: jsonstr is empty"));
    observableEmitter.onComplete();
  }
}
