/*
 * Holds every background pattern catalog in static state and answers lookups by group name. A
 * static initializer fills one fixed list per built-in group from drawable resources, fills the
 * gradient list from resource, orientation and color triples, and records the built-in group
 * entries in defaultGroups. Until loadCloudPatterns runs, getStoreGroups returns an empty list and
 * every store name looks up to null. Each run rebuilds storeGroups as the defaults followed by one
 * entry per store background package, and maps each package's short name to items read from its
 * info.json file. getPatternsByName returns a built-in list for a fixed name and otherwise the map
 * entry, which is null for a name it does not hold.
 */
package com.jalralin.collagemaker.backgrounds.pattern;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.storage.StorePathHelper;
import com.jalralin.collagemaker.store.StoreManager;
import com.jalralin.collagemaker.store.catalog.FontItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import base.app.basic.helpers.AbTestPrefs;
import photocollage.photoeditor.photocollageeditor.R;

public class PatternManager {
    /**
     * The built-in lists are filled once by the static initializer and returned directly by
     * getPatternsByName, not copied, so a caller that adds to or removes from one changes it for
     * every later caller.
     */
    private static final List<BackgroundItem> basicPatterns = new ArrayList<>();
    private static final List<BackgroundItem> geometricPatterns = new ArrayList<>();
    private static final List<BackgroundItem> brushPatterns = new ArrayList<>();
    private static final List<BackgroundItem> e1Patterns = new ArrayList<>();
    private static final List<BackgroundItem> f1Patterns = new ArrayList<>();
    private static final List<BackgroundItem> h1Patterns = new ArrayList<>();
    /**
     * The emoji group holds 22 items, more than the twelve that most built-in groups use; sizes
     * differ per group, so code indexing into these lists must read size() rather than assume a
     * count.
     */
    private static final List<BackgroundItem> emojiPatterns = new ArrayList<>();
    private static final List<BackgroundItem> emoji2Patterns = new ArrayList<>();
    private static final List<BackgroundItem> ornamentPatterns = new ArrayList<>();
    private static final List<BackgroundItem> halloweenPatterns = new ArrayList<>();
    private static final List<BackgroundItem> thanksgivingPatterns = new ArrayList<>();
    private static final List<BackgroundItem> xmasPatterns = new ArrayList<>();
    /**
     * This is the only list filled through ShapeFactory.createGradientItem. getGradient casts its
     * elements to GradientBackgroundItem, and the whole list is also exposed through
     * getGradientPatterns and under the name G1.
     */
    private static final List<BackgroundItem> gradientPatterns = new ArrayList<>();

    /**
     * Rebuilt by loadCloudPatterns and handed out as the same instance by getStoreGroups, so a
     * held reference sees each clear and refill; empty until the first load.
     */
    private static List<StoreItemInfo> storeGroups = new ArrayList<>();
    /**
     * Fixed leading entries copied to the front of storeGroups on each load; filled once by the
     * static initializer and never changed afterwards.
     */
    private static final List<StoreItemInfo> defaultGroups = new ArrayList<>();
    /**
     * Maps a store package's short name to its parsed pattern items; cleared and refilled by
     * loadCloudPatterns, and used as the fallback for any name getPatternsByName does not match.
     */
    private static Map<String, List<BackgroundItem>> cloudPatternsByKey = new HashMap<>();

    static {
        // Insertion order here is the list order that callers index into; the basic group gets
        // twelve items, resources 001 to 012.
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_001));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_002));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_003));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_004));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_005));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_006));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_007));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_008));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_009));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_010));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_011));
        basicPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_basic_012));

        // Geometric group, twelve items in resource-number order, returned for the name B1.
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_001));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_002));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_003));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_004));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_005));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_006));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_007));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_008));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_009));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_010));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_011));
        geometricPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_geometric_012));

        // Brush group, twelve items in resource-number order, returned for the name C1.
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_001));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_002));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_003));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_004));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_005));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_006));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_007));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_008));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_009));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_010));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_011));
        brushPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_brush_012));

        // E1 group, twelve items, returned for the name E1.
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_01));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_02));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_03));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_04));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_05));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_06));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_07));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_08));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_09));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_10));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_11));
        e1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_e1_12));

        // F1 group, twelve items, returned for the name F1.
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_01));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_02));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_03));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_04));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_05));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_06));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_07));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_08));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_09));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_10));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_11));
        f1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_f1_12));

        // H1 group, twelve items, returned for the name H1.
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_01));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_02));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_03));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_04));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_05));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_06));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_07));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_08));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_09));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_10));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_11));
        h1Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_h1_12));

        // Emoji group, 22 items from pattern_emoji_01 to pattern_emoji_22, returned for the name
        // Emoji.
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_01));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_02));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_03));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_04));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_05));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_06));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_07));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_08));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_09));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_10));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_11));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_12));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_13));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_14));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_15));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_16));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_17));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_18));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_19));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_20));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_21));
        emojiPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji_22));

        // Emoji2 group, eleven items, one fewer than the twelve-item groups, returned for the name
        // Emoji2.
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_01));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_02));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_03));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_04));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_05));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_06));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_07));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_08));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_09));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_10));
        emoji2Patterns.add(ShapeFactory.createColorItem(R.drawable.pattern_emoji2_11));

        // Ornament group, twelve items, returned for the plural name Ornaments.
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_01));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_02));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_03));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_04));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_05));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_06));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_07));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_08));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_09));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_10));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_11));
        ornamentPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_ornaments_12));

        // Halloween group, twelve items.
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_01));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_02));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_03));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_04));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_05));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_06));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_07));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_08));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_09));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_10));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_11));
        halloweenPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_halloween_12));

        // Thanksgiving group, only eight items.
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_01));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_02));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_03));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_04));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_05));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_06));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_07));
        thanksgivingPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_thanksgiving_08));

        // Xmas group, fifteen items.
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_01));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_02));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_03));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_04));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_05));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_06));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_07));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_08));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_09));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_10));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_11));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_12));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_13));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_14));
        xmasPatterns.add(ShapeFactory.createColorItem(R.drawable.pattern_xmas_15));

        // Each gradient entry pairs a drawable with an orientation and a color array, and
        // Color.parseColor turns each six-digit #RRGGBB string into a fully opaque ARGB int.
        // Entries 01 to 13 use two colors. Position in this list is the index getGradient accepts,
        // so this first entry is index 0 and pattern_gradient_13 is index 12.
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_01, GradientDrawable.Orientation.BL_TR, new int[]{
                Color.parseColor("#EAF599"), Color.parseColor("#7BF6F5")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_02, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#63C1FE"), Color.parseColor("#FBC1F2")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_03, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#6FE9D3"), Color.parseColor("#9082E6")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_04, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#FED3FE"), Color.parseColor("#FBCBBF")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_05, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#9DF1EC"), Color.parseColor("#4ACBC3")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_06, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#FFB983"), Color.parseColor("#FE6DE5")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_07, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#C9FEBE"), Color.parseColor("#FEADBA")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_08, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#FA7491"), Color.parseColor("#FF9A88")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_09, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.parseColor("#FD7096"), Color.parseColor("#FEE331")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_10, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#00A9C1"), Color.parseColor("#E6F97E")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_11, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#19D2E5"), Color.parseColor("#4326CA")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_12, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#FCAC39"), Color.parseColor("#FF4A86")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_13, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#FECF08"), Color.parseColor("#FE18BD")}));

        // Entries 14 to 16 use three color stops, so the color array length is not fixed at two
        // and any code reading getColors has to handle both lengths.
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_14, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#31D9FF"), Color.parseColor("#F08887"), Color.parseColor("#FF5E4F")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_15, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#42C14A"), Color.parseColor("#00AB81"), Color.parseColor("#003B8E")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_16, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#004ABF"), Color.parseColor("#CB33A5"), Color.parseColor("#F76061")}));
        // Entries 17 to 19 return to two colors.
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_17, GradientDrawable.Orientation.BL_TR, new int[]{
                Color.parseColor("#9BEFE1"), Color.parseColor("#4925F4")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_18, GradientDrawable.Orientation.BL_TR, new int[]{
                Color.parseColor("#FF7BF5"), Color.parseColor("#5A86FF")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_19, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#FAC8FC"), Color.parseColor("#D100E0")}));
        // Entries 20 to 23 use three colors again, which gives 23 gradients in all, valid indexes
        // 0 to 22.
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_20, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#36D08E"), Color.parseColor("#C8E077"), Color.parseColor("#FF54CE")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_21, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#8977EB"), Color.parseColor("#35F4FB"), Color.parseColor("#F5FE7E")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_22, GradientDrawable.Orientation.TL_BR, new int[]{
                Color.parseColor("#634EF4"), Color.parseColor("#EBC7FA"), Color.parseColor("#5FE9C9")}));
        gradientPatterns.add(ShapeFactory.createGradientItem(R.drawable.pattern_gradient_23, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#6DCDD0"), Color.parseColor("#BDD7B9"), Color.parseColor("#FFA86D")}));

        // Default groups are listed in the order they lead storeGroups. The second string of each
        // matches a getPatternsByName case where one exists (G1, H1, E1, Emoji2, Emoji, F1, A1,
        // Ornaments, B1, C1, Halloween, Thanksgiving, Xmas). Store, Custom, Blur, White and Color
        // have no case, so looking them up falls through to the cloud map.
        defaultGroups.add(new StoreItemInfo("S", "Store", R.string.more, R.drawable.icon_bg_more));
        defaultGroups.add(new StoreItemInfo("C", "Custom", R.string.custom, R.drawable.ic_custom));
        defaultGroups.add(new StoreItemInfo("B", "Blur", R.string.blur_bg, R.drawable.bg_background_blur));
        defaultGroups.add(new StoreItemInfo("W", "White", R.string.white, R.drawable.bg_background_icon_border));
        // The first argument repeats across entries: C here and for Custom, E for both emoji
        // groups, A for B1 and C1, T for H1 and Thanksgiving. It therefore does not identify a
        // group on its own.
        defaultGroups.add(new StoreItemInfo("C", "Color", R.string.color, R.drawable.background_color));
        defaultGroups.add(new StoreItemInfo("G", "G1", R.string.g1, R.drawable.background_g1));
        defaultGroups.add(new StoreItemInfo("T", "H1", R.string.h1, R.drawable.pattern_h1));
        defaultGroups.add(new StoreItemInfo("L", "E1", R.string.e1, R.drawable.pattern_e1));
        defaultGroups.add(new StoreItemInfo("E", "Emoji2", R.string.bg_emoji2, R.drawable.pattern_emoji2));
        defaultGroups.add(new StoreItemInfo("E", "Emoji", R.string.bg_emoji, R.drawable.pattern_emoji));
        defaultGroups.add(new StoreItemInfo("D", "F1", R.string.f1, R.drawable.pattern_f1));
        defaultGroups.add(new StoreItemInfo("P", "A1", R.string.a1, R.drawable.background_a1));
        defaultGroups.add(new StoreItemInfo("O", "Ornaments", R.string.bg_ornaments, R.drawable.pattern_ornaments));
        defaultGroups.add(new StoreItemInfo("A", "B1", R.string.b1, R.drawable.background_b1));
        defaultGroups.add(new StoreItemInfo("A", "C1", R.string.c1, R.drawable.background_c1));
        defaultGroups.add(new StoreItemInfo("H", "Halloween", R.string.bg_halloween, R.drawable.pattern_halloween));
        defaultGroups.add(new StoreItemInfo("T", "Thanksgiving", R.string.bg_thanksgiving, R.drawable.pattern_thanksgiving));
        defaultGroups.add(new StoreItemInfo("X", "Xmas", R.string.bg_xmas, R.drawable.pattern_xmas));
    }

    /**
     * Returns the gradient at a list index, or null when pos is outside 0 to size minus one. With
     * 23 entries, getGradient(22) returns the last one, while getGradient(23) or getGradient(-1)
     * returns null, so callers must check for null.
     */
    public static GradientBackgroundItem getGradient(int pos) {
        if (pos >= 0 && pos < gradientPatterns.size()) {
            // The cast assumes each gradientPatterns entry is a GradientBackgroundItem; putting
            // any other kind of item into this list would make this line throw ClassCastException.
            return (GradientBackgroundItem) gradientPatterns.get(pos);
        } else {
            return null;
        }
    }

    // get background dimensions
    public static int getPatternSize() {
        // CloudBackgroundItem and ResourceBackgroundItem both use this as getItemSize, so every
        // pattern reports the same value. The 73 is passed with the application context to
        // DimensionUtils.dipToPx, and the result is recomputed on each call rather than stored.
        return DimensionUtils.dipToPx(CollageMakerApplication.getContext(), 73.0F);
    }

    /**
     * Returns the live list, not a copy. It is empty until loadCloudPatterns runs and is cleared
     * and refilled by each later run.
     */
    public static List<StoreItemInfo> getStoreGroups() {
        return storeGroups;
    }

    /**
     * Returns the same list instance that getPatternsByName gives for G1.
     */
    public static List<BackgroundItem> getGradientPatterns() {
        return gradientPatterns;
    }

    /**
     * Rebuilds the group list and the cloud map from StoreManager's background packages. Each call
     * starts over from the defaults, so calling it again replaces earlier results rather than
     * appending to them.
     */
    public static void loadCloudPatterns() {
        // Clearing first and then copying the defaults keeps the built-in groups ahead of store
        // packages; without the clear, each call would append another copy of every group.
        storeGroups.clear();
        storeGroups.addAll(defaultGroups);

        // Cleared so that packages no longer returned by StoreManager lose their entry;
        // getPatternsByName then returns null for their names.
        cloudPatternsByKey.clear();
        List<FontItem> fontItems;
        // Copied into a new list, so the loop below iterates over a snapshot of what getBgPackages
        // returned.
        try {
            fontItems = new ArrayList<>(StoreManager.getInstance().getBgPackages());
        } catch (Exception e) {
            fontItems = new ArrayList<>(StoreManager.getInstance().getBgPackages());
            e.printStackTrace();
        }
        // Each package adds one group after the defaults and one map entry, both in the order
        // getBgPackages returned them.
        for (FontItem item : fontItems) {
            final StoreItemInfo info = new StoreItemInfo(item);
            storeGroups.add(info);

            // Starts empty, so a package whose info.json is missing or unreadable still gets a map
            // entry holding an empty list rather than null.
            List<BackgroundItem> cloudPatterns = new ArrayList<>();
            // Both info.json and the pattern files named in it sit under the directory that
            // StorePathHelper gives for the package's short name.
            String direPath = StorePathHelper.getStorePath(item.shortName);
            File file = new File(AbTestPrefs.appendPath(direPath, "/info.json"));
            // A missing info.json is not treated as an error; the package keeps its group entry
            // and has no patterns.
            if (file.exists()) {
                String fileData = android.support.design.a.b_2.readFileText(file, "utf-8");
                // A null read result is skipped the same way as a missing file.
                if (fileData != null) {
                    try {
                        // info.json is read as a JSON array of file names relative to the package
                        // directory. For example, an array holding p1.png and p2.png with direPath
                        // /d/pkg yields items for /d/pkg/p1.png and /d/pkg/p2.png, in array order.
                        final JSONArray array = new JSONArray(fileData);
                        for (int i = 0, len = array.length(); i < len; i++) {
                            String filePath = direPath + "/" + array.getString(i);
                            BackgroundItem itemMeta = new CloudBackgroundItem();
                            // The protected field is set directly, which works because both
                            // classes are in the same package. CloudBackgroundItem does not
                            // override getUri, so this parsed path is what callers receive.
                            itemMeta.uri = Uri.parse(filePath);
                            cloudPatterns.add(itemMeta);
                        }
                    } catch (Exception e) {
                        LogUtils.log("PatternHandler", "addCloudBackgroung e: " + e);
                        e.printStackTrace();
                    }
                }
            }
            // put replaces any earlier entry, so two packages with the same short name leave only
            // the later one's patterns in the map, while both still appear in storeGroups.
            cloudPatternsByKey.put(item.shortName, cloudPatterns);
        }
    }

    /**
     * Maps a group name to its pattern list. A fixed name returns its built-in static list; any
     * other name is looked up in cloudPatternsByKey and gives null when absent, which includes
     * every store name before loadCloudPatterns has run.
     */
    public static List<BackgroundItem> getPatternsByName(String name) {
        // Switching on a null String throws NullPointerException, so name must not be null.
        switch (name) {
            case "A1":
                return basicPatterns;
            case "B1":
                return geometricPatterns;
            case "C1":
                return brushPatterns;
            case "E1":
                return e1Patterns;
            case "F1":
                return f1Patterns;
            case "G1":
                return gradientPatterns;
            case "H1":
                return h1Patterns;
            case "Emoji":
                return emojiPatterns;
            case "Emoji2":
                return emoji2Patterns;
            case "Ornaments":
                return ornamentPatterns;
            case "Halloween":
                return halloweenPatterns;
            case "Thanksgiving":
                return thanksgivingPatterns;
            case "Xmas":
                return xmasPatterns;
            default:
                // Matching is case-sensitive: a1 or emoji match no case and go to the cloud map,
                // which returns null unless a package has that exact short name.
                return cloudPatternsByKey.get(name);
        }
    }
}
