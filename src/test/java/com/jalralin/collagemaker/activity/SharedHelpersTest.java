/*
 * Checks, under Robolectric, the shared preference gates for locked packs, remove-ads and Pro, and
 * the fragment helpers that show, find, pop and remove fragments on the home screen. Fragment
 * transactions are only posted to the main looper, so each step that shows or removes a fragment
 * calls idle() before its checks. tearDown resets static state after every test, so preferences
 * and listeners set here do not reach the next test.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.a.b_2;
import android.support.v4.app.Fragment;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ProCelebrateFrament;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * The shared helpers the jobs rest on: the lock, Pro and ads gates and the fragment helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, even one that fails, so the next test always starts
        // from reset static state.
        TestSupport.resetStaticState();
    }

    @Test
    public void packsStartLockedAndProOrRemoveAdsTurnTheAdsOff() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // Records each changed preference key, so the end of the test can check that the
        // SubscribePro write reached a registered listener.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> heard.add(key);
        b_2.a(listener);
        assertTrue(b_2.a(app, "any_pack")); // no record: locked
        b_2.a(app, "any_pack", false);
        assertFalse(b_2.a(app, "any_pack"));
        assertTrue(b_2.a(app));

        // The remove-ads flag is written straight into the preferences from b_2.c, under the same
        // string AdsJobTest passes as the purchase id.
        b_2.c(app).edit().putBoolean("photocollage.photoeditor.photocollageeditor.removeads", true).apply();
        assertTrue(b_2.f(app));
        assertFalse(b_2.g(app));
        assertFalse(b_2.a(app));
        // Remove-ads is turned off in the same edit that sets SubscribePro, so the last ads
        // assertion depends on Pro alone.
        b_2.c(app).edit().putBoolean("photocollage.photoeditor.photocollageeditor.removeads", false)
                .putBoolean("SubscribePro", true).apply();
        assertTrue(b_2.g(app));
        assertFalse(b_2.a(app));
        // The listener is taken off only after both edits, so the SubscribePro change it recorded
        // is still checked below.
        b_2.b(listener);
        assertTrue(heard.contains("SubscribePro")); // the store pages and panels listen for it
    }

    @Test
    public void fragmentHelpersAddFindAndCloseThroughTheHomeScreen() {
        // setup() takes the home activity through create, start and resume, so its full-screen
        // container exists before a fragment goes into it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("PRO_FROM", "Home");
        // The Bundle becomes the fragment's arguments, and the PRO_FROM value is read back from
        // them below.
        b_2.showFragment(main, SubscribeProFragment.class, args, R.id.full_screen_fragment_for_pro, true, true);
        idle();
        Fragment pro = b_2.findFragment(main, SubscribeProFragment.class);
        // The fragment's view must sit directly inside full_screen_fragment_for_pro, the container
        // id passed to showFragment.
        assertSame(main.findViewById(R.id.full_screen_fragment_for_pro), ((android.view.View) pro.getView().getParent()));
        assertEquals("Home", pro.getArguments().getString("PRO_FROM"));
        assertTrue(b_2.isFragmentShown(main, SubscribeProFragment.class));
        // One entry, because the show went onto the back stack, which the pop below then empties.
        assertEquals(1, b_2.getBackStackCount(main));
        b_2.popFragment(main, SubscribeProFragment.class); // back
        idle();
        assertFalse(b_2.isFragmentShown(main, SubscribeProFragment.class));
        assertEquals(0, b_2.getBackStackCount(main));

        b_2.showFragment(main, SubscribeProFragment.class, args, R.id.full_screen_fragment_for_pro, true, true);
        idle();
        b_2.removeFragment(main, SubscribeProFragment.class); // close
        idle();
        assertNull(b_2.findFragment(main, SubscribeProFragment.class));

        // Two shows are queued before a single idle, so both transactions run together and leave
        // two back-stack entries.
        b_2.showFragment(main, SubscribeProFragment.class, args, R.id.full_screen_fragment_for_pro, true, true);
        b_2.showFullScreenFragment(main, ProCelebrateFrament.class, null, true, true, false);
        idle();
        assertEquals(2, b_2.getBackStackCount(main));
        // One call empties the whole back stack, so neither fragment is left afterwards.
        b_2.popAllFragments(main); // close all
        idle();
        assertEquals(0, b_2.getBackStackCount(main));
        assertNull(b_2.findFragment(main, ProCelebrateFrament.class));
        assertNull(b_2.findFragment(main, SubscribeProFragment.class));
    }

    /**
     * Runs every task now due on the main looper, where posted work otherwise waits until the test
     * idles it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
