package com.jalralin.collagemaker.config;

class SelfAdConfigSuccessListener implements b.c.a.a.c.c_2<Void> {
    SelfAdConfigSuccessListener(SelfAdConfigFetcher owner) {
        this.owner = owner;
    }

    @Override
    public void a(b.c.a.a.c.g_2<Void> task) {

        // The same object is used for the fetch in SelfAdConfigFetcher. It is called before
        // "self_ad_config" is read.
        b.c.c.d.a_2.c().a();

        String string = b.c.c.d.a_2.c().a("self_ad_config");

        // Stores the value under the same key the failure path uses, so readers see one key either
        // way.
        com.obrobex.baseadlib.b.d_2.f(owner.context).edit().putString("self_ad_config", string).apply();

        AdUtils.onSelfAdConfigFetched(owner.context);
    }

    final SelfAdConfigFetcher owner;
}
