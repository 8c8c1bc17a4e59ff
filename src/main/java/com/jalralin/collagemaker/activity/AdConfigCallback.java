package com.jalralin.collagemaker.activity;

/**
 * Applies the remote "common_config" value to the application once a fetch reports success.
 */
class AdConfigCallback implements com.obrobex.baseadlib.b.c_2.a_2 {

    final CollageMakerApplication application;

    AdConfigCallback(CollageMakerApplication application) {
        this.application = application;
    }

    @Override
    public void a(boolean isSuccess) {
        // On failure nothing is applied, so the previous config stays in effect.
        if (isSuccess) {
            String params = b.c.c.d.a_2.c().a("common_config");
            application.applyCommonConfig(params);
        }
    }
}
