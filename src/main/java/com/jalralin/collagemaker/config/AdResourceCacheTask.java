/*
 * Replaces the remote image links in the stored ad list with paths to local copies, so later
 * readers of that list can load the images from disk. The task reads the list through
 * d_2.e(context), walks each entry, and for each entry that has a package and an icon or cover
 * link it reuses or downloads a file named by the MD5 hex of the link. It then writes the whole
 * modified array back through d_2.e(context, String). A null or empty list ends the task with no
 * write.
 */
package com.jalralin.collagemaker.config;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdResourceCacheTask implements Runnable {
    AdResourceCacheTask(Context context) {
        this.context = context;
    }

    final Context context;

    // Caches each ad's icon and cover in files named by the MD5 of their URL
    // and points the stored config at the local copies.
    @Override
    public void run() {
        try {
            // A null result returns at once; an empty string skips parsing, so neither case writes
            // anything back.
            String adConfig = com.obrobex.baseadlib.b.d_2.e(context);
            if (adConfig == null)
                return;
            if (!adConfig.equals("")) {
                JSONArray jsonArray = new JSONArray(adConfig);
                // The loop has no condition of its own: its only normal exit is the index check
                // below, which saves the list after the last entry has been handled.
                for (int index = 0; ; index++) {
                    try {
                        // The write-back happens only after every entry has been visited, so the
                        // stored list is replaced once, with all local paths filled in together.
                        if (index >= jsonArray.length()) {
                            String jsonArr = jsonArray.toString();
                            com.obrobex.baseadlib.b.d_2.e(context, jsonArr);
                            return;
                        }
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        // Missing keys read as "", which the checks below treat as absent.
                        String appIcon = jsonObject.optString("app_icon", "");
                        String appCover = jsonObject.optString("app_cover", "");
                        String packageName = jsonObject.optString("package", "");

                        // Icon and cover each have their own try, so a failed download or hash
                        // leaves only that field with its remote link, and the loop moves on.
                        try {
                            String icon = "";
                            // Entries with no package are left unchanged.
                            if (!packageName.equals("")) {
                                if (!appIcon.equals("")) {
                                    try {
                                        MessageDigest md5 = MessageDigest.getInstance("MD5");
                                        // getBytes() uses the platform default charset, so the
                                        // file name depends on how the link encodes under that
                                        // charset.
                                        md5.update(appIcon.getBytes(), 0, appIcon.getBytes().length);
                                        byte[] md5Byte = md5.digest();
                                        if (md5Byte != null) {
                                            StringBuffer stringBuffer = new StringBuffer(md5Byte.length * 2);
                                            for (int i = 0; i < md5Byte.length; i++) {
                                                // The shift binds tighter than the mask, and the
                                                // mask removes sign extension: byte 0xAB (-85) gives
                                                // (-85 >> 4) & 0xF = 0xA, so 'a', then -85 & 0xF =
                                                // 0xB, so 'b'. MD5's 16 bytes become 32 hex
                                                // characters.
                                                stringBuffer.append(hexChar.charAt(md5Byte[i] >> 4 & 0xF));
                                                stringBuffer.append(hexChar.charAt(md5Byte[i] & 0xF));
                                            }
                                            icon = stringBuffer.toString();
                                        }
                                    } catch (NoSuchAlgorithmException exception) {
                                        exception.printStackTrace();
                                    }

                                    File file = new File(com.obrobex.baseadlib.b.d_2.d(context) + "/" + icon);

                                    // An existing file skips the download; otherwise the path is
                                    // stored only when AdUtils.downloadFile returns non-null.
                                    if (file.exists() || AdUtils.downloadFile(appIcon, file) != null) {
                                        jsonObject.put("app_icon", file.getAbsolutePath());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (!packageName.equals("") && !appCover.equals("")) {
                                String cover = "";
                                try {
                                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                                    messageDigest.update(appCover.getBytes(), 0, appCover.getBytes().length);
                                    byte[] coverDigest = messageDigest.digest();
                                    if (coverDigest != null) {
                                        StringBuffer stringBuffer = new StringBuffer(coverDigest.length * 2);
                                        for (int j = 0; j < coverDigest.length; j++) {
                                            stringBuffer.append(hexChar.charAt(coverDigest[j] >> 4 & 0xF));
                                            stringBuffer.append(hexChar.charAt(coverDigest[j] & 0xF));
                                        }
                                        cover = stringBuffer.toString();
                                    }
                                } catch (NoSuchAlgorithmException exception) {
                                    exception.printStackTrace();
                                }
                                File file1 = new File(com.obrobex.baseadlib.b.d_2.d(context) + "/" + cover);
                                if (file1.exists() || AdUtils.downloadFile(appCover, file1) != null)
                                    jsonObject.put("app_cover", file1.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException exception) {
                        // An entry that is not a JSON object ends the whole task before the
                        // write-back, so local paths found earlier in this run are not saved.
                        exception.printStackTrace();
                        return;
                    }
                }
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
            return;
        }
    }

    /**
     * Index i yields the hex digit for value i, from 0 to 15.
     */
    static final String hexChar = "0123456789abcdef";
}
