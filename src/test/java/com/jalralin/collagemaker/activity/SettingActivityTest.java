package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * J25 settings, J26 privacy policy, J29 feedback: the settings list opened from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    private static SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps the row with the given setting id. */
    private static void clickRow(SettingActivity settings, int id) {
        ListView list = settings.findViewById(R.id.setting_list);
        int i = indexOf(settings, id);
        list.performItemClick(settings.mAdapter.getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void choosesHighResolutionForSaving() {
        SettingActivity settings = openSettings();
        clickRow(settings, 11);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), settings.getString(R.string.high_resolution)).performClick();

        assertTrue(Preferences.isHighResolutionEnabled(settings));
        assertFalse(dialog.isShowing());
        assertEquals(settings.getString(R.string.high_resolution), settings.mAdapter.getSettingItem(1).getDescription());
    }

    @Test
    public void switchesLanguageAndRestarts() {
        SettingActivity settings = openSettings();
        clickRow(settings, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);

        assertEquals("Español", Preferences.getLanguage(settings));
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals("es", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void savePathAsksForStorageThenTakesTheTypedFolder() {
        SettingActivity settings = openSettings();
        clickRow(settings, 2);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(
                com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment.class.getName()));
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        TestSupport.grantStorage();
        settings.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        java.io.File folder = new java.io.File(settings.getExternalFilesDir(null), "Collages");
        folder.mkdirs();
        ((EditText) withText(dialog.getWindow().getDecorView(), Preferences.getSavePath(settings))).setText(folder.getPath());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder.getPath(), Preferences.getSavePath(settings));
    }

    /** J31: after a second refusal only the system settings can grant the access. */
    @Test
    public void savePathSendsToSystemSettingsAfterTwoRefusals() {
        SettingActivity settings = openSettings();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        clickRow(settings, 2);
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        settings.onRequestPermissionsResult(2, storage, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.hasDeniedStorageAccess(settings));

        clickRow(settings, 2);
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        settings.onRequestPermissionsResult(2, storage, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + settings.getPackageName(), system.getDataString());
    }

    @Test
    public void restoreEndsWithTheUnpaidAnswer() {
        SettingActivity settings = openSettings();
        clickRow(settings, 3);
        TestSupport.idleUntil("the restore answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(android.support.design.a.b_2.g(settings));
    }

    @Test
    public void opensThePrivacyPolicyPage() {
        SettingActivity settings = openSettings();
        clickRow(settings, 7);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.web_view);
        assertEquals(AppConstants.policyUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppConstants.policyUrl.endsWith("website/collage/policy.html"));
        policy.findViewById(R.id.btn_close).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndMailsAFilledOne() {
        SettingActivity settings = openSettings();
        clickRow(settings, 4);
        Dialog dialog = ((android.support.v4.app.DialogFragment) settings.getSupportFragmentManager().getFragments()
                .get(settings.getSupportFragmentManager().getFragments().size() - 1)).getDialog();
        View submit = dialog.findViewById(R.id.submit_btn);
        assertFalse(submit.isEnabled());

        ((EditText) dialog.findViewById(R.id.feedback_edit)).setText("The save button hides");
        assertTrue(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The save button hides"));
    }

    /** Consume Purchases and the other debug rows show only in a debuggable build. */
    @Test
    public void debugRowsStayOutOfReleaseBuilds() {
        android.content.pm.ApplicationInfo info = org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity release = openSettings();
        assertEquals(-1, indexOf(release, 9));

        info.flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity debug = openSettings();
        clickRow(debug, 9);
        assertNotNull(android.support.design.a.b_2.a(debug,
                com.jalralin.collagemaker.activity.fragment.commonfragment.ConsumePurchasesFragment.class));
    }

    private static int indexOf(SettingActivity settings, int id) {
        SettingAdapter adapter = settings.mAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getSettingId(i) == id) {
                return i;
            }
        }
        return -1;
    }
}
