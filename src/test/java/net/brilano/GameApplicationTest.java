/*
 * Checks what GameApplication leaves behind at launch and how its Adjust event-token table takes
 * entries from a token.dat file in the app's files folder. Each test starts from the game
 * GameHarness launched.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brilano.zensdk.ZenSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameApplicationTest extends GameHarness {
    /**
     * Overwrites token.dat with the text in UTF-8 and closes it before asking createAppConfig for
     * a new config, whose token map is returned.
     */
    private Map<String, String> tokensFrom(String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "token.dat"))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return ((GameApplication) app).createAppConfig().adjustEventToken;
    }

    @Test
    public void launchWritesLaunchTimeAndSetsUpEveryManager() throws Exception {
        String launchTime = new String(Files.readAllBytes(
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "launchTime").toPath()));
        assertTrue(Long.parseLong(launchTime) > 0);
        assertEquals(activity, ZenSDK.getActivity());
        assertEquals("ucm23m", GameApplication.appConfig.adjustEventToken.get("Purchase"));
        // The test leaves the game itself, so the harness's @After finds the activity destroyed
        // and only idles.
        activity.onBackPressed();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void tokenFileWithKeysReplacesTheBuiltInTable() throws Exception {
        Map<String, String> tokens = tokensFrom("{\"Purchase\":\"aaa111\",\n\"Login\":42}");
        assertEquals(2, tokens.size());
        assertEquals("aaa111", tokens.get("Purchase"));
        // A number value is expected back as text, 42 as "42".
        assertEquals("42", tokens.get("Login"));
    }

    @Test
    public void brokenOrEmptyTokenFileFallsBackToTheTable() throws Exception {
        // Cut-off JSON and an object with no keys are both expected to keep the 26 built-in
        // tokens.
        assertEquals(26, tokensFrom("{\"Purchase\":").size());
        assertEquals(26, tokensFrom("{}").size());
    }
}
