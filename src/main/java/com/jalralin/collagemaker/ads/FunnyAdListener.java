/*
 * Callback for the funny ad created by ParticleAdController: on a load timeout or on close it logs
 * an event through CollageUtils and then finishes the host activity, so either outcome ends the
 * screen.
 */
package com.jalralin.collagemaker.ads;

import com.jalralin.collagemaker.config.CollageUtils;

import com.obrobex.funnyad.FunnyAd;

class FunnyAdListener implements FunnyAd.Callback
{
    final ParticleAdController host;
    FunnyAdListener(ParticleAdController controller)
    {
        this.host = controller;
    }

    @Override
    public void onTimeout()
    {
        CollageUtils.logSelectContent(host.activity, "AD", "情趣广告加载超时");
        host.activity.finish();
    }

    @Override
    public void onClose()
    {
        // The logged text records whether the ad was shown, read from the controller's shown flag.
        CollageUtils.logSelectContent(host.activity, "AD",
                "关闭情趣广告：" + (host.shown ? "已展示" : "未展示"));
        host.activity.finish();
    }
}
