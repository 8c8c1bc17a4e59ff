/*
 * Inflates each layout resource listed in the generated R.layout class, with a started
 * MainActivity as the context, and skips layouts whose names carry the support, design and
 * material library prefixes. Failures are gathered instead of thrown at once, so one run names
 * every broken layout.
 */
package com.jalralin.collagemaker.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Every layout of the app inflates with the app's theme and its custom views.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // setup() takes the activity through create, start and resume, and inflating through it
        // applies the activity's theme to each layout.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (Field field : R.layout.class.getFields()) {
            if (!field.getName().startsWith("abc_") && !field.getName().startsWith("design_")
                    && !field.getName().startsWith("notification_") && !field.getName().startsWith("select_dialog_")
                    && !field.getName().startsWith("support_simple_") && !field.getName().startsWith("mtrl_")) {
                try {
                    // The fields of R.layout are static ints, so getInt(null) reads the resource
                    // id without an instance. Each layout is attached to a fresh FrameLayout so
                    // its root layout parameters resolve against a parent. Only a
                    // RuntimeException, such as an inflation error, is recorded; anything else
                    // ends the test.
                    inflater.inflate(field.getInt(null), new FrameLayout(activity), true);
                } catch (RuntimeException e) {
                    failed.add(field.getName() + ": " + e);
                }
            }
        }
        // The message lists each failed layout name with its exception, and stays empty on
        // success.
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
