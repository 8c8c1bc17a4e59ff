/*
 * Timer task that goes through all misc, background, font and filter items. For each active item
 * where b_2.a(context, shortName) is false, it compares the current time with the timestamp stored
 * under shortName + "Time". Once more than a day has passed, it calls b_2.a(context, shortName,
 * true). Errors are reported, not rethrown.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.config.AppUtils;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class StoreUnlockTimerTask extends TimerTask {
  final StoreManager manager;

  StoreUnlockTimerTask(StoreManager tmp) {
    manager = tmp;
  }

  @Override
  public void run() {
    LogUtils.log("CloudStoreManager", "checkStoreUnlockTime");
    Context context = CollageMakerApplication.getContext();
    try {
      List<StoreItem> allItems = new ArrayList<>(200);
      allItems.addAll(manager.miscItems);
      allItems.addAll(manager.bgItems);
      allItems.addAll(manager.fontItems);
      allItems.addAll(manager.filterItems);
      if (allItems.size() <= 0) {
        return;
      }
      for (StoreItem item : allItems) {
        if (!item.isActive() || android.support.design.a.b_2.a(context, item.shortName)) continue;
        long time_begin = android.support.design.a.b_2.c(context).getLong(item.shortName + "Time", 0);
        long time_now = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; with no stored timestamp, time_begin is
        // 0, so the condition holds at once.
        if (time_now - time_begin > 1000 * 60 * 60 * 24) {
          android.support.design.a.b_2.a(context, item.shortName, true);
        }
      }
    } catch (Throwable e) {
      AppUtils.reportException(e);
      e.printStackTrace();
    }
  }
}
