/*
 * Swaps the picture of one grid cell for an image file. processReplaceItem checks that the path is
 * non-empty and exists, checks the item type, and checks that a grid container is available. It
 * then clears the presenter's selection and runs ReplaceItemTask asynchronously.
 * ReplaceLoadingConsumer and ReplaceErrorConsumer pass success or failure to the presenter's
 * resetAndRefresh, and ReplaceEmptyAction handles completion. Those classes read this helper's
 * callback and container fields.
 */
package com.jalralin.collagemaker.adjust;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ItemReplaceHelper {
  GridContainerItem containerItem;
  ReplaceCallback callback;

  private ItemReplaceHelper(Context context, ReplaceCallback callback) {
    // Both arguments are required; the callback must also be an ImageGalleryPresenter, because
    // processReplaceItem and the result consumers cast it to that type.
    if (context != null && callback != null) {
      this.callback = callback;
      // This may be null here; processReplaceItem looks the container up again before using it.
      this.containerItem = ItemUtils.getMainItem();
    } else {
      throw new IllegalArgumentException("context or callback may not be null");
    }
  }

  public static ItemReplaceHelper create(Context context, ReplaceCallback callback) {
    return new ItemReplaceHelper(context, callback);
  }

  /**
   * Returns true once the replacement has been started, not when it succeeds; the outcome reaches
   * the presenter later through resetAndRefresh.
   */
  @SuppressLint("CheckResult")
  public boolean processReplaceItem(GridImageItem item, String path) {
    if (!TextUtils.isEmpty(path) && PathUtils.fileExists(path)) {
      if (!(item instanceof GridImageItem)) {
        LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: item not a GridImageItem instance");
        return false;
      } else {
        // Falls back to the holder's main item when none was found at construction.
        if (this.containerItem == null) {
          this.containerItem = (GridContainerItem) ItemHolder.getInstance().mainItem;
        }

        if (this.containerItem == null) {
          LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: mGridContainerItem == null");
          return false;
        } else {
          ((ImageGalleryPresenter) this.callback).clearSelection();
          // The task runs on the io scheduler and results are delivered on the main thread.
          Observable.create(new ReplaceItemTask(this, item, path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ReplaceLoadingConsumer(this), new ReplaceErrorConsumer(this), new ReplaceEmptyAction(this));
          return true;
        }
      }
    } else {
      LogUtils.log("ItemReplaceHelper", "processReplaceItem failed: path == null or file not exist");
      return false;
    }
  }

  public interface ReplaceCallback {
  }
}
