/*
 * A singleton opens the system chooser for any image type. The host activity must forward
 * onActivityResult here. Only this picker's request code is handled. The picked content is copied
 * into the app's files directory, and the code and path are posted to the game on the GL thread.
 * show must run before the result arrives, because the copy uses the activity saved there.
 */
package com.brilano.zensdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick an image; the game gets (resultCode, path of a copy under files/, or "" when there is none).
 */
public class ZenImagePicker {
    private static final String TAG = "ZenImagePicker";
    /**
     * Lets onActivityResult tell this picker's result from others the activity receives.
     */
    private static final int REQUEST_CODE_IMAGE_PICKER = 23410003;
    /**
     * A fixed file name, so each pick overwrites the previous copy.
     */
    private static final String PICKED_IMAGE_FILE = "picked_image";
    private static ZenImagePicker s_instance;
    private Activity m_activity;

    private static native void OnImagePickerResult(int resultCode, String imagePath);

    public static ZenImagePicker getInstance() {
        if (s_instance == null) {
            s_instance = new ZenImagePicker();
        }
        return s_instance;
    }

    public void show(Activity activity, String title) {
        m_activity = activity;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE_IMAGE_PICKER);
    }

    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_IMAGE_PICKER) {
            return;
        }
        // Data can be null, for example when the user cancels.
        Uri uri = data == null ? null : data.getData();
        // Copies only when the result is OK and a URI exists; otherwise the game gets "" with the
        // original result code.
        final String path = resultCode == Activity.RESULT_OK && uri != null ? copyImage(uri) : "";
        ZenLog.print(TAG, "picked: " + resultCode + " " + path);
        // The copy runs on the calling thread; only the native callback is queued to the GL
        // thread.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            public void run() {
                OnImagePickerResult(resultCode, path);
            }
        });
    }

    private String copyImage(Uri uri) {
        // Uses the activity from the last show call.
        File file = new File(ZenUtils.getFilePath(m_activity, PICKED_IMAGE_FILE));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = m_activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            ZenSDK.copyFile(in, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            ZenLog.print(TAG, "cannot copy " + uri + ": " + e);
            return "";
        } finally {
            ZenUtils.close(in, out);
        }
    }
}
