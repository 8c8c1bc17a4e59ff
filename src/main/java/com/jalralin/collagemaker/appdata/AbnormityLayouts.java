/*
 * Builds static lookup tables for collage layouts whose cells are polygons. Each layout is an
 * array of polygons keyed by an icon drawable id. Coordinates run from 0 to 100 on both axes, and
 * each polygon's last point carries a mask key. The static initializers run in file order on first
 * use of the class, so each table is filled before a later block reads it. Callers use
 * hasLayoutPoints and layoutPointsById to look up a layout by icon id, and getMaskResId to turn a
 * polygon's sentinel y value into a drawable id. Loading the class also seeds a per-icon new-mark
 * preference.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.PointF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

public class AbnormityLayouts {
    /**
     * Maps the mask key held in a polygon's sentinel y to a mask drawable id. The keys are
     * appended in ascending order, which lets SparseIntArray.append add each one at the end. An
     * out-of-order key would still be stored, but through a slower sorted insert.
     */
    private static SparseIntArray maskResIds = new SparseIntArray();
    /**
     * This map is public and mutable. The last static block fills it, and its initializer must run
     * before that block; Java guarantees this because the declaration comes first in the file.
     */
    public static SparseArray<PointF[][]> layoutPointsById = new SparseArray<>();

    static {
        // Key 0 is the sentinel in every layout below that has no listed mask. Mapping it to 0
        // gives the same result that getMaskResId returns for an absent key.
        maskResIds.append(0, 0);
        // Keys come in groups, one per polygon and in polygon order. For example, 8209 and 8210
        // are the sentinels of the two cells of layout2Grid1Points.
        maskResIds.append(8209, R.drawable.mask_2a_1_1);
        maskResIds.append(8210, R.drawable.mask_2a_1_2);
        maskResIds.append(8225, R.drawable.mask_2a_2_1);
        maskResIds.append(8226, R.drawable.mask_2a_2_2);
        maskResIds.append(8241, R.drawable.mask_2a_3_1);
        maskResIds.append(8242, R.drawable.mask_2a_3_2);

        // These two groups belong to layout3Grid4Points (12353 to 12355) and layout3Grid5Points
        // (12369 to 12371).
        maskResIds.append(12353, R.drawable.mask_3a_4_1);
        maskResIds.append(12354, R.drawable.mask_3a_4_2);
        maskResIds.append(12355, R.drawable.mask_3a_4_3);
        maskResIds.append(12369, R.drawable.mask_3a_5_1);
        maskResIds.append(12370, R.drawable.mask_3a_5_2);
        maskResIds.append(12371, R.drawable.mask_3a_5_3);

        // Likewise, 16449 to 16452 belong to layout4Grid4Points, and 16465 to 16468 belong to
        // layout4Grid5Points.
        maskResIds.append(16449, R.drawable.mask_4a_4_1);
        maskResIds.append(16450, R.drawable.mask_4a_4_2);
        maskResIds.append(16451, R.drawable.mask_4a_4_3);
        maskResIds.append(16452, R.drawable.mask_4a_4_4);
        maskResIds.append(16465, R.drawable.mask_4a_5_1);
        maskResIds.append(16466, R.drawable.mask_4a_5_2);
        maskResIds.append(16467, R.drawable.mask_4a_5_3);
        maskResIds.append(16468, R.drawable.mask_4a_5_4);
    }

    /**
     * SparseIntArray.get returns 0 for an absent key. So getMaskResId(8210) gives
     * R.drawable.mask_2a_1_2, while getMaskResId(0) and getMaskResId(12356) both give 0, which is
     * never a valid resource id.
     */
    public static int getMaskResId(int id) {
        return maskResIds.get(id);
    }

    /**
     * Holds the same fifteen icon ids that are keys of layoutPointsById. The static block below
     * reads it, so its initializer must run first, which its position in the file ensures.
     */
    private static List<Integer> newMarkIconIds = new ArrayList<>();

    static {
        newMarkIconIds.add(R.drawable.icon_2grids_a1);
        newMarkIconIds.add(R.drawable.icon_2grids_a2);
        newMarkIconIds.add(R.drawable.icon_2grids_a3);
        newMarkIconIds.add(R.drawable.icon_2grids_a4);
        newMarkIconIds.add(R.drawable.icon_2grids_a5);

        newMarkIconIds.add(R.drawable.icon_3grids_a1);
        newMarkIconIds.add(R.drawable.icon_3grids_a2);
        newMarkIconIds.add(R.drawable.icon_3grids_a3);
        newMarkIconIds.add(R.drawable.icon_3grids_a4);
        newMarkIconIds.add(R.drawable.icon_3grids_a5);

        newMarkIconIds.add(R.drawable.icon_4grids_a1);
        newMarkIconIds.add(R.drawable.icon_4grids_a2);
        newMarkIconIds.add(R.drawable.icon_4grids_a3);
        newMarkIconIds.add(R.drawable.icon_4grids_a4);
        newMarkIconIds.add(R.drawable.icon_4grids_a5);

        // The preference calls need the application context while the class is loading. Catching
        // Throwable keeps any failure from escaping the static initializer, where it would surface
        // as ExceptionInInitializerError and leave the class unusable. Because of the catch, the
        // point tables below are still built.
        try {
            for (int id : newMarkIconIds) {
                // Only icons with no entry yet under "EnableShowLayoutNewMark" plus the id are set
                // to true. A value already stored for an icon, whether true or false, is left as
                // it is.
                if (!Preferences.hasKey(CollageMakerApplication.getAppContext(), "EnableShowLayoutNewMark"
                        + id)) {
                    Preferences.setShowLayoutNewMark(CollageMakerApplication.getAppContext(), id, true);
                }
            }
        } catch (Throwable e) {
            // The exception ends the loop, so icons after the failing one are not seeded on this
            // load.
            e.printStackTrace();
            LogUtils.logError("AbnormityLayouts", "Preferences error : " + e);
        }
    }

    /*
        layout points; the last point of each polygon is (-1, key into maskResIds)
     */
    private static PointF[][] layout2Grid1Points; // icon_2grids_a1
    /**
     * Like layout2Grid1Points, this layout is a full 0 to 100 square (key 8225) with a second cell
     * from (20.9, 26.4) to (79, 73.8) (key 8226) over its centre, so the two cells overlap.
     */
    private static PointF[][] layout2Grid2Points; // icon_2grids_a2
    /**
     * Same square-plus-inset pattern. The inset spans x 47.3 to 92.7 and y 49.6 to 92.7, about 45
     * by 43 units, and its keys 8241 and 8242 map to mask_2a_3_1 and mask_2a_3_2.
     */
    private static PointF[][] layout2Grid3Points; // icon_2grids_a3
    /**
     * Two triangles with key 0. The left one has its base on x 0 from y 19.5 to 82 and its tip at
     * (49, 51). The right one mirrors it with its tip at (51, 51), leaving a 2-unit gap between
     * the tips.
     */
    private static PointF[][] layout2Grid4Points; // icon_2grids_a4
    /**
     * Two triangles like layout2Grid4Points, but offset: the left tip reaches x 54 and the right
     * tip reaches back to x 39, so their x ranges interleave.
     */
    private static PointF[][] layout2Grid5Points; // icon_2grids_a5
    /**
     * The first two cells are eight-vertex C shapes: the left one ends at x 50 and the right one
     * starts at x 51. Each is notched between y 27 and 73 to x 27 or 73. The third cell, the
     * square 28 to 72, sits in that notch with a 1-unit margin.
     */
    private static PointF[][] layout3Grid1Points; // icon_3grids_a1
    /**
     * The layout3Grid1Points arrangement turned a quarter. Top and bottom C shapes split at y 49
     * and 50 and are notched to 27 to 73, with the 28 to 72 centre square as the third cell.
     */
    private static PointF[][] layout3Grid2Points; // icon_3grids_a2
    /**
     * The first cell is the top-left part bounded by the diagonal from (99.3, 0) to (0, 99.3),
     * less the square 26 to 73.4. The second cell is the matching lower-right part, and the third
     * is the square 27 to 73.
     */
    private static PointF[][] layout3Grid3Points; // icon_3grids_a3
    /**
     * Two triangles split along the anti-diagonal, plus a rectangle at x 22.7 to 77.2, y 27.7 to
     * 72.4 laid over the middle. Each cell has its own mask key, 12353 to 12355.
     */
    private static PointF[][] layout3Grid4Points; // icon_3grids_a4
    /**
     * A top half (y 0 to 49.5) and a bottom half (y 50.5 to 100), plus an overlapping centre
     * rectangle at x 22.7 to 77.2, y 27.6 to 72.3. The keys are 12369, 12370 and 12371.
     */
    private static PointF[][] layout3Grid5Points; // icon_3grids_a5
    /**
     * Four cells cut by slanted lines: a five-vertex top-left shape reaching (58.5, 39.3), a
     * top-right block with y 0 to 38.8, a bottom-left piece from y 64.5, and a five-vertex
     * remainder. All use key 0.
     */
    private static PointF[][] layout4Grid1Points; // icon_4grids_a1
    /**
     * Four cells in left, bottom, top and right order, split by diagonal cuts with roughly
     * one-unit gaps along the shared edges. All use key 0.
     */
    private static PointF[][] layout4Grid2Points; // icon_4grids_a2
    /**
     * A five-vertex top-left cell with a slanted edge from (66, 36.3) to (33.3, 64), a top-right
     * block at x 67 to 100, y 0 to 36, and a bottom-left block at x 0 to 33, y 65 to 100. The
     * fourth cell is the five-vertex remainder, and all use key 0.
     */
    private static PointF[][] layout4Grid3Points; // icon_4grids_a3
    /**
     * A plain 2×2 grid of 49-unit squares with a 2-unit gutter from 49 to 51. Each cell has its
     * own mask key, 16449 to 16452.
     */
    private static PointF[][] layout4Grid4Points; // icon_4grids_a4
    /**
     * The same 2×2 grid with a 1-unit gutter from 49.5 to 50.5, and keys 16465 to 16468.
     */
    private static PointF[][] layout4Grid5Points; // icon_4grids_a5

    static {
        // icon_2grids_a1
        layout2Grid1Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 8209),
                },
                {
                        new PointF(52.4f, 60.3f),
                        new PointF(92.5f, 60.3f),
                        new PointF(92.5f, 92.8f),
                        new PointF(52.4f, 92.8f),
                        new PointF(-1f, 8210),
                },
        };
        // icon_2grids_a2
        layout2Grid2Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 8225),
                },
                {
                        new PointF(20.9f, 26.4f),
                        new PointF(79f, 26.4f),
                        new PointF(79f, 73.8f),
                        new PointF(20.9f, 73.8f),
                        new PointF(-1f, 8226),
                },
        };
        // icon_2grids_a3
        layout2Grid3Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 8241),
                },
                {
                        new PointF(47.3f, 49.6f),
                        new PointF(92.7f, 49.6f),
                        new PointF(92.7f, 92.7f),
                        new PointF(47.3f, 92.7f),
                        new PointF(-1f, 8242),
                },
        };
        // icon_2grids_a4
        layout2Grid4Points = new PointF[][] {
                {
                        new PointF(0f, 19.5f),
                        new PointF(49f, 51.0f),
                        new PointF(0f, 82f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(100f, 19.5f),
                        new PointF(100f, 82f),
                        new PointF(51f, 51.0f),
                        new PointF(-1f, 0),
                },
        };
        // icon_2grids_a5
        layout2Grid5Points = new PointF[][] {
                {
                        new PointF(0f, 25f),
                        new PointF(54f, 59f),
                        new PointF(0f, 93f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(100f, 7.3f),
                        new PointF(100f, 82f),
                        new PointF(39f, 44f),
                        new PointF(-1f, 0),
                },
        };
        // icon_3grids_a1
        layout3Grid1Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(50f, 0f),
                        new PointF(50f, 27f),
                        new PointF(27f, 27f),
                        new PointF(27f, 73f),
                        new PointF(50f, 73f),
                        new PointF(50f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(51f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 100f),
                        new PointF(51f, 100f),
                        new PointF(51f, 73f),
                        new PointF(73f, 73f),
                        new PointF(73f, 27f),
                        new PointF(51f, 27f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(28f, 28f),
                        new PointF(72f, 28f),
                        new PointF(72f, 72f),
                        new PointF(28f, 72f),
                        new PointF(-1f, 0),
                },
        };
        // icon_3grids_a2
        layout3Grid2Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 49f),
                        new PointF(73f, 49f),
                        new PointF(73f, 27f),
                        new PointF(27f, 27f),
                        new PointF(27f, 49f),
                        new PointF(0f, 49f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(0f, 50f),
                        new PointF(27f, 50f),
                        new PointF(27f, 73f),
                        new PointF(73f, 73f),
                        new PointF(73f, 50f),
                        new PointF(100f, 50f),
                        new PointF(100f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(28f, 28f),
                        new PointF(72f, 28f),
                        new PointF(72f, 72f),
                        new PointF(28f, 72f),
                        new PointF(-1f, 0),
                },
        };
        // icon_3grids_a3
        layout3Grid3Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(99.3f, 0f),
                        new PointF(73.4f, 26f),
                        new PointF(26f, 26f),
                        new PointF(26f, 73.4f),
                        new PointF(0f, 99.3f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(100f, 0.7f),
                        new PointF(100f, 100f),
                        new PointF(0.7f, 100f),
                        new PointF(26.6f, 74f),
                        new PointF(74f, 74f),
                        new PointF(74f, 26.6f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(27f, 27f),
                        new PointF(73f, 27f),
                        new PointF(73f, 73f),
                        new PointF(27f, 73f),
                        new PointF(-1f, 0),
                },
        };
        // icon_3grids_a4
        layout3Grid4Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(98.9f, 0f),
                        new PointF(0f, 99.2f),
                        new PointF(-1f, 12353),
                },
                {
                        new PointF(100f, 0.3f),
                        new PointF(100f, 100f),
                        new PointF(0.5f, 100f),
                        new PointF(-1f, 12354),
                },
                {
                        new PointF(22.7f, 27.7f),
                        new PointF(77.2f, 27.7f),
                        new PointF(77.2f, 72.4f),
                        new PointF(22.7f, 72.4f),
                        new PointF(-1f, 12355),
                },
        };
        // icon_3grids_a5
        layout3Grid5Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 49.5f),
                        new PointF(0f, 49.5f),
                        new PointF(-1f, 12369),
                },
                {
                        new PointF(0f, 50.5f),
                        new PointF(100f, 50.5f),
                        new PointF(100f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 12370),
                },
                {
                        new PointF(22.7f, 27.6f),
                        new PointF(77.2f, 27.6f),
                        new PointF(77.2f, 72.3f),
                        new PointF(22.7f, 72.3f),
                        new PointF(-1f, 12371),
                },
        };
        // icon_4grids_a1
        layout4Grid1Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(27.7f, 0f),
                        new PointF(58.5f, 39.3f),
                        new PointF(31f, 63.5f),
                        new PointF(0f, 63.5f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(29f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 38.8f),
                        new PointF(59.3f, 38.8f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(0f, 64.5f),
                        new PointF(31f, 64.5f),
                        new PointF(58.6f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(59.3f, 39.8f),
                        new PointF(100f, 39.8f),
                        new PointF(100f, 100f),
                        new PointF(60f, 100f),
                        new PointF(32f, 64f),
                        new PointF(-1f, 0),
                },
        };
        // icon_4grids_a2
        layout4Grid2Points = new PointF[][] {
                {
                        new PointF(0f, 0.7f),
                        new PointF(64.1f, 64.9f),
                        new PointF(29.4f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(64.8f, 65.6f),
                        new PointF(99.3f, 100f),
                        new PointF(30.8f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(0.7f, 0f),
                        new PointF(70.8f, 0f),
                        new PointF(36f, 35.3f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(72.2f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 99.3f),
                        new PointF(36.7f, 35.9f),
                        new PointF(-1f, 0),
                },
        };
        // icon_4grids_a3
        layout4Grid3Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(66f, 0f),
                        new PointF(66f, 36.3f),
                        new PointF(33.3f, 64f),
                        new PointF(0f, 64f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(67f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 36f),
                        new PointF(67f, 36f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(0f, 65f),
                        new PointF(33f, 65f),
                        new PointF(33f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 0),
                },
                {
                        new PointF(66.7f, 37f),
                        new PointF(100f, 37f),
                        new PointF(100f, 100f),
                        new PointF(34f, 100f),
                        new PointF(34f, 64.7f),
                        new PointF(-1f, 0),
                },
        };
        // icon_4grids_a4
        layout4Grid4Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(49f, 0f),
                        new PointF(49f, 49f),
                        new PointF(0f, 49f),
                        new PointF(-1f, 16449),
                },
                {
                        new PointF(51f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 49f),
                        new PointF(51f, 49f),
                        new PointF(-1f, 16450),
                },
                {
                        new PointF(0f, 51f),
                        new PointF(49f, 51f),
                        new PointF(49f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 16451),
                },
                {
                        new PointF(51f, 51f),
                        new PointF(100f, 51f),
                        new PointF(100f, 100f),
                        new PointF(51f, 100f),
                        new PointF(-1f, 16452),
                },
        };
        // icon_4grids_a5
        layout4Grid5Points = new PointF[][] {
                {
                        new PointF(0f, 0f),
                        new PointF(49.5f, 0f),
                        new PointF(49.5f, 49.5f),
                        new PointF(0f, 49.5f),
                        new PointF(-1f, 16465),
                },
                {
                        new PointF(50.5f, 0f),
                        new PointF(100f, 0f),
                        new PointF(100f, 49.5f),
                        new PointF(50.5f, 49.5f),
                        new PointF(-1f, 16466),
                },
                {
                        new PointF(0f, 50.5f),
                        new PointF(49.5f, 50.5f),
                        new PointF(49.5f, 100f),
                        new PointF(0f, 100f),
                        new PointF(-1f, 16467),
                },
                {
                        new PointF(50.5f, 50.5f),
                        new PointF(100f, 50.5f),
                        new PointF(100f, 100f),
                        new PointF(50.5f, 100f),
                        new PointF(-1f, 16468),
                },
        };

        // The keys are icon drawable ids, not the mask keys above, so a lookup needs an
        // R.drawable.icon_* id. SparseArray.get returns these same arrays, so changing a returned
        // PointF changes the layout for every later reader.
        layoutPointsById.put(R.drawable.icon_2grids_a1, layout2Grid1Points);
        layoutPointsById.put(R.drawable.icon_2grids_a2, layout2Grid2Points);
        layoutPointsById.put(R.drawable.icon_2grids_a3, layout2Grid3Points);
        layoutPointsById.put(R.drawable.icon_2grids_a4, layout2Grid4Points);
        layoutPointsById.put(R.drawable.icon_2grids_a5, layout2Grid5Points);
        layoutPointsById.put(R.drawable.icon_3grids_a1, layout3Grid1Points);
        layoutPointsById.put(R.drawable.icon_3grids_a2, layout3Grid2Points);
        layoutPointsById.put(R.drawable.icon_3grids_a3, layout3Grid3Points);
        layoutPointsById.put(R.drawable.icon_3grids_a4, layout3Grid4Points);
        layoutPointsById.put(R.drawable.icon_3grids_a5, layout3Grid5Points);
        layoutPointsById.put(R.drawable.icon_4grids_a1, layout4Grid1Points);
        layoutPointsById.put(R.drawable.icon_4grids_a2, layout4Grid2Points);
        layoutPointsById.put(R.drawable.icon_4grids_a3, layout4Grid3Points);
        layoutPointsById.put(R.drawable.icon_4grids_a4, layout4Grid4Points);
        layoutPointsById.put(R.drawable.icon_4grids_a5, layout4Grid5Points);
    }

    /**
     * SparseArray.indexOfKey returns a negative index for an absent key, so this is true only for
     * ids present in the map. For example, hasLayoutPoints(R.drawable.icon_3grids_a2) is true,
     * while a mask drawable id gives false.
     */
    public static boolean hasLayoutPoints(int id) {
        return layoutPointsById.indexOfKey(id) >= 0;
    }
}
