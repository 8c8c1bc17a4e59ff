/*
 * Static tables for the eight built-in filters, read by position. Entry i of the thumbnail list,
 * the name array and the colour array describe the same filter, and createProperty(i) builds its
 * adjustments. FilterManager walks them by the thumbnail list's size, so all three tables must
 * keep the same length and order.
 */
package com.jalralin.collagemaker.filter;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.FilterProperty;
import photocollage.photoeditor.photocollageeditor.R;

/**
 * The built-in filters, in list order: thumbnail, name, label colour and the adjustments each one
 * applies. Index 0 is the original photo.
 */
public class FilterPresets {
    public static final List<Integer> presetThumbIds = Arrays.asList(
            R.drawable.filter_original,
            R.drawable.filter_preset_01,
            R.drawable.filter_preset_02,
            R.drawable.filter_preset_03,
            R.drawable.filter_preset_04,
            R.drawable.filter_preset_05,
            R.drawable.filter_preset_06,
            R.drawable.filter_preset_07);

    static final String[] presetNames = {"Original", "Vivid", "Mono", "Warm", "Cool", "Fade", "Vintage", "Drama"};

    /**
     * Every colour has alpha 0xb2, about 70% opaque, over a tint; index 0 is plain translucent
     * black.
     */
    static final int[] presetColors = {0xb2000000, 0xb2d84315, 0xb2616161, 0xb2ef6c00, 0xb21565c0,
            0xb28d6e63, 0xb26d4c41, 0xb2283593};

    /**
     * Returns a new FilterProperty on each call, so an item can change its own without touching
     * another's; index 0 and any index outside 1..7 get the property as constructed, with nothing
     * set here.
     */
    static FilterProperty createProperty(int index) {
        FilterProperty property = new FilterProperty();
        switch (index) {
            case 1:
                property.setSaturation(1.4f);
                property.setContrast(1.1f);
                break;
            case 2:
                // Saturation 0 removes colour for the Mono entry, while values above 1, such as
                // Vivid's 1.4, strengthen it.
                property.setSaturation(0.0f);
                property.setContrast(1.1f);
                break;
            case 3:
                property.setWarmth(0.6f);
                property.setBrightness(0.05f);
                break;
            case 4:
                // Warmth is signed: -0.6 here cools the image, where the Warm entry uses +0.6.
                property.setWarmth(-0.6f);
                break;
            case 5:
                property.setFade(0.5f);
                property.setSaturation(0.8f);
                break;
            case 6:
                property.setFade(0.3f);
                property.setWarmth(0.4f);
                property.setVignette(0.5f);
                property.setSaturation(0.7f);
                break;
            case 7:
                property.setContrast(1.3f);
                property.setShadows(0.7f);
                property.setVignette(0.6f);
                break;
            default:
                break;
        }
        return property;
    }
}
