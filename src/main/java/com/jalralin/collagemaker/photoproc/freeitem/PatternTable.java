/*
 * Builds a table of drawable resource ids for background patterns, grouped into rows, when the
 * class is first loaded. It also exposes a shared Bitmap.Config value.
 */
package com.jalralin.collagemaker.photoproc.freeitem;

import android.graphics.Bitmap;

import photocollage.photoeditor.photocollageeditor.R;

public class PatternTable {
    /**
     * The field is public, static and not final, so any assignment changes it for every reader;
     * ARGB_8888 stores four bytes per pixel.
     */
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    static {
        // The table is ragged and has thirteen rows indexed from 0. Rows 0 and 1 are empty. Rows 2
        // to 7 hold twelve ids each, for the basic, geometric, brush, e1, f1 and h1 sets. Row 8
        // holds 22 emoji ids, rows 9 and 10 hold twelve ornaments ids and twelve halloween ids,
        // row 11 holds eight thanksgiving ids, and row 12 holds fifteen xmas ids. Within each row
        // the ids run in the numeric order of their resource names, so a position inside a row
        // must stay below that row's own length.
        int[][] patterns = {
                {},
                {},
                {
                        R.drawable.pattern_basic_001,
                        R.drawable.pattern_basic_002,
                        R.drawable.pattern_basic_003,
                        R.drawable.pattern_basic_004,
                        R.drawable.pattern_basic_005,
                        R.drawable.pattern_basic_006,
                        R.drawable.pattern_basic_007,
                        R.drawable.pattern_basic_008,
                        R.drawable.pattern_basic_009,
                        R.drawable.pattern_basic_010,
                        R.drawable.pattern_basic_011,
                        R.drawable.pattern_basic_012},
                {
                        R.drawable.pattern_geometric_001,
                        R.drawable.pattern_geometric_002,
                        R.drawable.pattern_geometric_003,
                        R.drawable.pattern_geometric_004,
                        R.drawable.pattern_geometric_005,
                        R.drawable.pattern_geometric_006,
                        R.drawable.pattern_geometric_007,
                        R.drawable.pattern_geometric_008,
                        R.drawable.pattern_geometric_009,
                        R.drawable.pattern_geometric_010,
                        R.drawable.pattern_geometric_011,
                        R.drawable.pattern_geometric_012},
                {
                        R.drawable.pattern_brush_001,
                        R.drawable.pattern_brush_002,
                        R.drawable.pattern_brush_003,
                        R.drawable.pattern_brush_004,
                        R.drawable.pattern_brush_005,
                        R.drawable.pattern_brush_006,
                        R.drawable.pattern_brush_007,
                        R.drawable.pattern_brush_008,
                        R.drawable.pattern_brush_009,
                        R.drawable.pattern_brush_010,
                        R.drawable.pattern_brush_011,
                        R.drawable.pattern_brush_012},
                {
                        R.drawable.pattern_e1_01,
                        R.drawable.pattern_e1_02,
                        R.drawable.pattern_e1_03,
                        R.drawable.pattern_e1_04,
                        R.drawable.pattern_e1_05,
                        R.drawable.pattern_e1_06,
                        R.drawable.pattern_e1_07,
                        R.drawable.pattern_e1_08,
                        R.drawable.pattern_e1_09,
                        R.drawable.pattern_e1_10,
                        R.drawable.pattern_e1_11,
                        R.drawable.pattern_e1_12},
                {
                        R.drawable.pattern_f1_01,
                        R.drawable.pattern_f1_02,
                        R.drawable.pattern_f1_03,
                        R.drawable.pattern_f1_04,
                        R.drawable.pattern_f1_05,
                        R.drawable.pattern_f1_06,
                        R.drawable.pattern_f1_07,
                        R.drawable.pattern_f1_08,
                        R.drawable.pattern_f1_09,
                        R.drawable.pattern_f1_10,
                        R.drawable.pattern_f1_11,
                        R.drawable.pattern_f1_12},
                {
                        R.drawable.pattern_h1_01,
                        R.drawable.pattern_h1_02,
                        R.drawable.pattern_h1_03,
                        R.drawable.pattern_h1_04,
                        R.drawable.pattern_h1_05,
                        R.drawable.pattern_h1_06,
                        R.drawable.pattern_h1_07,
                        R.drawable.pattern_h1_08,
                        R.drawable.pattern_h1_09,
                        R.drawable.pattern_h1_10,
                        R.drawable.pattern_h1_11,
                        R.drawable.pattern_h1_12},
                {
                        R.drawable.pattern_emoji_01,
                        R.drawable.pattern_emoji_02,
                        R.drawable.pattern_emoji_03,
                        R.drawable.pattern_emoji_04,
                        R.drawable.pattern_emoji_05,
                        R.drawable.pattern_emoji_06,
                        R.drawable.pattern_emoji_07,
                        R.drawable.pattern_emoji_08,
                        R.drawable.pattern_emoji_09,
                        R.drawable.pattern_emoji_10,
                        R.drawable.pattern_emoji_11,
                        R.drawable.pattern_emoji_12,
                        R.drawable.pattern_emoji_13,
                        R.drawable.pattern_emoji_14,
                        R.drawable.pattern_emoji_15,
                        R.drawable.pattern_emoji_16,
                        R.drawable.pattern_emoji_17,
                        R.drawable.pattern_emoji_18,
                        R.drawable.pattern_emoji_19,
                        R.drawable.pattern_emoji_20,
                        R.drawable.pattern_emoji_21,
                        R.drawable.pattern_emoji_22},
                {
                        R.drawable.pattern_ornaments_01,
                        R.drawable.pattern_ornaments_02,
                        R.drawable.pattern_ornaments_03,
                        R.drawable.pattern_ornaments_04,
                        R.drawable.pattern_ornaments_05,
                        R.drawable.pattern_ornaments_06,
                        R.drawable.pattern_ornaments_07,
                        R.drawable.pattern_ornaments_08,
                        R.drawable.pattern_ornaments_09,
                        R.drawable.pattern_ornaments_10,
                        R.drawable.pattern_ornaments_11,
                        R.drawable.pattern_ornaments_12},
                {
                        R.drawable.pattern_halloween_01,
                        R.drawable.pattern_halloween_02,
                        R.drawable.pattern_halloween_03,
                        R.drawable.pattern_halloween_04,
                        R.drawable.pattern_halloween_05,
                        R.drawable.pattern_halloween_06,
                        R.drawable.pattern_halloween_07,
                        R.drawable.pattern_halloween_08,
                        R.drawable.pattern_halloween_09,
                        R.drawable.pattern_halloween_10,
                        R.drawable.pattern_halloween_11,
                        R.drawable.pattern_halloween_12},
                {
                        R.drawable.pattern_thanksgiving_01,
                        R.drawable.pattern_thanksgiving_02,
                        R.drawable.pattern_thanksgiving_03,
                        R.drawable.pattern_thanksgiving_04,
                        R.drawable.pattern_thanksgiving_05,
                        R.drawable.pattern_thanksgiving_06,
                        R.drawable.pattern_thanksgiving_07,
                        R.drawable.pattern_thanksgiving_08},
                {
                        R.drawable.pattern_xmas_01,
                        R.drawable.pattern_xmas_02,
                        R.drawable.pattern_xmas_03,
                        R.drawable.pattern_xmas_04,
                        R.drawable.pattern_xmas_05,
                        R.drawable.pattern_xmas_06,
                        R.drawable.pattern_xmas_07,
                        R.drawable.pattern_xmas_08,
                        R.drawable.pattern_xmas_09,
                        R.drawable.pattern_xmas_10,
                        R.drawable.pattern_xmas_11,
                        R.drawable.pattern_xmas_12,
                        R.drawable.pattern_xmas_13,
                        R.drawable.pattern_xmas_14,
                        R.drawable.pattern_xmas_15}};
    }
}
