/*
 * Orders ItemInfo entries so that checked items come before unchecked ones. Items with the same
 * checked state sort by itemPath compared in lowercase with the English locale. When the
 * lowercased paths match, a case-sensitive comparison decides.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import com.jalralin.collagemaker.appdata.ItemInfo;

import java.util.Comparator;
import java.util.Locale;

class AppItemComparator implements Comparator {
  AppItemComparator(FolderScanTask task) {
  }

  @Override
  public int compare(Object infoObject, Object infoObject2) {
    ItemInfo info = (ItemInfo) infoObject;
    ItemInfo infoNext = (ItemInfo) infoObject2;

    // The -1 default stands when info is checked and infoNext is not, which puts checked items
    // first.
    int result = -1;
    if (!info.isChecked || infoNext.isChecked) {
      if (info.isChecked || !infoNext.isChecked) {
        String resultString;
        String nextResultString;
        resultString = info.itemPath;
        nextResultString = infoNext.itemPath;
        if (resultString != null) {
          resultString = resultString.toLowerCase(Locale.ENGLISH);
        }
        if (infoNext.itemPath != null) {
          nextResultString = infoNext.itemPath.toLowerCase(Locale.ENGLISH);
        }
        // Example: "B.jpg" against "a.jpg" lowercases to "b.jpg" against "a.jpg" and gives a
        // positive result. "A.jpg" against "a.jpg" is equal in lowercase, so it falls to the
        // case-sensitive compare below, which puts "A.jpg" first.
        if (!resultString.equals(nextResultString)) {
          result = resultString.compareTo(nextResultString);
        } else if (info.itemPath != null) {
          result = info.itemPath.compareTo(infoNext.itemPath);
        }
      } else {
        // Only reached when info is unchecked and infoNext is checked.
        result = 1;
      }
    }
    return result;
  }
}
