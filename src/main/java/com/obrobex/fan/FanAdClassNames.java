package com.obrobex.fan;

/**
 * Adapter classes of the Audience Network placements. Only the rewarded video adapter is part of
 * this build; the loaders report the others as unavailable and go on to the next request.
 */
public class FanAdClassNames {
    public static final String interstitial = "com.obrobex.fan.FanInterstitial";
    /**
     * Taken from the class itself so it follows a rename. The other names are plain strings,
     * checked only when a loader creates them.
     */
    public static final String rewardedVideo = FanRewardedVideoAdapter.class.getName();
    public static final String result = "com.obrobex.fan.FanResultInterstitial";
    public static final String nativeBanner = "com.obrobex.fan.FanNativeBanner";
    public static final String banner = "com.obrobex.fan.FanBanner";
}
