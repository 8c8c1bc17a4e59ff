/*
 * Decides whether an interstitial may follow a photo save. loadConfig reads the enable flag from
 * the remote common_config JSON when remote config is on, falls back to the local JSON, and reads
 * the two intervals through AdConfigUtils. shouldShowPhotoInterstitial compares stored save counts
 * against those intervals.
 */
package com.jalralin.collagemaker.ads.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.Preferences;
import com.obrobex.baseadlib.config.AdConfigUtils;
import com.obrobex.baseadlib.config.RemoteConfig;

import org.json.JSONObject;

public class PhotoInterstitialConfig
{
    private boolean enabled = true;
    private int photoInterval = 1;
    private int firstInterval = 1;

    public PhotoInterstitialConfig(boolean enabled, int photoInterval, int firstInterval)
    {
        this.enabled = enabled;
        this.photoInterval = photoInterval;
        this.firstInterval = firstInterval;
    }

    public static boolean shouldShowPhotoInterstitial(Context context)
    {
        PhotoInterstitialConfig config = loadConfig(context);
        if(!config.enabled)
        {
            return false;
        }
        // Saves counted since the last interstitial, or 0 if none is stored.
        int saveTimes = Preferences.getPreferences(context).getInt("PhotoSaveTimesSinceLastInterstitial", 0);
        // Before the first photo interstitial has finished, firstInterval applies instead of
        // photoInterval.
        if(Preferences.getPreferences(context).getBoolean("isFirstPhotoInterstitialFinished", false))
        {
            // The count is compared with the interval minus one: with interval 3 the result is
            // true from saveTimes 2, and with interval 1 it is true from saveTimes 0.
            return saveTimes >= config.photoInterval - 1;
        }
        else
        {
            return saveTimes >= config.firstInterval - 1;
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public static PhotoInterstitialConfig loadConfig(Context context)
    {
        boolean enabled = true;
        boolean resolved = false;
        if(AdConfigUtils.isRemoteConfigEnabled(context))
        {
            try
            {
                // key starts null, so it is always replaced by common_config.
                String key = null;
                String defaultString = "";
                if (TextUtils.isEmpty(key))
                {
                    key = "common_config";
                }
                String config = RemoteConfig.getInstance(null).getConfigString(key, defaultString);
                if(!TextUtils.isEmpty(config))
                {
                    JSONObject jsonObject = new JSONObject(config);
                    if(jsonObject.has("enablePhotoInterstitial"))
                    {
                        // resolved is set only when the remote JSON has the key, so a missing key
                        // or a parse error falls through to the local config.
                        enabled = jsonObject.optBoolean("enablePhotoInterstitial", true);
                        resolved = true;
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // fall back to the local config when the remote one gave no value
        if(!resolved)
        {
            String config = AdConfigUtils.getLocalConfig(context);
            // An empty local string skips parsing and keeps enabled at its default of true; a JSON
            // error is printed and also keeps the current value.
            if(!config.equals(""))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(config);
                    if(jsonObject.has("enablePhotoInterstitial"))
                    {
                        enabled = jsonObject.optBoolean("enablePhotoInterstitial", true);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        // Both intervals default to 1, which with the minus-one comparison makes every save
        // qualify.
        int interval = AdConfigUtils.getConfigInt(context, "photoInterstitialInterval", 1);
        int firstInterval = AdConfigUtils.getConfigInt(context, "firstPhotoInterstitialInterval", 1);
        return new PhotoInterstitialConfig(enabled, interval, firstInterval);
    }
}
