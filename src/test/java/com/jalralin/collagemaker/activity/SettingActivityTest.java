/*
 * Tests for SettingActivity open it the way a user does, through the home screen's settings
 * button. They tap list rows by setting id instead of by position, because the rows shown can
 * change: the Pro row gives way to the General header, and some rows appear only in debuggable
 * builds. Helpers map an id to a row position through the adapter, find views in dialogs by their
 * text, and type into the save path dialog. The tests cover resolution, language restart, the save
 * path with its storage permission flow, purchase restore, the privacy page, feedback mail and the
 * debug-only rows.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.activity.adapter.SettingAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Settings, privacy policy and feedback: the settings list opened from the home screen.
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
        // The test checks that the button started SettingActivity, then builds it with that same
        // intent so any extras carry over.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps the row with the given setting id. */
    private static void clickRow(SettingActivity settings, int id) {
        ListView list = settings.findViewById(R.id.setting_list);
        // Positions come from the adapter's setting ids, since the row order depends on the build
        // and the purchase state.
        int i = indexOf(settings, id);
        // getView builds the row directly from the adapter, and the position doubles as the item
        // id passed to the click.
        list.performItemClick(settings.mAdapter.getView(i, null, list), i, i);
        // Idled so that dialogs and fragments posted by the click are showing before the caller
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search returns the first TextView whose text equals the given string, or null.
     * contentEquals compares the characters of any CharSequence, styled text included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // For a view that is not a ViewGroup the loop runs zero times, so leaves end the search.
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
        // Setting id 11 opens the resolution choice dialog.
        clickRow(settings, 11);
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), settings.getString(R.string.high_resolution)).performClick();

        assertTrue(Preferences.isHighResolutionEnabled(settings));
        assertFalse(dialog.isShowing());
        // The choice becomes the description of the row at position 1.
        assertEquals(settings.getString(R.string.high_resolution), settings.mAdapter.getSettingItem(1).getDescription());
    }

    @Test
    public void switchesLanguageAndRestarts() {
        SettingActivity settings = openSettings();
        clickRow(settings, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 of the language list is taken to be Spanish; the view may be null because the
        // click is handled by position.
        dialog.getListView().performItemClick(null, 2, 2);

        assertEquals("Español", Preferences.getLanguage(settings));
        // Changing the language finishes the activity and starts it again, so the new locale
        // applies.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        assertEquals("es", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePathAsksForStorageThenMakesTheTypedFolderForTheNextSave() throws Exception {
        SettingActivity settings = openSettings();
        // Setting id 2 is the save path; without storage access it first shows
        // AllowStorageAccessFragment.
        clickRow(settings, 2);
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(
                com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment.class.getName()));
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        TestSupport.grantStorage();
        // Robolectric does not deliver permission answers, so the callback is called by hand with
        // request code 2 and result 0, PERMISSION_GRANTED.
        settings.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});

        // a folder that can't be made (a file is in the way) leaves the old one, with a message
        String old = Preferences.getSavePath(settings);
        File blocked = new File(settings.getCacheDir(), "blocked");
        assertTrue(blocked.createNewFile());
        // The folder can't be made because "blocked" is a file, so the path stays unchanged and an
        // ErrGeneralFragment is shown.
        typeSavePath(settings, blocked.getPath() + "/Collages");
        assertEquals(old, Preferences.getSavePath(settings));
        assertTrue(settings.getSupportFragmentManager().getFragments().stream().anyMatch(ErrGeneralFragment.class::isInstance));

        // a new folder is made and takes the next save
        File folder = new File(settings.getExternalFilesDir(null), "Collages");
        // With access now granted, the row opens the path dialog straight away.
        clickRow(settings, 2);
        typeSavePath(settings, folder.getPath());
        assertEquals(folder.getPath(), Preferences.getSavePath(settings));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Statistics are registered for the new folder, so the save finds free space there.
        ShadowStatFs.registerStats(folder, 100000, 50000, 50000);
        ImageEditActivity editor = EditorTestSupport.openEditor(16,
                TestSupport.photo(settings.getCacheDir(), "a.jpg", Color.RED, Color.BLUE));
        EditorTestSupport.save(editor);
        // Exactly one JPEG lands in the typed folder, which was made when the path was confirmed.
        assertEquals(1, folder.list((dir, name) -> name.endsWith(".jpg")).length);
    }

    /** Types the path into the open save path dialog and confirms it. */
    private static void typeSavePath(SettingActivity settings, String path) {
        // The path field is found by the current save path, which the dialog shows prefilled.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) withText(dialog.getWindow().getDecorView(), Preferences.getSavePath(settings))).setText(path);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After a second refusal only the system settings can grant the access. */
    @Test
    public void savePathSendsToSystemSettingsAfterTwoRefusals() {
        SettingActivity settings = openSettings();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        clickRow(settings, 2);
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        // Result -1 is PERMISSION_DENIED; the first refusal is stored as a preference.
        settings.onRequestPermissionsResult(2, storage, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Preferences.hasDeniedStorageAccess(settings));

        clickRow(settings, 2);
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        settings.onRequestPermissionsResult(2, storage, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        // After the second refusal the same button opens this app's details page in system
        // settings instead of asking again.
        settings.findViewById(R.id.btn_allow_storage_access).performClick();
        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:" + settings.getPackageName(), system.getDataString());
    }

    /** The unpaid answer keeps the Pro row; a restore that finds Pro shows the General header at once. */
    @Test
    public void restoreEndsWithTheUnpaidAnswerOrShowsARestoredPro() throws Exception {
        SettingActivity settings = openSettings();
        // Setting id 3 restores purchases; with no purchases the answer is a toast and the dialog
        // closes.
        clickRow(settings, 3);
        TestSupport.idleUntil("the restore answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(android.support.design.a.b_2.g(settings));
        // View type 3 at position 0 is the Pro row that stays while nothing is paid.
        assertEquals(3, settings.mAdapter.getItemViewType(0));

        // The test purchases are cleared in finally, so later tests see none even if the click
        // throws.
        BillingClient.setTestPurchases("subs", Collections.singletonList(
                TestSupport.purchase("photocollage.photoeditor.photocollageeditor.vip.permanent")));
        try {
            clickRow(settings, 3);
        } finally {
            BillingClient.setTestPurchases("subs", null);
        }
        // Once Pro is found, position 0 turns into a type 0 header with the General title.
        assertEquals(0, settings.mAdapter.getItemViewType(0));
        assertEquals(settings.getString(R.string.setting_general_title), settings.mAdapter.getSettingItem(0).getTitle());
    }

    @Test
    public void opensThePrivacyPolicyPage() {
        SettingActivity settings = openSettings();
        // Setting id 7 opens PolicyActivity.
        clickRow(settings, 7);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.web_view);
        // The WebView shadow records the URL the page loaded.
        assertEquals(AppConstants.policyUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(AppConstants.policyUrl.endsWith("website/collage/policy.html"));
        policy.findViewById(R.id.btn_close).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyTextAndMailsAFilledOne() {
        SettingActivity settings = openSettings();
        // Setting id 4 adds the feedback dialog fragment; it is the last fragment in the manager's
        // list.
        clickRow(settings, 4);
        Dialog dialog = ((android.support.v4.app.DialogFragment) settings.getSupportFragmentManager().getFragments()
                .get(settings.getSupportFragmentManager().getFragments().size() - 1)).getDialog();
        View submit = dialog.findViewById(R.id.submit_btn);
        // Submit stays disabled while the text is empty and turns enabled once text is typed.
        assertFalse(submit.isEnabled());

        ((EditText) dialog.findViewById(R.id.feedback_edit)).setText("The save button hides");
        assertTrue(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Submitting starts a chooser that wraps a SEND_MULTIPLE mail whose text begins with the
        // typed feedback.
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
        // The flag is cleared on the shared ApplicationInfo before the list is built, so setting
        // id 9 has no row and its index is -1.
        info.flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity release = openSettings();
        assertEquals(-1, indexOf(release, 9));

        // With the flag set again, a fresh settings screen lists row 9, and tapping it adds
        // ConsumePurchasesFragment.
        info.flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity debug = openSettings();
        clickRow(debug, 9);
        assertNotNull(android.support.design.a.b_2.findFragment(debug,
                com.jalralin.collagemaker.activity.fragment.commonfragment.ConsumePurchasesFragment.class));
    }

    /**
     * A linear scan over the adapter returns the first position with the setting id, or -1 when no
     * row has it.
     */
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
