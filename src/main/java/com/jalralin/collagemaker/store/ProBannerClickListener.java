/*
 * Click handler that logs a user event carrying the detail fragment's tag, then shows the
 * subscription screen in the full-screen container.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.config.CollageUtils;

import photocollage.photoeditor.photocollageeditor.R;

class ProBannerClickListener
    implements android.view.View.OnClickListener
{

    final BaseStoreDetailFragment fragment;

    ProBannerClickListener(BaseStoreDetailFragment basestoredetailfragment)
    {
        fragment = basestoredetailfragment;
    }

    @Override
    public void onClick(View view)
    {
        CollageUtils.logUserEvent(fragment.appContext, (new StringBuilder("\u4ed8\u8d39\u5546\u54c1\u8be6\u60c5\u9875\u70b9\u51fb\u8ba2\u9605\u6309\u94ae\uff1a")).append(fragment.mTag).toString());
        Bundle bundle = new Bundle();
        // The tag also builds the PRO_FROM argument: a tag of Frames gives Detail_Frames, which
        // passes the origin of the click to the subscription screen.
        bundle.putString("PRO_FROM", (new StringBuilder("Detail_")).append(fragment.mTag).toString());
        android.support.design.a.b_2.showFragment((AppCompatActivity)fragment.getActivity(), SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true, true);
    }
}
