package com.jalralin.collagemaker.photoproc.freeitem;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;


import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the free-layout start positions from res/xml/free_layout_N: one item element per photo
 * with x, y, w, h and border as fractions of the canvas and offset in pixels.
 */
public class FreeItemUtils {

    /**
     * Returns count entries; when the file holds fewer, the last entry is repeated.
     */
    public static FreeLayoutParams[] createLayoutParams(Context context, int xmlResId, int count) {
        List<FreeLayoutParams> list = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    FreeLayoutParams params = new FreeLayoutParams();
                    params.ratioX = readFloat(parser, "x", 0.5F);
                    params.ratioY = readFloat(parser, "y", 0.5F);
                    params.widthRatio = readFloat(parser, "w", 0.5F);
                    params.heightRatio = readFloat(parser, "h", 0.5F);
                    params.borderRatio = readFloat(parser, "border", 0.45F);
                    // The value is truncated, so "12.7" becomes 12.
                    params.offset = (int) readFloat(parser, "offset", 0.0F);
                    list.add(params);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            Log.w("FreeItemUtils", "createLayoutParams failed: " + e);
        } finally {
            parser.close();
        }
        FreeLayoutParams[] result = new FreeLayoutParams[count];
        for (int i = 0; i < count; i++) {
            // For example, count 5 with three items in the file gives entries 0, 1, 2, 2, 2. The
            // repeats are the same object, so changing one changes them all. An empty file gives
            // fresh all-zero params, and a negative count throws.
            result[i] = list.isEmpty() ? new FreeLayoutParams() : list.get(Math.min(i, list.size() - 1));
        }
        return result;
    }

    private static float readFloat(XmlResourceParser parser, String name, float def) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? def : Float.parseFloat(value);
    }
}
