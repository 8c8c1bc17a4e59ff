/*
 * Handles a tap in the font list. When a text item is selected and the position maps to a font, it
 * marks that font as selected and saves the position and font name in preferences. It then applies
 * the cached typeface and the name to the text item, lets a parent ImageTextFragment update its
 * alignment, and resets the panel.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;

import com.jalralin.baseutils.fileutils.RecyclerItemHolder;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.appdata.Preferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

class TextFontViewHolder extends RecyclerItemHolder {
  private final TextFontPanel panel;

  TextFontViewHolder(TextFontPanel panel, RecyclerView recyclerView) {
    super(recyclerView);
    this.panel = panel;
  }

  @Override
  public void onItemClick(RecyclerView.ViewHolder holder, int position) {
    TextItem textItem = ItemHolder.getInstance().getSelectedTextItem();
    Pair pair = FontAdapter.getFont(position);
    // With no selected text item, or no font at this position, nothing changes, not even the list
    // selection.
    if (textItem != null && pair != null) {
      panel.fontAdapter.setSelected(position);
      Preferences.getPreferences(panel.appContext).edit()
          .putInt("SelectFontPosition", position)
          .apply();
      // The same pair.second string serves as the saved font, the typeface cache key and the
      // item's font name.
      Preferences.setTextFont(panel.appContext,
          (String) pair.second);
      textItem.setTypeface(TypefaceCache.getTypeface(panel.appContext, (String) pair.second));
      textItem.setFontName((String) pair.second);
      Fragment fragment = panel.getParentFragment();
      if (fragment != null && fragment instanceof ImageTextFragment) {
        ((ImageTextFragment) fragment).updateAlignment(textItem);
      }
      panel.resetPanel();
    }
  }
}
