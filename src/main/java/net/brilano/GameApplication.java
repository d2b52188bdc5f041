/*
 * Runs once per process, before any activity: writes the current time in epoch milliseconds to a
 * launchTime file in the app's private files directory, then builds the AppConfig that activities
 * read through the static appConfig field. The config's event-name to token map comes from a JSON
 * object in token.dat when the whole file parses, and from a built-in table otherwise.
 */
package net.brilano;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.torreno.libzensdkjs.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameApplication extends MultiDexApplication {
    /**
     * Null until onCreate below has run; SolitaireJS reads it while initialising, relying on the
     * Application being created before any activity.
     */
    public static AppConfig appConfig = null;

    @Override
    public void onCreate() {
        String launchTime = String.valueOf(new Date().getTime());

        Context context = getApplicationContext();

        String parentpath = context.getFilesDir().getAbsolutePath();
        // The FileOutputStream is opened without append, so it truncates the file and the file
        // holds only the latest launch's value.
        File launchTimeFile = new File(parentpath, "launchTime");

        try {
            // The boolean result is not needed: the FileOutputStream below creates the file if it
            // is still missing.
            launchTimeFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] content = launchTime.getBytes();
        try {
            FileOutputStream fos = new FileOutputStream(launchTimeFile);
            try {
                fos.write(content, 0, content.length);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the descriptor even if write fails; an IOException
                // from close itself lands in the outer catch.
                fos.close();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        System.out.println("run start time GameApplication onCreate: " + parentpath);

        super.onCreate();
        appConfig = createAppConfig();
        Log.e("Solitaire World", "App onCreate");
    }

    public static void InitLockScreen(Activity activity) {
    }

    public static boolean isLockScreenConfigValid() {
        return false;
    }

    public static void setLockScreenEnabled(boolean enable) {
    }

    public static void showLockScreenSetting() {
    }

    public static void InitRewardedVideo(Activity activity) {
    }

    public static void beforeProcessTerminate(Activity activity) {
    }

    /**
     * Returns a new config on each call; fields not set here keep Java defaults (null, 0 or
     * false), and supportPayment set to true makes SolitaireJS add payment channels.
     */
    public AppConfig createAppConfig() {

        System.out.println("run start time createAppConfig");

        AppConfig appConfig = new AppConfig(getApplicationContext(), AppConfig.Platform.GOOGLE_PLAY);
        appConfig.appNameResId = R.string.app_name;
        appConfig.notificationIconId = com.peltavo.solitaire.classic.tripeaks3.R.drawable.notify_icon;
        appConfig.supportPayment = true;

        appConfig.adjustEventToken = new HashMap<String, String>();

        // Event tokens from token.dat take precedence over the built-in defaults
        Map<String, String> tokens = new HashMap<>();
        // Becomes true only when token.dat exists, is non-empty, parses as a JSON object and has
        // at least one key, because names() returns null for an empty object.
        boolean ok = false;
        try {
            String path = getApplicationContext().getFilesDir().getAbsolutePath();
            BufferedReader reader = new BufferedReader(new FileReader(new File(path + "/token.dat")));
            StringBuilder builder = new StringBuilder();
            String line = "";
            try {
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so lines are joined directly; JSON still
                    // parses because newlines between tokens are only whitespace.
                    builder.append(line);
                }
            } finally {
                reader.close();
            }
            String content = builder.toString();
            if (content.length() > 0) {
                JSONObject tokenJson = new JSONObject(content);
                JSONArray names = tokenJson.names();
                if (names != null) {
                    for (int i = 0; i < names.length(); ++i) {
                        String key = names.getString(i);
                        // Example: content {"Login":"a1","undo":"b2"} gives tokens Login=a1 and
                        // undo=b2; a numeric value such as 5 comes back as the text 5.
                        tokens.put(key, tokenJson.getString(key));
                    }
                    ok = true;
                }
            }
        } catch (Exception e) {
            // A missing file, malformed JSON or a failure partway through the loop all land here
            // with ok still false, so any keys read so far are dropped and the defaults apply.
            e.printStackTrace();
        }

        // All or nothing: file tokens replace the whole default table instead of merging with it,
        // so an event name absent from the file gets no token.
        if (ok) {
            for (String key : tokens.keySet()) {
                appConfig.adjustEventToken.put(key, tokens.get(key));
            }
        } else {
            appConfig.adjustEventToken.put("NewRegister", "ehmq8h");
            appConfig.adjustEventToken.put("Purchase", "ucm23m");
            appConfig.adjustEventToken.put("Purchased", "lgq6n3");
            appConfig.adjustEventToken.put("login2d", "lpa5za");
            appConfig.adjustEventToken.put("login7d", "6bc0wm");
            appConfig.adjustEventToken.put("login14d", "59a24l");
            appConfig.adjustEventToken.put("login30d", "9v5qxx");
            appConfig.adjustEventToken.put("undo", "4rd2zr");
            appConfig.adjustEventToken.put("Payer_New_Cohort", "7vepkn");
            appConfig.adjustEventToken.put("PurchaseRevenue", "zgssoo");
            appConfig.adjustEventToken.put("Purchase_New_User_For_Count", "dmrjym");
            appConfig.adjustEventToken.put("Purchase_Today_For_Count", "ty40kr");
            appConfig.adjustEventToken.put("Reward_Video_Times", "bcjxe6");
            appConfig.adjustEventToken.put("Login", "npmc7m");
            appConfig.adjustEventToken.put("Level3Achieved", "xskd3a");
            appConfig.adjustEventToken.put("Level40Achieved", "o84khz");
            appConfig.adjustEventToken.put("Level80Achieved", "g9mp5q");
            appConfig.adjustEventToken.put("Level120Achieved", "1k7m68");
            appConfig.adjustEventToken.put("Level160Achieved", "r7wa65");
            appConfig.adjustEventToken.put("Level200Achieved", "lp00wb");
            appConfig.adjustEventToken.put("Level240Achieved", "du6ozn");
            appConfig.adjustEventToken.put("Level280Achieved", "7f6ijw");
            appConfig.adjustEventToken.put("buyplus", "xikbdv");
            appConfig.adjustEventToken.put("buywild", "6p9fv8");
            appConfig.adjustEventToken.put("enterlevel", "r4kmmc");
            appConfig.adjustEventToken.put("replaylevel", "s68lck");
        }

        return appConfig;
    }
}
