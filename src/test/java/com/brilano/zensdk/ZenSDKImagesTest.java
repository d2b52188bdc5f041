/*
 * Covers the native share sheet, the image picker and recommended-image downloads. Share copies an
 * asset through the FileProvider and reports the chosen target back to the game. Picked images are
 * copied into the app's files and reported with a result code. Downloads are fetched from a local
 * HTTP server and saved under the MD5 of their URL. waitFor awaits work on other threads and idles
 * on each round, so anything those threads post back also runs.
 */
package com.brilano.zensdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.AssetManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.brilano.GameHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class ZenSDKImagesTest extends GameHarness {
    /**
     * Small byte array used as the image content. The tests only compare it byte for byte.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    /** Waits for work on other threads, running what they queue to the GL thread. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks up to 250 rounds of 20 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves the app an asset the way a packaged one is served: an (uncompressed) entry of an added APK. */
    private void addAsset(String name, byte[] data) throws Exception {
        File apk = new File(activity.getCacheDir(), "assets.apk");
        // The entry is written STORED, and ZipOutputStream then needs its size and CRC set before
        // putNextEntry.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry entry = new ZipEntry("assets/" + name);
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
        }
        // addAssetPath is hidden from the public API, so it is called by reflection. After that,
        // the zip's assets/ entries can be read through getAssets().
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), apk.getPath());
    }

    @Test
    public void shareOpensTheChooserAndTheChosenTargetReachesTheGame() throws Exception {
        addAsset("res/share.png", IMAGE);
        // The image field is looked up as an asset path.
        ZenSDK.share("{\"title\":\"Win\",\"content\":\"I won\",\"url\":\"http://127.0.0.1/g\",\"image\":\"res/share.png\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Title, content and url are joined with single spaces.
        assertEquals("Win I won http://127.0.0.1/g", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served under the package-name authority, and reading it back must give the
        // asset's bytes.
        assertEquals("content://" + activity.getPackageName() + "/shared_img.png", image.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            assertArrayEquals(IMAGE, in.readAllBytes());
        }
        // SDK 35's createChooser keeps the chosen-component callback under this key.
        IntentSender chosen = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        // Sends the chosen component the way the chooser callback would. The game hears result 0
        // with the target's package name.
        chosen.sendIntent(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("com.example.mail", "com.example.mail.Compose")), null, null);
        idle();
        assertEquals(Arrays.asList("OnNativeShareResult(0, com.example.mail)"), calls());
    }

    @Test
    public void nothingToShareNoAuthorityAndBadJsonAnswerNoSuccess() {
        // All-empty fields mean there is nothing to share, which gives result 1 with "unknown".
        ZenSDK.share("{\"title\":\"\",\"content\":\"\",\"url\":\"\",\"image\":\"\"}");
        idle();
        assertEquals(Arrays.asList("OnNativeShareResult(1, unknown)"), calls());
        // Malformed JSON is only logged and sends no callback, so the count stays at 1.
        ZenSDK.share("{\"title\":");
        idle();
        assertEquals(1, calls().size());
        assertTrue(ShadowLog.getLogsForTag("ZenSDK").stream().anyMatch(l -> l.msg.startsWith("incorrect share info")));
        // An empty authority fails before any chooser starts. It is set back at once so that later
        // shares work.
        ZenSDK.setFileProviderAuthority("");
        ZenSDK.share("{\"title\":\"Win\",\"content\":\"\",\"url\":\"\",\"image\":\"\"}");
        ZenSDK.setFileProviderAuthority(activity.getPackageName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals("OnNativeShareResult(1, FILE_PROVIDER_AUTHORITY not set)", calls().get(1));
    }

    @Test
    public void pickedImageIsCopiedForTheGameAndCancelIsAnswered() throws Exception {
        File photo = new File(activity.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), IMAGE);
        ZenSDK.tryShowImagePicker("Choose a picture");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Choose a picture", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // The picked file is copied to picked_image in the app's files, and the game gets
        // RESULT_OK (-1) with that path.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        String copy = ZenUtils.getFilePath(activity, "picked_image");
        assertEquals(Arrays.asList("OnImagePickerResult(-1, " + copy + ")"), calls());
        assertArrayEquals(IMAGE, Files.readAllBytes(new File(copy).toPath()));

        ZenSDK.tryShowImagePicker("Choose a picture");
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // Cancel gives 0 and an empty path.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("OnImagePickerResult(0, )", calls().get(1));

        ZenSDK.tryShowImagePicker("Choose a picture");
        picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///gone")));
        idle();
        assertEquals("OnImagePickerResult(-1, )", calls().get(2)); // a copy that fails gives no path
    }

    @Test
    public void recommendImagesAreSavedUnderTheMd5OfTheirUrl() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            // Every other path gets 404. A length of -1 means the response has no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? IMAGE.length : -1);
            if (found) {
                exchange.getResponseBody().write(IMAGE);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String[] urls = {base + "/a.png", base + "/missing.png"};
            ZenSDK.downloadRecommendImages(urls);
            File saved = new File(activity.getFilesDir(), ZenUtils.getMd5(urls[0]));
            // The download task logs a summary when it is done, and one of the two urls fails
            // here.
            waitFor(() -> ShadowLog.getLogsForTag("ZenDownloadImageTask").stream()
                    .anyMatch(l -> l.msg.equals("images downloaded, failed: 1")));
            assertArrayEquals(IMAGE, Files.readAllBytes(saved.toPath()));
            // A failed download leaves no file behind.
            assertFalse(new File(activity.getFilesDir(), ZenUtils.getMd5(urls[1])).exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void downloadedIdsAreSplitFromUrlsStillToFetch() throws Exception {
        String[] urls = {"http://127.0.0.1/on-disk.png", "http://127.0.0.1/not-yet.png", "http://127.0.0.1/no-id.png"};
        // Only the first url's MD5-named file exists beforehand.
        Files.write(new File(activity.getFilesDir(), ZenUtils.getMd5(urls[0])).toPath(), IMAGE);
        ArrayList<Integer> downloaded = new ArrayList<>();
        ArrayList<String> undownloaded = new ArrayList<>();
        // Ids pair with urls by position. The third url has no id, so it appears in neither list.
        ZenSDK.getDownloadedRecommendImageIds(new int[] {11, 12}, urls, downloaded, undownloaded);
        assertEquals(Arrays.asList(11), downloaded);
        assertEquals(Arrays.asList(urls[1]), undownloaded);
    }
}
