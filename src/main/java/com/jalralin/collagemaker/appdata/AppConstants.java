/*
 * Holds app-wide constants: a store base address read from server configuration at class load,
 * page addresses built from it, paths on external storage, a colour palette, and mask shape
 * drawable ids.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Environment;
import android.text.TextUtils;

import com.jalralin.collagemaker.config.AppUtils;
import com.obrobex.baseadlib.config.ServerConfig;

import photocollage.photoeditor.photocollageeditor.R;

public class AppConstants {

    /**
     * Set by the static block below from the "store_base_url" configuration value, with a built-in
     * fallback. setStoreBaseUrl can replace it later.
     */
    public static String storeBaseUrl;

    static {
        storeBaseUrl = ServerConfig.getString(AppUtils.getContext(), "store_base_url",
                "http://collage-store.example/");
        // The default applies both when the setting is null and when it is an empty string.
        if (TextUtils.isEmpty(storeBaseUrl)) {
            storeBaseUrl = "http://collage-store.example/";
        }
    }

    /**
     * Holds a full path under the external storage root; for example, a root of
     * /storage/emulated/0 gives /storage/emulated/0/Photo Collage.
     */
    public static final String photoSaveDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Photo Collage";

    public static final String [] colorPalette = new String [] {
            "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#ffd7cd", "#f9ab9d", "#ec5c60",
            "#cb3243", "#cd181f", "#ff0000", "#fff2ca", "#fde472", "#f3af59", "#fc7f3d", "#ed3f0f",
            "#fff1f1", "#ffe1e4", "#ffa4b9", "#ff679f", "#fb2c78", "#e7d5e7", "#d3a6d8", "#ba66af",
            "#a53b8e", "#65218c", "#99d2f9", "#81adea", "#2961a9", "#0e2e89", "#171982", "#a5e7f6",
            "#7ce3ff", "#00b0d0", "#058bc0", "#08447e", "#deeee9", "#b3d0c5", "#4daf9d", "#21887c",
            "#0f664e", "#d3e5a6", "#aace87", "#a3af38", "#6d822b", "#366131", "#e4d9c0", "#d6c392",
            "#a3815a", "#72462f", "#3e3129"
    };

    /**
     * Built once during class initialization from storeBaseUrl as it is at that moment. Static
     * initializers run in file order, so the configured value is already in place. A later
     * setStoreBaseUrl call leaves this field and privacyPolicyEuUrl unchanged.
     */
    public static final String policyUrl = storeBaseUrl + "website/collage/policy.html";

    public static void setStoreBaseUrl(String baseUrl) {
        storeBaseUrl = baseUrl;
    }

    public static final String privacyPolicyEuUrl = storeBaseUrl + "website/collage/privacypolicy_eu.html";

    /**
     * Index 0 holds -1 instead of a drawable id, so the shape drawables start at index 1 and an
     * entry's position matters.
     */
    public static final int [] maskShapeIds = new int [] {
            -1,
            R.drawable.mask_shape01_01, R.drawable.mask_shape01_02, R.drawable.mask_shape01_03,
            R.drawable.mask_shape01_04, R.drawable.mask_shape01_05, R.drawable.mask_shape01_06,
            R.drawable.mask_shape01_07, R.drawable.mask_shape01_08, R.drawable.mask_shape01_09,
            R.drawable.mask_shape01_10, R.drawable.mask_shape01_11, R.drawable.mask_shape01_12,
            R.drawable.mask_shape01_13, R.drawable.mask_shape01_14
    };

    public static final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/Camera";

    static {
        String [] anrMobile = new String [] {
            "LG-E405", "LG-E405f", "LG-E400", "LG-E400f", "LG-L38C", "LGL35G"
        };

        String [] anrEdit = new String [] {
            "ASUS_Z00", "Redmi Note 3", "Redmi Note 2", "HTC_E9pw", "E5653", "E5603", "Mi-4c"
        };
    }
}
