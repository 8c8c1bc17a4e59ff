/*
 * Supplies the font picker list: each row shows a font name drawn in its own typeface, and the
 * selected row is highlighted. A static list of (name, path) pairs is rebuilt by reloadFonts in a
 * fixed order: custom files first, then the built-in fonts, then the fonts from store packages.
 * Rows are addressed by their index in that list, so selected, getFont and selectFont all depend
 * on that order. addFont and refresh change the list and redraw it.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.TypefaceCache;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.ResourceItem;
import com.jalralin.collagemaker.store.catalog.SaleText;
import com.jalralin.collagemaker.store.catalog.StoreItem;

import photocollage.photoeditor.photocollageeditor.R;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every FontAdapter instance and the static getFont read the same list. The second
     * element of each pair is the value passed to TypefaceCache.getTypeface.
     */
    private static List<Pair<String, String>> fontList = new ArrayList<>();
    /**
     * Built-in fonts, filled once in the static block. Their second element is a bare file name,
     * while custom entries hold a full folder path.
     */
    private static final List<Pair<String, String>> defaultFonts = new ArrayList<>();
    private Context context;
    /**
     * Index of the highlighted row. It is not adjusted when reloadFonts rebuilds the list, so
     * after a refresh it can point at a different font.
     */
    private int selected = 0;

    public FontAdapter(Context context) {
        this.context = context;
        this.reloadFonts();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public FontViewHolder(TextView itemView) {
            super(itemView);
            this.label = itemView;
        }
    }

    static {
        // The insertion order here is the order in which the built-ins appear after any custom
        // fonts.
        defaultFonts.add(new Pair("Roboto-Medium", "Roboto-Medium.ttf"));

        defaultFonts.add(new Pair("PermanentMarker", "PermanentMarker.ttf"));
        defaultFonts.add(new Pair("BEBAS", "BEBAS.ttf"));
        defaultFonts.add(new Pair("Aileron", "Aileron.otf"));
        defaultFonts.add(new Pair("Roboto-Thin", "Roboto-Thin.ttf"));
        defaultFonts.add(new Pair("CaviarDreams", "CaviarDreams.ttf"));
        defaultFonts.add(new Pair("Aleo", "Aleo-Regular.otf"));
        defaultFonts.add(new Pair("AmaticSC", "AmaticSC-Regular.ttf"));
        defaultFonts.add(new Pair("Daniel", "danielbd.ttf"));
        defaultFonts.add(new Pair("SEASRN", "SEASRN.ttf"));
        defaultFonts.add(new Pair("AlexBrush", "AlexBrush-Regular.ttf"));
        defaultFonts.add(new Pair("PUSAB", "PUSAB.otf"));
        defaultFonts.add(new Pair("Lobster", "Lobster_1.3.otf"));

        defaultFonts.add(new Pair("Blackout-2am", "Blackout-2am.ttf"));
        defaultFonts.add(new Pair("Blackout-Midnight", "Blackout-Midnight.ttf"));
        defaultFonts.add(new Pair("Roboto-Regular", "Roboto-Regular.ttf"));
        defaultFonts.add(new Pair("RobotoCondensed", "RobotoCondensed-Regular.ttf"));

        defaultFonts.add(new Pair("Avenir Heavy", "Avenir Heavy.otf"));
    }

    private void reloadFonts() {
        // Clearing is needed because the list is static: without it, every new adapter or refresh
        // would append a second copy of every font.
        fontList.clear();

        String customPath = StorePathHelper.getFolderPath("Custom");
        File customFont = new File(customPath);
        // A missing Custom folder, or a path that is not a directory, simply yields no custom
        // fonts.
        if (customFont.exists() &&
                customFont.isDirectory()) {
            String[] files = customFont.list();
            if (files != null && files.length > 0) {
                for (String file : files) {
                    // Only names ending in lowercase .ttf or .otf are kept. The check is
                    // case-sensitive, so a file named A.TTF is skipped.
                    if (file.endsWith(".ttf") || file.endsWith(".otf")) {
                        Pair<String, String> font = new Pair(android.support.design.a.b_2.getFontName(file),
                                customPath + "/" + file);
                        fontList.add(font);
                    }
                }
            }
        }

        // Built-ins follow the custom fonts. With two custom files, the first built-in sits at
        // index 2.
        fontList.addAll(defaultFonts);

        // Fonts from store packages come last, after every built-in.
        for (ResourceItem item : StoreManager.getInstance().getFontPackages()) {
            SaleText sale = android.support.design.a.b_2.a((StoreItem) item);
            Pair<String, String> font = new Pair(sale.title, android.support.design.a.b_2.getFontFilePath(item));
            fontList.add(font);
        }
    }

    /**
     * Inserts at index 0 and selects it. Every existing entry shifts down by one, so an index
     * saved earlier now points at the font that was just above it.
     */
    public void addFont(String font) {
        Pair<String, String> newFont = new Pair(android.support.design.a.b_2.getFontName(font), font);
        fontList.add(0, newFont);
        selected = 0;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int position) {
        // Each row is a bare TextView. Its size, text and styling are applied in onBindViewHolder.
        TextView view = new TextView(this.context);
        view.setClickable(true);
        view.setBackgroundResource(R.drawable.bg_common_rectangle_item);
        return new FontViewHolder(view);
    }

    public int getSelected() {
        return this.selected;
    }

    /**
     * Rebuilds the list from disk and the store, then redraws. selected is left at its old index.
     */
    public void refresh() {
        reloadFonts();
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fontList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Pair<String, String> font = fontList.get(position);
        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        fontViewHolder.label.setText((CharSequence) font.first);
        // 17 is Gravity.CENTER, which centres the text both ways.
        fontViewHolder.label.setGravity(17);
        Typeface time = TypefaceCache.getTypeface(context, font.second);
        if (time != null) {
            fontViewHolder.label.setTypeface(time);
            fontViewHolder.label.setVisibility(View.VISIBLE);
        } else {
            // The label is hidden when the font can't be loaded; recycled views are made visible
            // again when bound to a loadable font.
            fontViewHolder.label.setVisibility(View.GONE);
        }
        // Colour is set on every bind, because a recycled view may still carry the highlight from
        // another position.
        if (this.selected == position) {
            fontViewHolder.label.setTextColor(this.context.getResources().getColor(R.color.color_2acbea));
        } else {
            fontViewHolder.label.setTextColor(this.context.getResources().getColor(R.color.white_color));
        }
        fontViewHolder.label.setBackgroundResource(R.drawable.bg_common_rectangle_item);
        fontViewHolder.label.setTextSize(24.0F);
        // -1 is MATCH_PARENT for the width; the height is fixed at 47dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DimensionUtils.dpToPx(this.context, 47.0F));
        fontViewHolder.label.setLayoutParams(params);
    }

    public static Pair<String, String> getFont(int position) {
        // Positions past the end clamp to the last entry: with 20 fonts, position 25 returns index
        // 19. A negative position, or an empty list, still fails in get.
        return fontList.get(Math.min(position, fontList.size() - 1));
    }

    /**
     * Linear search by path, where the first match wins. If no entry matches, the selection and
     * the view are left unchanged.
     */
    public void selectFont(String fontPath) {
        for (int i = 0; i < fontList.size(); i++) {
            if (TextUtils.equals(fontList.get(i).second, fontPath)) {
                setSelected(i);
                break;
            }
        }
    }
}
