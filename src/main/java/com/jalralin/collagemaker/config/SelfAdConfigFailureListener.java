package com.jalralin.collagemaker.config;

class SelfAdConfigFailureListener implements b.c.a.a.c.e_2 {
    SelfAdConfigFailureListener(SelfAdConfigFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object obj) {

        // Failure still reads the current "self_ad_config" value and forwards it, so the callback
        // below runs on both outcomes.
        b.c.c.d.a_2.c().a();

        String string = b.c.c.d.a_2.c().a("self_ad_config");

        com.obrobex.baseadlib.b.d_2.e(owner.context, "self_ad_config", string);

        AdUtils.onSelfAdConfigFetched(owner.context);
    }

    final SelfAdConfigFetcher owner;
}
