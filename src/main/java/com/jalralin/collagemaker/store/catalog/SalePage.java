/*
 * Parses a sale-page JSON object into a header image URL and size, sample images paired with
 * sizes, a title color, a package size and a per-key map of SaleText entries. URLs go through
 * StoreItem.resolveUrl and sizes go through parseSize, which turns an unreadable size into -1 by
 * -1.
 */
package com.jalralin.collagemaker.store.catalog;

import android.support.v4.util.Pair;

import com.jalralin.baseutils.geometry.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 代表活动页信息
 */
public class SalePage {
    public String headImageUrl;// 头部图片
    public Size headImageSize;

    public List<Pair<String, Size>> sampleImages;// 示例图片

    public String titleColor;// 标题字体颜色
    public String packageSize;// 包大小
    public Map<String, SaleText> textMap;

    /**
     * Finds the first "digits,digits" pair anywhere in the string, so "w 640,480" gives 640 by
     * 480. Null or no match gives (-1, -1), and digits too large for an int throw
     * NumberFormatException.
     */
    private static Size parseSize(String s) {
        if (s != null) {
            final Pattern p = Pattern.compile("(\\d+),(\\d+)");
            Matcher matcher = p.matcher(s);
            if (matcher.find() && matcher.groupCount() >= 2) {
                return new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
            }
        }

        return new Size(-1, -1);
    }

    public static SalePage parse(JSONObject jSale) {
        if (jSale == null) {
            return null;
        }

        SalePage sale = new SalePage();
        sale.headImageUrl = StoreItem.resolveUrl(jSale.optString("headImageURL"));
        // The null default makes a missing key reach parseSize as null rather than as an empty
        // string.
        sale.headImageSize = parseSize(jSale.optString("headImageSize", null));

        JSONArray jSampleImageUrls = jSale.optJSONArray("sampleImages");
        JSONArray jSampleImageSizes = jSale.optJSONArray("sampleImageSizes");
        // Both arrays are needed; otherwise sampleImages stays null. Pairs are matched by index
        // and cut to the shorter array, so 3 URLs with 2 sizes give 2 entries.
        if (jSampleImageUrls != null && jSampleImageSizes != null) {
            final int N = Math.min(jSampleImageUrls.length(), jSampleImageSizes.length());
            sale.sampleImages = new ArrayList<>(N);
            for (int i = 0; i < N; ++i) {
                sale.sampleImages.add(new Pair<>(StoreItem.resolveUrl(jSampleImageUrls.optString(i)), parseSize(jSampleImageSizes.optString(i))));
            }
        }
        sale.titleColor = jSale.optString("titleColor");
        sale.packageSize = jSale.optString("packageSize");
        jSale.optString("description");
        // textMap is always non-null, even without a "textMap" key; a key whose value is not a
        // JSON object maps to null.
        sale.textMap = new HashMap();
        JSONObject jTextMap = jSale.optJSONObject("textMap");
        if (jTextMap != null) {
            Iterator<String> iterator = jTextMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONObject jText = jTextMap.optJSONObject(key);
                SaleText text = jText == null ? null : new SaleText();
                if (text != null) {
                    text.title = jText.optString("title");
                    text.description = jText.optString("description");
                    text.buttonTitle = jText.optString("buttonTitle");
                }
                sale.textMap.put(key, text);
            }
        }

        return sale;
    }
}
