/*
 * File, stream and hashing helpers. getFilePath builds an absolute path inside the app's private
 * files directory. close skips nulls and keeps closing the rest when one throws. getMd5 returns 32
 * lowercase hex characters of the UTF-8 MD5 digest, or "" on failure.
 */
package com.brilano.zensdk;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class ZenUtils {
    private static final String TAG = "ZenUtils";

    public static String getFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }

    /** Closes each stream that was opened. */
    public static void close(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into its unsigned value, so byte -1
                // prints "ff", not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            ZenLog.print(TAG, "md5 failed: " + e);
            return "";
        }
    }
}
