package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Grid templates for 1 to 18 photos. A template is known by its icon drawable id; its layout is
 * one polygon per photo in percent (0 to 100) of the canvas, cells sharing their edges (ViewPort
 * insets them by the border). The plain templates split the canvas into rows ("R", each row holds
 * that many cells side by side) or columns ("C", each column holds that many cells stacked); the
 * irregular ones come from AbnormityLayouts. The first template of a count is its default.
 */
public class LayoutUtils {

    /**
     * Template ids offered for each photo count, index 0 to 18.
     */
    public static Integer[][] layoutIdsByCount = new Integer[19][];

    private static final SparseArray<PointF[][]> plainLayouts = new SparseArray<>();

    static {
        // Count 0 gets an empty list, so the index exists but holds no default.
        // getDefaultTemplateDrawableId checks the count before indexing.
        layoutIdsByCount[0] = new Integer[0];
        add(1, R.drawable.icon_1grids_1, "R1");
        add(2, R.drawable.icon_2grids_1, "R2", R.drawable.icon_2grids_2, "R1,1");
        add(3, R.drawable.icon_3grids_1, "R3", R.drawable.icon_3grids_2, "R1,2", R.drawable.icon_3grids_3, "C1,2");
        add(4, R.drawable.icon_4grids_1, "R2,2", R.drawable.icon_4grids_2, "R4", R.drawable.icon_4grids_3, "R1,3");
        add(5, R.drawable.icon_5grids_1, "R3,2", R.drawable.icon_5grids_2, "R2,3", R.drawable.icon_5grids_3, "C3,2");
        add(6, R.drawable.icon_6grids_1, "R3,3", R.drawable.icon_6grids_2, "R2,2,2", R.drawable.icon_6grids_3, "C2,4");
        add(7, R.drawable.icon_7grids_1, "R2,3,2", R.drawable.icon_7grids_2, "R3,4", R.drawable.icon_7grids_3, "C3,4");
        add(8, R.drawable.icon_8grids_1, "R4,4", R.drawable.icon_8grids_2, "R2,2,2,2", R.drawable.icon_8grids_3, "R3,2,3");
        add(9, R.drawable.icon_9grids_1, "R3,3,3", R.drawable.icon_9grids_2, "R4,5");
        add(10, R.drawable.icon_10grids_1, "R3,4,3", R.drawable.icon_10grids_2, "R5,5");
        add(11, R.drawable.icon_11grids_1, "R4,4,3", R.drawable.icon_11grids_2, "C4,3,4");
        add(12, R.drawable.icon_12grids_1, "R4,4,4", R.drawable.icon_12grids_2, "R3,3,3,3");
        add(13, R.drawable.icon_13grids_1, "R4,5,4", R.drawable.icon_13grids_2, "C4,5,4");
        add(14, R.drawable.icon_14grids_1, "R5,4,5", R.drawable.icon_14grids_2, "R4,3,3,4");
        add(15, R.drawable.icon_15grids_1, "R5,5,5", R.drawable.icon_15grids_2, "R4,4,4,3");
        add(16, R.drawable.icon_16grids_1, "R4,4,4,4", R.drawable.icon_16grids_2, "C5,6,5");
        add(17, R.drawable.icon_17grids_1, "R4,5,4,4", R.drawable.icon_17grids_2, "C6,5,6");
        add(18, R.drawable.icon_18grids_1, "R6,6,6", R.drawable.icon_18grids_2, "R4,5,5,4");
        // The irregular templates follow the plain ones of their count.
        layoutIdsByCount[2] = append(layoutIdsByCount[2], R.drawable.icon_2grids_a1, R.drawable.icon_2grids_a2,
                R.drawable.icon_2grids_a3, R.drawable.icon_2grids_a4, R.drawable.icon_2grids_a5);
        layoutIdsByCount[3] = append(layoutIdsByCount[3], R.drawable.icon_3grids_a1, R.drawable.icon_3grids_a2,
                R.drawable.icon_3grids_a3, R.drawable.icon_3grids_a4, R.drawable.icon_3grids_a5);
        layoutIdsByCount[4] = append(layoutIdsByCount[4], R.drawable.icon_4grids_a1, R.drawable.icon_4grids_a2,
                R.drawable.icon_4grids_a3, R.drawable.icon_4grids_a4, R.drawable.icon_4grids_a5);
    }

    /**
     * Pairs of (template id, split spec) for one photo count.
     */
    private static void add(int count, Object... idsAndSpecs) {
        // Arguments alternate id and spec, so 6 arguments give 3 ids. A trailing unpaired argument
        // is dropped by the integer division.
        Integer[] ids = new Integer[idsAndSpecs.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (Integer) idsAndSpecs[2 * i];
            // Template ids are layout keys, so each must appear once. A repeated id replaces the
            // earlier layout.
            plainLayouts.put(ids[i], split((String) idsAndSpecs[2 * i + 1]));
        }
        // Replaces any list the count already had, so add must run before append for the same
        // count.
        layoutIdsByCount[count] = ids;
    }

    private static Integer[] append(Integer[] ids, Integer... more) {
        Integer[] result = new Integer[ids.length + more.length];
        System.arraycopy(ids, 0, result, 0, ids.length);
        System.arraycopy(more, 0, result, ids.length, more.length);
        return result;
    }

    /**
     * "R3,2" gives two equal rows, the first cut into three cells and the second into two; "C3,2"
     * does the same with columns. Cells are listed row by row (or column by column).
     */
    private static PointF[][] split(String spec) {
        // Any first character other than 'R' is read as columns.
        boolean rows = spec.charAt(0) == 'R';
        String[] parts = spec.substring(1).split(",");
        int total = 0;
        for (String part : parts) {
            // The cell total sizes the array. A part that is not a number throws during class
            // initialisation.
            total += Integer.parseInt(part);
        }
        PointF[][] cells = new PointF[total][];
        int index = 0;
        for (int band = 0; band < parts.length; band++) {
            int count = Integer.parseInt(parts[band]);
            // Bands share their edges exactly, because band i ends where band i+1 starts, so cells
            // leave no gap. For "R3,2", band 0 spans 0 to 50 and band 1 spans 50 to 100. Across,
            // the cells of band 0 run 0 to 33.33, 33.33 to 66.67 and 66.67 to 100.
            float bandStart = 100.0f * band / parts.length;
            float bandEnd = 100.0f * (band + 1) / parts.length;
            for (int cell = 0; cell < count; cell++) {
                float cellStart = 100.0f * cell / count;
                float cellEnd = 100.0f * (cell + 1) / count;
                // For rows, the cell position runs along x and the band along y. For columns, the
                // two swap.
                cells[index++] = rows ? rect(cellStart, bandStart, cellEnd, bandEnd)
                        : rect(bandStart, cellStart, bandEnd, cellEnd);
            }
        }
        return cells;
    }

    private static PointF[] rect(float left, float top, float right, float bottom) {
        // Corners in the order top-left, top-right, bottom-right, bottom-left, which is clockwise
        // on screen since y grows downward.
        return new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(right, bottom),
                new PointF(left, bottom)};
    }

    /**
     * The layout of a template id, or null for an unknown id.
     */
    public static PointF[][] getLayoutPoints(int templateId) {
        // Irregular templates are looked up before the plain table. An id unknown to both gives
        // null.
        if (AbnormityLayouts.hasLayoutPoints(templateId)) {
            return AbnormityLayouts.layoutPointsById.get(templateId);
        }
        return plainLayouts.get(templateId);
    }

    /**
     * The layout of the template stored for this photo count, or the default one.
     */
    public static PointF[][] getLayoutPoints(Context context, int count) {
        PointF[][] points = getLayoutPoints(Preferences.getTemplateDrawableId(context, count));
        // A stored template is used only if it has exactly one cell per photo. A stale or unknown
        // id falls back to the default.
        return points != null && points.length == count ? points : getDefaultGridPoints(count);
    }

    public static PointF[][] getDefaultGridPoints(int count) {
        return getLayoutPoints(getDefaultTemplateDrawableId(count));
    }

    /**
     * The first template of the count; 0 for a count outside 1 to 18.
     */
    public static int getDefaultTemplateDrawableId(int count) {
        // Counts outside 1 to 18 return 0. Resource ids are never 0, so 0 is never a key of the
        // plain table.
        if (count < 1 || count >= layoutIdsByCount.length) {
            return 0;
        }
        return layoutIdsByCount[count][0];
    }
}
