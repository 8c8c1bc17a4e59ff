/*
 * A test forces the save made on the way to the result page to fail and follows the error through
 * two dialogs. ErrInfoCodeFragment shows the out-of-memory tip with code 261. Its report button
 * opens ReportFragment, prefilled with the same tip. Submitting starts a chooser that wraps a mail
 * intent whose text and subject carry the tip, its length and the code.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.TestSupport;
import com.jalralin.collagemaker.appdata.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import photocollage.photoeditor.photocollageeditor.R;

/**
 * Error report: a save that fails shows its code and offers to mail a report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveErrorReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestSupport.resetStaticState();
    }

    @Test
    public void aFailedSaveIsReportedByMail() throws Exception {
        TestSupport.grantStorage();
        // Storage is marked mounted, so the failure comes from the save folder and not from
        // missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageEditActivity editor = EditorTestSupport.singlePhotoEditor();
        // The save folder turns out to be a file, so no size can be written.
        File notAFolder = new File(app.getExternalFilesDir(null), "Collages");
        // A plain file is made at the path the save will use as its folder.
        notAFolder.createNewFile();
        Preferences.setSavePath(app, notAFolder.getPath());
        ImageResultActivity page = EditorTestSupport.resultPage(editor).get();

        // The save finishes later than the result page opens, so the looper is idled until the
        // error fragment is present.
        TestSupport.idleUntil("the error", () -> page.getSupportFragmentManager().findFragmentByTag("ErrInfoCodeFragment") != null);
        DialogFragment error = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ErrInfoCodeFragment");
        String message = app.getString(R.string.oom_tip);
        // The description is the tip followed by the code in parentheses, as in "<tip> (261)".
        assertEquals(message + " (261)", ((android.widget.TextView) error.getDialog().findViewById(R.id.tv_desc)).getText().toString());
        error.getDialog().findViewById(R.id.btn_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment report = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ReportFragment");
        // The report text is prefilled with the tip alone, without the code.
        assertEquals(message, ((EditText) report.getDialog().findViewById(R.id.feedback_edit)).getText().toString());
        report.getDialog().findViewById(R.id.submit_btn).performClick();
        // Submitting starts a chooser; the mail itself is its EXTRA_INTENT.
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(message));
        // The subject starts with the tip's length and the code, each in parentheses, and then the
        // feedback subject: a 40-character tip gives "(40)(261)" followed by that string.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(
                "(" + message.length() + ")(261)" + app.getString(R.string.feedback_subject)));
    }
}
