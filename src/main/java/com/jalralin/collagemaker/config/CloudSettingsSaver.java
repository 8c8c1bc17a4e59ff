/*
 * Saves the remote settings JSON held in the inherited json field into the "cloudsetting"
 * preferences in one batch. Scalar keys are copied as they are. Each list key is parsed into a set
 * of strings and stored in serialized form through SerializeUtils. The load time is stamped, and
 * "update" and "videoAdPosition" are always written. Any parse or type error drops the whole
 * batch, so the stored settings are never left half updated.
 */
package com.jalralin.collagemaker.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalralin.baseutils.fileutils.SerializeUtils;

final class CloudSettingsSaver extends AdUtils.AdConfigJsonTask {

    CloudSettingsSaver(Context context) {
        this.context = context;
    }

    final Context context;

    @Override
    public void run() {
        try {
            // json is inherited from AdUtils.AdConfigJsonTask and must be set before run(); a null
            // or malformed value throws and nothing is saved.
            JSONObject json = new JSONObject(this.json);
            Context context = this.context;

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("cloudsetting",
                            0)
                    .edit();

            // Keys missing from the JSON leave their earlier stored values alone.
            if (json.has("updateFrequency")) {
                int updateFrequency = json.getInt("updateFrequency");
                editor.putInt("updateFrequency",
                        updateFrequency);
            }
            if (json.has("enableFBAd")) {
                boolean enableFbAd = json.getBoolean("enableFBAd");
                editor.putBoolean("enableFBAd",
                        enableFbAd);
            }

            if (json.has("disabledFBCountryList")) {
                // The list may come as a string that holds a JSON array or as a nested array,
                // since getString returns the array's text: "[\"a\",\"b\",\"a\"]" parses to three
                // items.
                String country = json.getString("disabledFBCountryList");
                JSONArray cs = new JSONArray(country);

                // A HashSet collapses duplicates, so the example above stores the set {a, b}.
                Set<String> set = new HashSet<>();
                for (int i = 0; i < cs.length(); i++) {
                    set.add(cs.getString(i));
                }
                // Stored as the serialized form of the Set, so readers must decode it through
                // SerializeUtils rather than as a preference string set.
                editor.putString("disabledFBCountryList", SerializeUtils.serialize((Serializable) set));
            }

            if (json.has("mpeg4DeviceList")) {
                String device = json.getString("mpeg4DeviceList");
                JSONArray deviceList = new JSONArray(device);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < deviceList.length(); i++) {
                    set.add(deviceList.getString(i));
                }
                editor.putString("mpeg4DeviceList", SerializeUtils.serialize((Serializable) set));
            }

            if (json.has("imageFilterBlackList")) {
                String imageFilter = json.getString("imageFilterBlackList");
                JSONArray imageFilterList = new JSONArray(imageFilter);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < imageFilterList.length(); i++) {
                    set.add(imageFilterList.getString(i));
                }
                editor.putString("imageFilterBlackList", SerializeUtils.serialize((Serializable) set));
            }

            if (json.has("imageFilterWhiteList")) {
                String imageFilter = json.getString("imageFilterWhiteList");
                JSONArray imageFilterList = new JSONArray(imageFilter);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < imageFilterList.length(); i++) {
                    set.add(imageFilterList.getString(i));
                }
                editor.putString("imageFilterWhiteList", SerializeUtils.serialize((Serializable) set));
            }

            if (json.has("videoBlackList")) {
                String videoFilter = json.getString("videoBlackList");
                JSONArray videoFilterList = new JSONArray(videoFilter);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < videoFilterList.length(); i++) {
                    set.add(videoFilterList.getString(i));
                }
                editor.putString("videoBlackList", SerializeUtils.serialize((Serializable) set));
            }

            if (json.has("collectLogDeviceList")) {
                String videoFilter = json.getString("collectLogDeviceList");
                JSONArray videoFilterList = new JSONArray(videoFilter);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < videoFilterList.length(); i++) {
                    set.add(videoFilterList.getString(i));
                }
                editor.putString("collectLogDeviceList", SerializeUtils.serialize((Serializable) set));
            }
            if (json.has("blurFixDeviceList")) {
                String blurFixDevice = json.getString("blurFixDeviceList");
                JSONArray imageFilterList = new JSONArray(blurFixDevice);

                Set<String> set = new HashSet<>();
                for (int i = 0; i < imageFilterList.length(); i++) {
                    set.add(imageFilterList.getString(i));
                }
                editor.putString("blurFixDeviceList", SerializeUtils.serialize((Serializable) set));
            }
            if (json.has("minVersionToSendLog")) {
                int minVersionToSendLog = json.getInt("minVersionToSendLog");
                editor.putInt("minVersionToSendLog",
                        minVersionToSendLog);
            }
            if (json.has("showAppWallEntrance")) {
                editor.putBoolean("showAppWallEntrance",
                        json.getBoolean("showAppWallEntrance"));
            }

            // enableFanNativeInResultPage
            if (json.has("enableFanNativeInResultPage")) {
                editor.putBoolean("enableFanNativeInResultPage",
                        json.getBoolean("enableFanNativeInResultPage"));
            }

            // Stamped on every successful run, even when the JSON holds none of the known keys.
            editor.putLong("lastLoadTime",
                    System.currentTimeMillis());

            // Unlike the keys above, these two are always written: if the JSON lacks them, "" and
            // 0 replace any earlier values.
            editor.putString("update",
                    json.optString("update",
                            ""));

            editor.putInt("videoAdPosition",
                    json.optInt("videoAdPosition", 0));

            // commit() writes synchronously, and its returned boolean is not checked.
            editor.commit();
        } catch (Exception e) {
            // Reached before commit, so every change queued on the editor in this run is
            // discarded.
            e.printStackTrace();
        }
    }
}
