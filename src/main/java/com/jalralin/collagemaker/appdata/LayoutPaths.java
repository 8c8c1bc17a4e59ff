/*
 * Builds a Path outline for one of fourteen shapes, chosen by index, fitted into a w-by-w square
 * at the origin. Each case draws into a fresh Path and returns it, and any other index returns it
 * empty. Shapes that do not fill the square are mostly centred by a margin derived from their own
 * height or width.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.Path;
import android.graphics.RectF;

import com.jalralin.baseutils.fileutils.LogUtils;

public class LayoutPaths {
    private static final String TAG = "f";

    public static Path getLayoutPath(int w, int index) {
        LogUtils.log(TAG, "getLayoutPath w = " + w + ", index = " + index);
        Path path = new Path();
        switch (index) {
            // Square over the whole area, traced clockwise from the top-left corner.
            case 1: {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w, w);
                path.lineTo(0, w);
                path.close();
                return path;
            }
            case 2: {
                // Circle centred in the square with radius w/2, so it touches all four edges.
                float w2 = (float) w / 2;
                path.addCircle(w2, w2, w2, Path.Direction.CW);
                return path;
            }
            case 3: {
                // Corner radius is a quarter of the side, so w = 200 gives radii of 50.
                path.addRoundRect(new RectF(0, 0, w, w), (float) w / 4,
                        (float) w / 4, Path.Direction.CW);
                return path;
            }
            case 4: {        //heart: two arcs on top, joined at the bottom point
                // With w = 200, offset is 10 and w2 is 100. The left oval is (0, 10)-(105, 115),
                // swept 185 degrees from 150. The right oval is (95, 10)-(200, 115), swept from
                // 205. The two ovals overlap by offset in the middle, and the line then runs to
                // the tip at (100, 190).
                float w2 = (float) w / 2;
                float offset = w / 20f;

                path.arcTo(new RectF(0, offset, w2 + offset / 2f, w2 + 3 * offset / 2f), 150, 185);
                path.arcTo(new RectF(w2 - offset / 2f, offset, w, w2 + 3 * offset / 2f), 205, 185);
                path.lineTo(w2, w - offset);
                path.close();
                return path;
            }
            case 5: {
                // Diamond through the midpoints of the four edges.
                path.moveTo(0, (float) w / 2);
                path.lineTo((float) w / 2, 0);
                path.lineTo(w, (float) w / 2);
                path.lineTo((float) w / 2, w);
                path.close();
                return path;
            }
            case 6: {        //five-pointed star
                // r is sized so the side tips land exactly on x = 0 and x = w, and the margin
                // centres the star vertically. For w = 200: r ≈ 76.4, margin ≈ 4.9, dx1 ≈ 72.7 and
                // dx2 ≈ 61.8, which puts the top tip at (100, 4.9), the side tips at y ≈ 77.6 and
                // the bottom tips at (38.2, 195.1) and (161.8, 195.1).
                float r = (float) (w / ((Math.sin(Math.PI / 10) + 1) * 2));
                float symmetryCenterMargin = (float) ((1 - Math.sin(2 * Math.PI / 5)) * w / 2);

                float dx1 = (float) (Math.cos(Math.PI / 10) * r);
                float dy2 = (float) (Math.sin(Math.PI / 5) * r);
                float dx2 = (float) (Math.cos(Math.PI / 5) * r);

                //inner vertices are moved by w / 18
                float innerOffset = (float) w / 18;
                float innerDx1 = (float) (Math.cos(3 * Math.PI / 10) * innerOffset);
                float innerDy1 = (float) (Math.sin(3 * Math.PI / 10) * innerOffset);
                float innerDx2 = (float) (Math.cos(Math.PI / 10) * innerOffset);
                float innerDy2 = (float) (Math.sin(Math.PI / 10) * innerOffset);

                float x3 = (float) w / 2;
                float y2 = dx1 + symmetryCenterMargin;
                float y1 = y2 - innerDy1;
                float y4 = w - dx1 - symmetryCenterMargin + innerDy2;
                float y5 = w - symmetryCenterMargin;

                // Ten vertices run clockwise from the top tip, alternating between outer tips and
                // inner corners.
                path.moveTo(x3, symmetryCenterMargin);
                path.lineTo(w - r + innerDx1, y1);
                path.lineTo(w, y2);
                path.lineTo(w - dx2 + innerDx2, y4);
                path.lineTo(x3 + dx2, y5);
                path.lineTo(x3, w - dy2 - symmetryCenterMargin + innerOffset);
                path.lineTo(x3 - dx2, y5);
                path.lineTo(dx2 - innerDx2, y4);
                path.lineTo(0, y2);
                path.lineTo(r - innerDx1, y1);
                path.close();
                return path;
            }
            case 7: {        //Equilateral triangle
                // The triangle's height is w·sin60°, so the margin centres it: w = 200 gives an
                // apex at (100, 13.4) and a full-width base at y ≈ 186.6.
                float margin = (float) (w * (1 - Math.sin(Math.PI / 3)) / 2);
                path.moveTo((float) w / 2, margin);
                path.lineTo(w, w - margin);
                path.lineTo(0, w - margin);
                path.close();
                return path;
            }
            case 8: {        //hexagon
                float w2 = (float) w / 2;
                // Pointed-top hexagon with circumradius w/2: for w = 200, x = 50 and y ≈ 86.6,
                // giving vertices (100, 0), (186.6, 50), (186.6, 150), (100, 200), (13.4, 150) and
                // (13.4, 50).
                float x = (float) (w2 * Math.sin(Math.PI / 6));
                float y = (float) (w2 * Math.cos(Math.PI / 6));
                path.moveTo(w2, 0);
                path.lineTo(w2 + y, x);
                path.lineTo(w2 + y, w2 + x);
                path.lineTo(w2, w);
                path.lineTo(w2 - y, w - x);
                path.lineTo(w2 - y, x);
                path.close();
                return path;
            }
            case 9: {         //triangle
                /*
                 * Path sequence index:
                 *
                 * -----------
                 *  \       /
                 *   \     /
                 *    \   /
                 *     \ /
                 *      2
                 */

                float offset = (float) ((1 - Math.sin(Math.PI / 3)) * w / 2);
                // Same margin as the upright triangle, but flipped: the flat side is at y = offset
                // and the point is at the bottom.
                path.moveTo(0, offset);
                path.lineTo(w, offset);
                path.lineTo((float) w / 2, w - offset);
                path.close();
                return path;
            }
            case 10: {        //2:1
                // Full-width band half as tall as the square and centred vertically: w = 200 spans
                // y from 50 to 150.
                float offset = (float) w / 4;
                path.moveTo(0, offset);
                path.lineTo(w, offset);
                path.lineTo(w, 3 * w / 4f);
                path.lineTo(0, 3 * w / 4f);
                path.close();
                return path;
            }
            case 11: {        //1:2
                // Same band turned upright: x runs from w/4 to 3w/4 over the full height.
                float offset = (float) w / 4;
                path.moveTo(offset, 0);
                path.lineTo(3 * w / 4f, 0);
                path.lineTo(3 * w / 4f, w);
                path.lineTo(offset, w);
                path.close();
                return path;
            }
            case 12: {        //pentagon
                // For w = 200: margin ≈ 4.9, side ≈ 123.6 and x ≈ 38.2, with the side vertices at
                // y ≈ 77.6, so the pentagon spans the full width and is centred vertically.
                float margin = (float) ((1 - Math.sin(2 * Math.PI / 5)) * w / 2);
                double side = (float) (w / (Math.sin(3 * Math.PI / 10) * 2));      //side length
                float x = (float) (Math.sin(Math.PI / 10) * side);
                float w2 = w / 2f;
                path.moveTo(w2, margin);
                path.lineTo(w, (float) (Math.sin(Math.PI / 5) * side + margin));
                path.lineTo(w - x, w - margin);
                path.lineTo(x, w - margin);
                path.lineTo(0, (float) (Math.sin(Math.PI / 5) * side + margin));
                path.close();
                return path;
            }
            case 13: {        //hexagon with flat top and bottom
                /*
                 * Path sequence index:
                 *
                 *    0/-----\1
                 *    /       \
                 *  5/         \2
                 *   \         /
                 *    \4-----/3
                 */

                float w2 = (float) w / 2;
                // r is the vertical margin, not a radius: w = 200 gives r ≈ 13.4 and offset = 50,
                // so every edge is 100 long and the side points are at (0, 100) and (200, 100).
                float r = (float) (w2 * (1 - Math.sin(Math.PI / 3)));
                float offset = (float) w / 4f;
                path.moveTo(offset, r);
                path.lineTo(offset + w2, r);
                path.lineTo(w, w2);
                path.lineTo(offset + w2, w - r);
                path.lineTo(offset, w - r);
                path.lineTo(0, w2);
                path.close();
                return path;
            }
            case 14: {         //Six-pointed star
                // For w = 200: r ≈ 57.7, x ≈ 13.4 and y ≈ 128.9. The top and bottom tips touch the
                // edges at (100, 0) and (100, 200), and the other four tips sit at x ≈ 13.4 or
                // 186.6 on y = 50 and y = 150.
                float r = (float) (w / (4 * Math.cos(Math.PI / 6)));        //r means single side-length
                float offset = (float) w / 2;
                float x = offset - 3 * r / 2f;
                float y = offset + r / 2f;
                float offsetY1 = (float) w / 4f;
                float offsetY2 = w * 3 / 4f;
                // Twelve vertices run clockwise from the top tip, alternating between tip and
                // inner corner.
                path.moveTo(offset, 0);
                path.lineTo(y, offsetY1);

                path.lineTo(w - x, offsetY1);

                path.lineTo(w - x - r / 2f, offset);

                path.lineTo(w - x, offsetY2);
                path.lineTo(y, offsetY2);

                path.lineTo(offset, w);
                path.lineTo(offset - r / 2f, offsetY2);
                path.lineTo(x, offsetY2);

                path.lineTo(x + r / 2f, offset);

                path.lineTo(x, offsetY1);
                path.lineTo(x + r, offsetY1);

                path.close();
                return path;
            }
            // Any other index, such as 0 or 15, returns the Path with no contours.
            default:
                return path;
        }
    }
}
