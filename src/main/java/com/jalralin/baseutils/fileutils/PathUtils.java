/*
 * Static helpers for paths, URIs and files: testing whether a path names an existing local file,
 * converting between strings, URIs and paths, unwrapping Google Photos content URIs, resolving
 * content and document URIs to filesystem paths, and moving or deleting files. getRealPathFromUri
 * chains resolveGooglePhotosPath, isLocalFilePath, isGooglePhotosCloudUri and queryDataColumn, and
 * keeps a result only if fileExists confirms it. Directory creation and scanning run on new
 * threads and return at once.
 */
package com.jalralin.baseutils.fileutils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;


import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

public class PathUtils {
    public static boolean isLocalFileExists(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.toString()) && isLocalPath(uri.toString())) {
            return fileExists(getPathFromUri(uri));
        }
        return false;
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a trailing slash gives
        // "", and a string without slashes is returned whole.
        return path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
    }

    public static boolean endsWithDigit(String path) {
        // The path must be non-empty; only the last character is tested, so "img12" gives true and
        // "img12/" false.
        char index = path.charAt(path.length() - 1);
        return Pattern.compile("[0-9]*").matcher("" + index).matches();
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // Asset URLs point inside the app package rather than the filesystem, so they count as
        // present without a check.
        if (filePath.startsWith("file:///android_asset/")) {
            return true;
        }
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean isLocalPath(String path) {
        return (path == null || (!path.startsWith("file://") && !path.startsWith("/"))) ? false : true;
    }

    public static boolean isLocalFilePath(String path) {
        return (path == null || (!path.startsWith("file://") && !path.startsWith("/"))) ? false : true;
    }

    public static boolean isFontFile(String path) {
        if (path == null) {
            return false;
        }
        String lc = path.toLowerCase();
        // Case-insensitive, so "Font.TTF" counts; only the extension is checked.
        if (lc.endsWith(".ttf") || lc.endsWith(".otf")) {
            return true;
        }
        return false;
    }

    public static void createDirectoryAsync(String dirPath) {
        // Returns before the directory exists, so callers can't assume it is there right away.
        new Thread(new MkdirTask(dirPath), "FileUtils#mkdir").start();
    }

    public static boolean isGooglePhotosCloudUri(Uri uri) {
        String uriStr = uri.toString();
        return uriStr.startsWith("content://com.google.android.apps.photos.contentprovider") && Uri.decode(uriStr).lastIndexOf("/content://media") < 0;
    }

    public static Uri toUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("android.resource") || path.startsWith("file:///android_asset/")) {
            return Uri.parse(path);
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    // Copies a single file and deletes the source on success; for a directory only the children are handled
    public static boolean copyFile(String src, String dst) {
        boolean ret = false;
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            return false;
        }
        // For a directory, ret stays false, so the method returns false and the directory itself
        // is not deleted.
        if (srcFile.isDirectory()) {
            new File(dst).mkdirs();
            for (File temp : srcFile.listFiles()) {
                copyFile(temp.getAbsolutePath(), dst + File.separator + temp.getName());
            }
        } else {
            try {
                File dstFile = new File(dst);
                // An existing destination is written over from the start; if it can't be created
                // nothing is copied and false is returned.
                if (dstFile.exists() || dstFile.createNewFile()) {
                    FileInputStream fileInputStream = new FileInputStream(src);
                    FileOutputStream fileOutputStream = new FileOutputStream(dst);
                    byte[] bytes = new byte[1024];
                    while (true) {
                        int i = fileInputStream.read(bytes);
                        if (i <= 0) {
                            break;
                        }
                        fileOutputStream.write(bytes, 0, i);
                    }
                    fileInputStream.close();
                    fileOutputStream.close();
                    ret = true;
                }
            } catch (Exception e) {
                // On any failure the source is kept, while the destination may hold a partial
                // copy.
                ret = false;
            }
        }
        if (ret) {
            // Reached only after a full copy, which turns the copy into a move.
            deleteRecursively(new File(src));
            return true;
        } else {
            return false;
        }

    }

    public static Uri resolveGooglePhotosUri(Uri uri) {
        // Other URIs pass through unchanged; cloud-only ones become null, so callers must handle
        // null.
        if (uri.toString().startsWith("content://com.google.android.apps.photos.contentprovider")) {
            if (isGooglePhotosCloudUri(uri)) {
                uri = null;
            } else {
                String resolved = resolveGooglePhotosPath(uri.toString());
                uri = Uri.parse(resolved);
            }
        }
        return uri;
    }


    // Extracts the embedded media or file URI from a Google Photos content URI
    public static String resolveGooglePhotosPath(String path) {
        if (path.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            String uri = Uri.decode(path);
            int start = uri.lastIndexOf("content://media");
            if (start < 0 || start > uri.length()) {
                start = uri.lastIndexOf("file:///");
            }
            if (start >= 0 && start < uri.length()) {
                uri = uri.substring(start);
                String[] key = {"/ACTUAL", "/NO_TRANSFORM", "/ORIGINAL"};
                int index = -1;
                // Markers are tried in this order and the first present wins, not the one nearest
                // the start.
                for (String s : key) {
                    int tempindex = uri.lastIndexOf(s);
                    if (tempindex > 0 && tempindex < uri.length()) {
                        index = tempindex;
                        break;
                    }
                }
                // With no marker found, the original still-encoded path is returned even though an
                // embedded URI was located.
                if (index != -1) {
                    path = uri.substring(0, index);
                }
            }
        }
        return path;

    }


    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return "";
        }
        // A URI built from a bare path such as "/sdcard/a.jpg" is returned as its string.
        if (uri.toString().startsWith("/")) {
            return uri.toString();
        }
        String encodePath = uri.getEncodedPath();
        return Uri.decode(encodePath);
    }

    public static void deleteRecursively(File file) {
        // Children are removed first because File.delete fails on a non-empty directory; the last
        // delete then removes the emptied directory.
        if (file.isDirectory()) {
            for (File temp : file.listFiles()) {
                deleteRecursively(temp);
            }
        } else {
            file.delete();
        }
        file.delete();
    }

    public static boolean deleteFile(String path) {
        boolean isDeleteSuccessed = false;
        if (TextUtils.isEmpty(path)) {
            return isDeleteSuccessed;
        }
        try {
            File file = new File(path);
            // An existing file gives File.delete's result; a missing file counts as success and an
            // empty path as failure.
            if (file.exists()) {
                return file.delete();
            }
            isDeleteSuccessed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleteSuccessed;
    }


    public static ArrayList<String> filterExistingPaths(ArrayList<String> path) {
        if (path == null) {
            return null;
        }
        // Removes missing entries from the given list in place and returns that same list; null
        // input gives null.
        for (Iterator<String> it = path.iterator(); it.hasNext(); ) {
            if (!fileExists(it.next())) {
                it.remove();
            }
        }
        LogUtils.log("PathUtils", "checkImagePaths size:" + path.size());
        return path;
    }

    public static void scanFilesAsync(Context context, String rootDirPath, FilenameFilter filter, boolean deletePath) {
        // Hands all arguments to DeleteFilesTask on a new thread and returns immediately.
        new Thread(new DeleteFilesTask(context, rootDirPath, filter, deletePath)).start();
    }


    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String data = null;
        try {
            // Reads _data from the first row; with no rows the read throws, which is caught and
            // leaves null.
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                data = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return data;
    }


    public static String getRealPathFromUri(Context context, Uri temp) {
        String data = null;
        // Google Photos wrappers are unwrapped first so the embedded file or media URI is resolved
        // instead.
        Uri uri = Uri.parse(PathUtils.resolveGooglePhotosPath(temp.toString()));
        // Local paths return at once, without the existence check at the end.
        if (isLocalFilePath(uri.toString())) {
            return PathUtils.getPathFromUri(uri);
        }
        if (PathUtils.isGooglePhotosCloudUri(uri)) {
            return null;
        }
        // DocumentsContract exists from API 19; each document authority encodes its ID
        // differently.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document IDs look like "image:42"; the part after the colon is the _id in
                // the external images table.
                data = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    data = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // External-storage IDs are volume:relative path, e.g. "primary:DCIM/a.jpg" becomes
                // the external storage directory plus "/DCIM/a.jpg".
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                String realPath = split[1];
                if ("primary".equalsIgnoreCase(type)) {
                    data = Environment.getExternalStorageDirectory() + "/" + realPath;
                } else {
                    // For other volumes each entry under /storage is tried, and the first holding
                    // the relative path is used.
                    File[] listFiles = new File("/storage").listFiles();
                    if (listFiles != null) {
                        for (int i = 0; i < listFiles.length; i++) {
                            if (new File(listFiles[i].getAbsolutePath(), realPath).exists()) {
                                data = listFiles[i].getAbsolutePath() + "/" + realPath;
                                break;
                            }
                        }
                    }
                }
            } else {
                try {
                    // For other providers the document ID itself is tried as a path; the final
                    // check rejects it if no such file exists.
                    data = DocumentsContract.getDocumentId(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // Plain content URIs are asked for their _data column; the column index is
                // range-checked and any failure leaves data null.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("_data");
                        if (columnIndex >= 0 && columnIndex < cursor.getColumnCount()) {
                            data = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e2) {
            }
        }
        // A resolved path is returned only if it exists on disk; null data also yields null.
        return !fileExists(data) ? null : data;
    }

    public static boolean isSameFile(Uri imageUri, Uri filterUri) {
        if (imageUri == null || filterUri == null) {
            return false;
        }
        return TextUtils.equals(getPathFromUri(imageUri), getPathFromUri(filterUri));
    }

    @SuppressLint("SimpleDateFormat")
    public static String generateTimestampFileName(String prefix, String suffix) {
        // Millisecond resolution: prefix "IMG_" and suffix ".jpg" give IMG_ plus 8 date digits,
        // "_", 9 time digits and .jpg; two calls in the same millisecond give the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String dateStr = sdf.format(new Date());
        return prefix + dateStr + suffix;
    }


    public static Boolean copyUriToFile(Context mContext, Uri taskSource, String targetPath) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        FileOutputStream dest = null;
        // Creates or truncates targetPath and fills it from the content stream in 4 KB chunks;
        // true only after the whole stream is written and flushed.
        File image = new File(targetPath);
        boolean saveResult = false;
        try {
            in = new BufferedInputStream(mContext.getContentResolver().openInputStream(taskSource));
            dest = new FileOutputStream(image);
            out = new BufferedOutputStream(dest);
            byte[] data = new byte[4096];
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
            out.flush();
            saveResult = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each stream closes in its own try so one failing close doesn't skip the others.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (dest != null) {
                    dest.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saveResult;
    }
}
