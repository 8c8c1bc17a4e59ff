/*
 * Static helpers for saving, sharing, toasts and diagnostics, mostly built on the save path stored
 * in Preferences. Folder getters add a hidden subfolder to that path and ask
 * PathUtils.createDirectoryAsync to create it, so a caller that writes at once must create the
 * folder itself, as resolveImagePath does. The share methods build an ACTION_SEND intent that
 * carries a FileProvider content URI above API 23 and a file URI otherwise. shareFileToApp targets
 * one package and, when that package is absent or cannot be launched, shows a dialog offering a
 * download or another app. UI helpers post work through runOnUiThread and reuse one shared Toast,
 * and the feedback and crash helpers gather device data or forward exceptions to Crashlytics.
 */
package com.jalralin.collagemaker.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.fileutils.DimensionUtils;
import com.jalralin.baseutils.fileutils.LogUtils;
import com.jalralin.baseutils.fileutils.PathUtils;
import com.crashlytics.android.Crashlytics;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CustomToast;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.FileProvider;
import com.jalralin.collagemaker.appdata.Preferences;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import photocollage.photoeditor.photocollageeditor.R;

public class AppUtils {
    /**
     * Created lazily with the application context on the first showToastWithOffset call and reused
     * afterwards, so a new message replaces the text of the current toast instead of queueing a
     * second one.
     */
    private static Toast toast;

    public static String tempSuffix = ".temp";
    public static String fileProviderSuffix = ".fileprovider";

    /**
     * Joins the parts with "/" and creates nothing. Example: save path "/storage/x", folder "a"
     * and file "b.jpg" give "/storage/x/a/b.jpg"; a folder ending in "/" would give a doubled
     * separator.
     */
    public static String getSaveSubPath(Context context, String folder, String fileName) {
        return Preferences.getSavePath(context) + "/" + folder + "/" + fileName;
    }

    public static String getPackageName2() {
        // Resolves through the application context, so it needs no Activity and works from any
        // component.
        Context context = CollageMakerApplication.getAppContext();
        return context.getPackageName();
    }

    public static void shareToInstagram(Activity activity, String type, String extraText) {
        // Arguments map onto shareFileToApp(activity, type, savePath, extra): the fixed package is
        // the target, this method's type argument is passed as the file path, and extraText is
        // passed as the MIME type.
        shareFileToApp(activity, "com.instagram.android", type, extraText);
    }

    public static String getLogDir(Context context) {
        // The path is returned right away, but the folder is made through createDirectoryAsync, so
        // it may not exist yet when the caller first uses it.
        String logDir = Preferences.getSavePath(context) + "/.log";
        PathUtils.createDirectoryAsync(logDir);
        return logDir;
    }

    public static boolean isNewUserVersion(Context context) {
        // A missing key yields -1, which never equals a real version code, so the method returns
        // false. It returns true only when the stored value equals the installed version code.
        int versionCode = Preferences.getPreferences(context).getInt("NewUserVersion", -1);
        int currentVersionCode = DimensionUtils.getVersionCode(context);
        if (versionCode == currentVersionCode) {
            return true;
        }
        return false;
    }

    public static Context getContext() {
        return CollageMakerApplication.getAppContext();
    }

    public static void loadIgTagsSetting(Context context) {
        int currentRandomForPercent = Preferences.getPreferences(context).getInt("IG_TAGS_AUTO_RANDOM_INT", -1);
        // -1 is the default for a key that was never written, and in that case the method returns
        // without reading the tags flag.
        if (currentRandomForPercent == -1) {
            return;
        }
        Preferences.getPreferences(context).getBoolean("isTurnOnTags", true);
    }

    /**
     * type is a package name, savePath is the file and extra is the MIME type. An installed target
     * with a non-empty path gets a targeted intent: request code 5 wrapped in a chooser for the IG
     * package, request code 4 for any other package. Otherwise the fallback dialog is used.
     */
    public static void shareFileToApp(Activity activity, String type, String savePath,
                                      String extra) {
        boolean isIGType = TextUtils.equals(type, "com.instagram.android");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // An empty path folds into "not installed", and the fallback below also needs a non-empty
        // path, so an empty savePath neither launches nor shows anything.
        boolean isAppInstalled = DimensionUtils.isAppInstalled(activity, type) && !TextUtils.isEmpty(savePath);
        if (isAppInstalled) {
            intent.setPackage(type);
            File shareFile = new File(savePath);
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri uri = FileProvider.getFileUri(activity, shareFile);
                    LogUtils.log("File Selector", "The selected file shared: " + uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, extra);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (IllegalArgumentException e) {
                    LogUtils.logError("File Selector",
                            "The selected file can't be shared: " + shareFile.toString(), e);
                }
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                intent.setType(extra);
                // setFlags replaces the flag set rather than adding to it; on this branch no other
                // flags have been set before it.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            //区分Ig和其他
            if (isIGType) {
                // Creates the folder tree under the target's external data directory before the
                // launch. Each mkdirs result is ignored, so a folder that cannot be made fails
                // silently and the share still goes ahead.
                String pakPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/com.instagram.android";
                File f0 = new File( pakPath + "/files/videos");
                if (!f0.exists()) {
                    f0.mkdirs();
                }
                File f1 = new File( pakPath + "/files/covers");
                if (!f1.exists()) {
                    f1.mkdirs();
                }
                File f2 = new File( pakPath + "/files/music");
                if (!f2.exists()) {
                    f2.mkdirs();
                }
                File f3 = new File( pakPath + "/files/rendered_videos");
                if (!f3.exists()) {
                    f3.mkdirs();
                }
                File f4 = new File( pakPath + "/caches");
                if (!f4.exists()) {
                    f4.mkdirs();
                }
            }
        }
        // Set when the target is not installed or the start call throws ActivityNotFoundException;
        // both cases lead to the same dialog.
        boolean needShowNoAppTips = false;
        try {
            if (isAppInstalled) {
                if (isIGType) {
                    activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share_to)) , 5);
                } else {
                    activity.startActivityForResult(intent, 4);
                }
                // Reached only when the start call returned without throwing, so a failed launch
                // never records the activity.
                AppState.isAppForeground = true;
                AppState.currentActivity = activity;
            } else {
                needShowNoAppTips = true;
            }
        } catch (ActivityNotFoundException e) {
            needShowNoAppTips = true;
        }
        // The fallback intent has no package set, so any app that handles ACTION_SEND for this
        // MIME type can receive it through ShareWithOtherAppListener.
        if (needShowNoAppTips && !TextUtils.isEmpty(savePath)) {
            File shareFile = new File(savePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri uri = FileProvider.getFileUri(activity, shareFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setDataAndType(uri, extra);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (IllegalArgumentException e) {
                    LogUtils.log("File Selector",
                            "The selected file can't be shared: " + shareFile.toString());
                }

            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                shareIntent.setType(extra);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            Dialog dialog = new Dialog(activity);
            //去掉dialog的标题，需要在setContentView()之前
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_app_dialog);
            Window dialogWindow = dialog.getWindow();
            // Colour 0 is fully transparent, so only the dialog layout's own background shows.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            String appName = "";
            // Only the six listed packages get a display name. Any other package leaves appName as
            // "", so the title, the content and the upper-cased download label are formatted with
            // an empty name.
            switch (type) {
                case "com.instagram.android":
                    appName = "Instagram";
                    break;
                case "com.facebook.katana":
                    appName = "Facebook";
                    break;
                case "com.twitter.android":
                    appName = "Twitter";
                    break;
                case "com.whatsapp":
                    appName = "Whatsapp";
                    break;
                case "com.facebook.orca":
                    appName = "Messenger";
                    break;
                case "com.google.android.youtube":
                    appName = "YouTube";
                    break;
            }
            String dialogTitle = String.format(activity.getString(R.string.app_not_installed_title), appName);
            String content = String.format(activity.getString(R.string.app_not_installed_content), appName);
            String downloadApp = String.format(activity.getString(R.string.app_not_installed_download_app), appName.toUpperCase());
            TextView mTvTile = (TextView) dialog.findViewById(R.id.no_app_dialog_title);
            TextView mTvContent = (TextView) dialog.findViewById(R.id.no_app_dialog_content);
            TextView mTvDownload = (TextView) dialog.findViewById(R.id.btn_download_app);
            TextView mTvCancel = (TextView) dialog.findViewById(R.id.btn_cancel);
            CollageUtils.setAvenirBlackTypeface2(activity, mTvCancel);
            mTvTile.setText(dialogTitle);
            mTvContent.setText(content);
            mTvDownload.setText(downloadApp);
            dialog.show();
            // The download listener receives the package name, the "other app" listener receives
            // the untargeted fallback intent, and cancel only dismisses; each of the three
            // listeners also receives the dialog.
            dialog.findViewById(R.id.btn_download_app).setOnClickListener(new DownloadAppListener(dialog, activity, type));
            dialog.findViewById(R.id.btn_share_with_other_app).setOnClickListener(new ShareWithOtherAppListener(activity, shareIntent, dialog));
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new DismissDialogListener(dialog));
        }
    }

    public static String getString2(int resId) {
        Context context = CollageMakerApplication.getAppContext();
        // Reads through the application context's resources instead of an Activity's.
        return context.getResources().getString(resId);
    }

    /**
     * Untargeted share started with request code 12. The EXTRA_KEY_SHARE_SELF flag and the raw
     * file path are added only inside the API 24+ branch, and only if getFileUri succeeds.
     */
    public static void shareSelfForResult(Activity activity, String savePath,
                                          String extra) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File shareFile = new File(savePath);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri uri = FileProvider.getFileUri(activity, shareFile);
                LogUtils.log("File Selector", "The selected file shared: " + uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, extra);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra("EXTRA_KEY_SHARE_SELF", true);
                //分享的图片路径
                intent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", savePath);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("File Selector",
                        "The selected file can't be shared: " + shareFile.toString(), e);
            }
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            intent.setType(extra);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        try {
            activity.startActivityForResult(intent, 12);
            AppState.isAppForeground = true;
        } catch (Exception e) {
            reportException(e);
            e.printStackTrace();
        }
    }

    public static String getDiskCacheDir(Context context) {
        // Same pattern as getLogDir: the hidden folder is requested asynchronously, so it can be
        // absent right after this returns.
        String diskCacheDir = Preferences.getSavePath(context) + "/.diskCache";
        PathUtils.createDirectoryAsync(diskCacheDir);
        return diskCacheDir;
    }


    public static void shareSelf(Activity activity, String savePath, String extra) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File shareFile = new File(savePath);
        // The package name is looked up here only to be logged.
        String packageName = activity.getApplicationContext().getPackageName();
        LogUtils.log("File Selector", "包名" + packageName);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri uri = FileProvider.getFileUri(activity, shareFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, extra);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (IllegalArgumentException e) {
                LogUtils.logError("File Selector",
                        "The selected file can't be shared: " + shareFile.toString(), e);
            }

        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            intent.setType(extra);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        // Unlike shareSelfForResult, both extras are added on every API level. The start call
        // below expects no result and catches only ActivityNotFoundException.
        intent.putExtra("EXTRA_KEY_SHARE_SELF", true);
        //分享的图片路径
        intent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", savePath);
        try {
            activity.startActivity(intent);
            AppState.isAppForeground = true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showTextOnUiThread(Activity activity, String text) {
        try {
            // A Throwable thrown while posting, for example by a destroyed activity, is printed
            // and swallowed; ToastRunnable runs later on the UI thread.
            activity.runOnUiThread(new ToastRunnable(activity, text));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one comma-separated line,
     * "AppVer:<name>,OS:<release>,Model:<model>,TimeZone:<short>,Space:<…>,ID:<uuid>,time:<epoch
     * ms>", with each label carrying its own leading comma.
     */
    public static String getAppInfo(Context mActivity) {
        String AppVer = "AppVer:" + DimensionUtils.getVersionName(mActivity);
        String OS = ",OS:" + Build.VERSION.RELEASE;
        String Model = ",Model:" + Build.MODEL;
        // The local variable named TimeZone shadows the imported class, so the class has to be
        // fully qualified on this line.
        String TimeZone = ",TimeZone:" + java.util.TimeZone.getDefault().getDisplayName(false,
                java.util.TimeZone.SHORT);
        String availSdCardSize = ",Space:" + android.support.design.a.b_2.getFreeSpace(Preferences.getSavePath(mActivity));
        String uuidInfo = ",ID:" + Preferences.getUuid(mActivity);

        String timSteamInfo = ",time:" + System.currentTimeMillis();
        return AppVer + OS + Model + TimeZone + availSdCardSize + uuidInfo + timSteamInfo;
    }

    public static String getCloudDir(Context context) {
        // Hidden folder, because of the leading dot, under the save path; like the other getters
        // it is created asynchronously.
        String logDir = Preferences.getSavePath(context) + "/.clound";
        PathUtils.createDirectoryAsync(logDir);
        return logDir;
    }

    public static String copyUriToTempFile(Context c, Uri u) {
        // Returns null for a null uri, for any exception, or when the copy reports failure.
        if (u == null)
            return null;
        try {
            File cacheDir = new File(getDiskCacheDir(c));
            // The suffix "mp4" has no dot, so the name ends in "<random>mp4". createTempFile
            // throws IOException if cacheDir does not exist yet, and that path also returns null.
            File file = File.createTempFile(android.support.design.a.b_2.md5Hex(u.toString()), "mp4", cacheDir);
                if (PathUtils.copyUriToFile(c, u, file.getAbsolutePath())) {
                    return file.getAbsolutePath();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File createSaveFile(Activity c, String ext) throws IOException {
        // The name is "PhotoCollage_<yyyyMMdd_HHmmss>_<random>" plus ".org" and ext; for example,
        // ext ".jpg" gives "….org.jpg", and "jpg" without a dot gives "….orgjpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "PhotoCollage_" + timeStamp + "_";
        String dir = Preferences.getSavePath(c);
        // The boolean result is ignored. The call still tries to create the folder and shows the
        // SD-card error on failure, after which createTempFile throws IOException if the folder is
        // still missing.
        isSaveDirWritable(c);
        File storageDir = new File(dir);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".org" + ext,       /* suffix */
                storageDir      /* directory */
        );
        LogUtils.log("AppUtils", "createNewFile:" + image.getAbsolutePath());
        return image;
    }

    /**
     * Startup work, run off the main thread: the default save folder is made and the self-ad
     * config is fetched.
     */
    public static void init() {
        getPhotoCollageDir();
        // run() is called directly, not on a new Thread, so init blocks its caller until the fetch
        // returns.
        new SelfAdConfigFetcher(getContext()).run();
    }

    public static String getPhotoCollageDir() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Collage";
        File f = new File(dir);
        // A plain file at this path would block mkdirs, so it is deleted first.
        if (f.exists() && !f.isDirectory()) {
            f.delete();
        }
        if (!f.exists()) {
            // mkdirs can return false even though another caller made the folder meanwhile;
            // isDirectory separates that case from a real failure. The result of the retry is
            // ignored and the path is returned either way.
            if (!f.mkdirs() && !f.isDirectory()) {
                // retry once
                f.mkdirs();
            }
        }
        return dir;
    }

    public static String getErrorName(int errorCode) {
        // Codes fall into blocks of 256: 0–3 general, 256–262 image saving, 512–518 filter,
        // 768–773 image loading. Any other code keeps ERROR_UNKNOWN.
        String name = "ERROR_UNKNOWN";
        switch (errorCode) {
            case 0:
                name = "ERROR_OK";
                break;
            case 1:
                name = "ERROR_SD_NOT_MOUNTED";
                break;
            case 2:
                name = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED";
                break;
            case 3:
                name = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED_EXCEPTION";
                break;
            //save image
            case 256:
                name = "ERROR_SAVE_IMAGE_SD_NOT_MOUNTED";
                break;
            case 257:
                name = "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE";
                break;
            case 258:
                name = "ERROR_SAVE_IMAGE_FILE_NOT_FOUND";
                break;
            case 259:
                name = "ERROR_SAVE_IMAGE_IO_EXCEPTION";
                break;
            case 261:
                name = "ERROR_SAVE_IMAGE_OOM";
                break;
            case 262:
                name = "ERROR_SAVE_IMAGE_APPLY_FILTER_FAILED";
                break;
            case 260:
                name = "ERROR_SAVE_IMAGE_OHER_EXCEPTION";
                break;
            //Apply filter
            case 513:
                name = "ERROR_APPLY_IAMGE_FILTER_LOAD_IMAGE_FAILED";
                break;
            case 512:
                name = "ERROR_APPLY_IAMGE_FILTER_INVALID_IMAGE_SIZE";
                break;
            case 514:
                name = "ERROR_APPLY_IAMGE_FILTER_SAVE_FILTERED_IMAGE_EXCEPTION";
                break;
            case 517:
                name = "ERROR_APPLY_IAMGE_FILTER_FINAL_OOM";
                break;
            case 516:
                name = "ERROR_APPLY_IAMGE_FILTER_NPE";
                break;
            case 515:
                name = "ERROR_APPLY_IAMGE_FILTER_NO_BITMAP_CREATED";
                break;
            case 518:
                name = "ERROR_APPLY_IAMGE_FILTER_OTHER_ERROR";
                break;
            //load image
            case 768:
                name = "ERROR_LOAD_IMAGE_FILE_NOT_FOUND";
                break;
            case 769:
                name = "ERROR_LOAD_IMAGE_IO_EXCEPTION";
                break;
            case 770:
                name = "ERROR_LOAD_IMAGE_NPE";
                break;
            case 771:
                name = "ERROR_LOAD_IMAGE_FILE_SECURITY_EXCEPTION";
                break;
            case 772:
                name = "ERROR_LOAD_IMAGE_INVALID_IMAGE_SIZE";
                break;
            case 773:
                name = "ERROR_LOAD_IMAGE_FAILED_NO_EXCEPTION";
                break;
        }
        // The numeric code is always appended. Example: 257 gives
        // "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE_257", and 4, which isSaveDirWritable passes, gives
        // "ERROR_UNKNOWN_4".
        return name + "_" + errorCode;
    }

    public static void showToastOnUiThread(Activity activity, String text, int duration, int offset) {
        try {
            // Same posting and error swallowing as showTextOnUiThread, but the duration and the
            // vertical offset are passed through.
            activity.runOnUiThread(new ToastWithOffsetRunnable(activity, text, duration, offset));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showSdCardError(Activity activity, int errorCode) {
        String pathTitle = activity.getResources().getString(R.string.setting_savepath_title);
        // The message embeds the save-path setting title, formatted on the calling thread before
        // the runnable is posted with the activity and the code.
        String contentMsg = String
                .format(activity.getString(R.string.sd_card_error), pathTitle);
        try {
            activity.runOnUiThread(new SdCardErrorRunnable(contentMsg, activity, errorCode));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs three steps in order. A missing folder that mkdirs cannot create gives code 2, and an
     * exception while creating it gives code 3. Then a probe file ".test.tmp" is created and
     * deleted, and if it never exists the result is code 4. Each failure shows the SD-card error
     * and returns false.
     */
    public static boolean isSaveDirWritable(Activity activity) {
        String dir = Preferences.getSavePath(activity);
        try {
            File file = new File(dir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    showSdCardError(activity, 2);
                    return false;
                }
            }
        } catch (Exception e) {
            showSdCardError(activity, 3);
            e.printStackTrace();
            return false;
        }
        File file2 = new File(dir, ".test.tmp");
        boolean isSaveDirWritable = false;
        try {
            file2.createNewFile();
            // createNewFile returns false for a file that already exists, but only exists() is
            // checked. A leftover probe therefore still counts as writable and is removed.
            if (file2.exists()) {
                isSaveDirWritable = true;
                file2.delete();
            }
        } catch (Exception e) {
            // The probe is removed on failure too, so a half-created file is not left in the
            // user's folder.
            if (file2.exists()) {
                file2.delete();
            }
            e.printStackTrace();
            isSaveDirWritable = false;
        }
        if (!isSaveDirWritable) {
            showSdCardError(activity, 4);
            return false;
        }
        return true;
    }

    public static void showToast(String text, int duration) {
        Context mContext = CollageMakerApplication.getAppContext();
        // The 60 dp default offset from the bottom is converted to pixels for the current screen
        // density.
        showToastWithOffset(text, duration, DimensionUtils.dp2px(mContext, 60.0f));
    }

    public static void showToastWithOffset(String text, int duration, int offset) {
        try {
            // Only the first call builds the toast; later calls reuse it with the new text,
            // duration and gravity.
            if (toast == null) {
                toast = CustomToast.makeText(CollageMakerApplication.getAppContext(), text, duration);
            }
            toast.setText(text);
            toast.setDuration(duration);
            // Gravity is set again on every call because showToastWithOffset can be called with
            // different offsets on the same shared toast.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearTempFiles(final Context context) {
        // CleanTempTask runs on a new unnamed thread; the method returns at once, with no way to
        // wait for it or check the result.
        new Thread(new CleanTempTask(context)).start();
    }

    /**
     * If the uri resolves to a local file, returns its path.
     * Otherwise copies the uri's content into the cloud dir and returns the copy's path,
     * or null if copying fails.
     */
    public static String resolveImagePath(Context c, Uri imageUri) {
        String path = PathUtils.getRealPathFromUri(c, imageUri);
        if (path == null) {
            String dir = AppUtils.getCloudDir(c);
            // getCloudDir makes the folder on another thread; the copy below needs it now.
            new File(dir).mkdirs();
            // Milliseconds in the name keep two copies made within the same second apart, giving
            // e.g. "PhotoCollage_<yyyyMMdd_HHmmss.SSS>.cloud".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
            String name = sdf.format(new Date());
            path = dir + "/" + "PhotoCollage_" + name + ".cloud";
            LogUtils.log("AppUtils", "copyCloudImageToFile : " + path);
            if (!PathUtils.copyUriToFile(c, imageUri, path)) {
                path = null;
            }
        }
        return path;
    }

    public static void sendFeedbackEmail(Activity activity, String customInfo, String title) {
        if (activity == null) {
            return;
        }
        // "v" plus versionName; it also forms the mail subject. If the package lookup fails it
        // stays "unknown" and versionCode stays 0.
        String versionName = "unknown";
        int versionCode = 0;
        try {
            versionName = "v"
                    + activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionName;
            versionCode = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        StringBuilder feedbackText = new StringBuilder();
        // Custom text goes first, followed by five newlines (four blank lines) to separate it from
        // the device block.
        if (customInfo != null && !customInfo.equals("")) {
            feedbackText.append(customInfo);
            feedbackText.append("\n\n\n\n\n");
        }
        feedbackText.append("PhotoCollage ");
        feedbackText.append(versionName);
        // Appends "_<versionCode>" and two newlines, e.g. "PhotoCollage v1.2_12" followed by a
        // blank line.
        feedbackText.append(("_" + versionCode + "\n\n"));
        //phone name, api level, version
        feedbackText.append("Model:");
        feedbackText.append(Build.MODEL);

        feedbackText.append("GPUModel:");
        feedbackText.append(Preferences.getGpuModel(activity));
        feedbackText.append(",OS:");
        feedbackText.append("v");
        feedbackText.append(Build.VERSION.RELEASE);
        feedbackText.append(",CPU:");
        feedbackText.append(Build.CPU_ABI);
        feedbackText.append(",ScreenSize:");
        feedbackText.append(activity.getResources().getDisplayMetrics().widthPixels);
        feedbackText.append("x");
        feedbackText.append(activity.getResources().getDisplayMetrics().heightPixels);
        feedbackText.append(",Screen density:");
        feedbackText.append(activity.getResources().getDisplayMetrics().densityDpi);

        feedbackText.append(",Total Internal Space:");
        // 100 is the fallback when StatFs fails or the size comes out at or below zero, so a
        // reported "100.0M" may mean the size was not read.
        float totalInternal = 100f;
        try {
            File internal = Environment.getDataDirectory();
            StatFs statfs = new StatFs(internal.getPath());
            long blockSize = android.support.design.a.b_2.getBlockSize(statfs);
            long blockCount;
            try {
                // getBlockCountLong exists only from API 18; on older systems the call throws,
                // this catch handles it, and the int-based getBlockCount is used instead.
                blockCount = statfs.getBlockCountLong();
            } catch (Throwable e) {
                e.printStackTrace();
                blockCount = statfs.getBlockCount();
            }
            // Bytes are divided by 1024 as longs to get KiB and then by 1024.0f to get MiB.
            // Example: 1,000,000 blocks of 4096 bytes are 4,096,000,000 bytes, which gives
            // 4,000,000 KiB and 3906.25M.
            totalInternal = blockCount * blockSize / 1024L / 1024.0f;
            if (totalInternal <= 0) {
                totalInternal = 100f;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        feedbackText.append(totalInternal + "M");

        feedbackText.append(",Total External Space:");
        // Same block-count path and 100 fallback as the internal total, applied to external
        // storage.
        float totalExternal = 100f;
        try {
            File external = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(external.getPath());
            long blockSize = android.support.design.a.b_2.getBlockSize(statfs);
            long blockCount;
            try {
                blockCount = statfs.getBlockCountLong();
            } catch (Throwable e) {
                e.printStackTrace();
                blockCount = statfs.getBlockCount();
            }
            totalExternal = blockCount * blockSize / 1024L / 1024.0f;
            if (totalExternal <= 0) {
                totalExternal = 100f;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        feedbackText.append(totalExternal + "M");

        feedbackText.append(",Free Internal Space:");
        // Free space uses available blocks with the same MiB conversion and the same fallback of
        // 100.
        float freeInternalSpace = 100f;
        try {
            File internal = Environment.getDataDirectory();
            StatFs statfs = new StatFs(internal.getPath());
            long blockSize = android.support.design.a.b_2.getBlockSize(statfs);
            long availableBlocks = android.support.design.a.b_2.getAvailableBlocks(statfs);
            freeInternalSpace = availableBlocks * blockSize / 1024L / 1024.0f;
            if (freeInternalSpace <= 0) {
                freeInternalSpace = 100f;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        feedbackText.append(freeInternalSpace + "M");

        feedbackText.append(",Free External Space:");
        float freeExternalSpace = 100f;
        try {
            File external = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(external.getPath());
            long blockSize = android.support.design.a.b_2.getBlockSize(statfs);
            long availableBlocks = android.support.design.a.b_2.getAvailableBlocks(statfs);
            freeExternalSpace = availableBlocks * blockSize / 1024L / 1024.0f;
            if (freeExternalSpace <= 0) {
                freeExternalSpace = 100f;
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        feedbackText.append(freeExternalSpace + "M");

        feedbackText.append(",Free Space For Saving:");
        String dir = Preferences.getSavePath(activity);
        feedbackText.append(android.support.design.a.b_2.getFreeSpace(dir) / 1024.0f / 1024.0f + "M");

        feedbackText.append(",Total Memory:");
        // Runtime.totalMemory and freeMemory describe this process's Java heap, not the device's
        // RAM.
        float totalRam = Runtime.getRuntime().totalMemory() / 1024.0f / 1024.0f;
        feedbackText.append(totalRam);
        feedbackText.append(",Free Memory:");
        float freeRam = Runtime.getRuntime().freeMemory() / 1024.0f / 1024.0f;
        feedbackText.append(freeRam);
        feedbackText.append("M,");

        TimeZone tz = TimeZone.getDefault();
        feedbackText.append(tz.getDisplayName(false, TimeZone.SHORT));

        // SEND_MULTIPLE with a generic binary type lets a list of log attachments travel with the
        // text.
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application/octet-stream");
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        // The subject is the given title plus versionName, e.g. "<title> v1.2", or "<title>
        // unknown" if the package lookup failed.
        String subject = title + " " + versionName;
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, feedbackText.toString());
        LogUtils.log(activity.getClass().getSimpleName(), "BasicInfo=" + feedbackText.toString());
        LogUtils.flush();
        // add logs as attachments
        ArrayList<Uri> uris = new ArrayList<>();
        final String logDir = AppUtils.getLogDir(activity);
        File log0 = new File(logDir + "/Photo Collage0.log");
        if (log0.exists()) {
            uris.add(FileProvider.getFileUri(activity, log0));
        }

        File log1 = new File(logDir + "/Photo Collage1.log");
        if (log1.exists()) {
            uris.add(FileProvider.getFileUri(activity, log1));
        }

        File log2 = new File(logDir + "/instashotservice0.log");
        if (log2.exists()) {
            uris.add(FileProvider.getFileUri(activity, log2));
        }
        if (!uris.isEmpty()) {
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        // When that mail package is installed the intent is pinned to it with NEW_TASK. The
        // chooser still wraps the intent in every case.
        if (DimensionUtils.isAppInstalled(activity, "com.google.android.gm")) {
            sendIntent.setPackage("com.google.android.gm");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(Intent.createChooser(sendIntent, subject));
    }

    // creates a hidden temp file in the save folder
    public static File createCameraTempFile(Activity c, String ext) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The leading dot hides the file. The suffix is ext exactly as given, with no ".org", e.g.
        // ".Temp_<timestamp>_<random>.jpg".
        String imageFileName = ".Temp_" + timeStamp + "_";
        String dir = Preferences.getSavePath(c);
        // The result is ignored here too, as in createSaveFile; a missing folder makes
        // createTempFile throw IOException.
        isSaveDirWritable(c);
        File storageDir = new File(dir);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ext,         /* suffix */
                storageDir      /* directory */
        );
        LogUtils.log("AppUtils", "createCameraTempFile:" + image.getAbsolutePath());
        return image;
    }

    public static String getResourceName(Context context, int maskId) {
        // Index 0 and indexes outside the array skip the lookup. An index in range is mapped
        // through maskShapeIds to a resource id, whose entry name is returned.
        if (maskId > 0 && maskId < AppConstants.maskShapeIds.length) {
            maskId = AppConstants.maskShapeIds[maskId];

            try {
                return context.getResources().getResourceEntryName(maskId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returned for an index out of range or for an id with no matching resource.
        return "";
    }


    public static void reportException(Throwable e) {
        try {
            // Every Throwable from Crashlytics is caught and printed, so reporting never throws
            // back into the caller.
            Crashlytics.logException(e);
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }
}
