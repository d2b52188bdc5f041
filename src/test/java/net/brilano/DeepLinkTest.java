/*
 * Checks how a link's query reaches the game. A reward key rk, if present, goes to
 * openAppByRewardKey, and every pair that has a value, rk included, goes as a JSON object to
 * setUrlParameters, while ZenSDK.GetDeepLinkURL gives the host and path. The activity is launched
 * with a link that the manifest's intent filter resolves. Later links arrive as new intents
 * between pause and resume, or as activity results, and linkCalls keeps only the two calls named
 * above.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.brilano.zensdk.ZenSDK;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The game is opened from a link; later links come as new intents or in an activity's result. */
public class DeepLinkTest extends GameHarness {
    /** A tapped link: the package manager finds the activity through the manifest's filter. */
    @Override
    protected Intent launchIntent() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.peltavo.solitaire.classic.tripeaks3://open/daily?rk=RK7&src=mail"));
        // The resolved package and class are set on the link so it names the activity the filter
        // chose; if no filter matched, resolveActivity would return null here.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        return link.setClassName(found.packageName, found.name);
    }

    private List<String> linkCalls() {
        idle();
        // Runs idle() before filtering, as the other tests do before they read calls().
        return calls().stream().filter(c -> c.startsWith("setUrlParameters") || c.startsWith("openAppByRewardKey")).toList();
    }

    /** Brings the game back with a new link, as a tap on it does while the game runs. */
    private List<String> newLink(String link) {
        int before = linkCalls().size();
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        List<String> all = linkCalls();
        // Only the calls added by this link are returned, those after the count taken before.
        return all.subList(before, all.size());
    }

    @Test
    public void launchLinkReachesTheGameOnceAndResumeKeepsHostAndPath() {
        List<String> expected = Arrays.asList("openAppByRewardKey(RK7)", "setUrlParameters({\"rk\":\"RK7\",\"src\":\"mail\"})");
        assertEquals(expected, linkCalls());
        assertEquals("open/daily", ZenSDK.GetDeepLinkURL());
        controller.pause().resume();
        // Pause and resume alone add no link calls, so the launch link is not handed on again.
        assertEquals(expected, linkCalls());
    }

    @Test
    public void newIntentLinkWithoutRewardKeyHandsOnlyItsParameters() {
        assertEquals(Arrays.asList("setUrlParameters({\"src\":\"push\"})"), newLink("solitaire://gift/box?src=push"));
        assertEquals("gift/box", ZenSDK.GetDeepLinkURL());
    }

    @Test
    public void linkWithoutQueryHandsNothingOn() {
        // A link with no query, or an empty one after "?", hands on nothing, but its host and path
        // are still taken.
        assertEquals(Arrays.asList(), newLink("solitaire://home"));
        assertEquals(Arrays.asList(), newLink("solitaire://home/menu?"));
        assertEquals("home/menu", ZenSDK.GetDeepLinkURL());
    }

    @Test
    public void pairsWithoutValueAreDroppedAndValuesAreDecoded() {
        // "flag" has no "=" and "b=" has an empty value, so both are dropped. %20 decodes to a
        // space, and "t=k=v" splits at the first "=" only, so t keeps "k=v". A query of value-less
        // pairs still sends an empty object.
        assertEquals(Arrays.asList("setUrlParameters({\"a\":\"1\",\"n\":\"x y\",\"t\":\"k=v\"})"),
                newLink("solitaire://x?flag&a=1&b=&n=x%20y&t=k=v"));
        assertEquals(Arrays.asList("setUrlParameters({})"), newLink("solitaire://x?flag"));
    }

    @Test
    public void linkInAnActivityResultIsDecodedForTheGame() {
        int before = linkCalls().size();
        shadowOf(activity).callOnActivityResult(5, Activity.RESULT_OK,
                new Intent(Intent.ACTION_VIEW, Uri.parse("solitaire://r?rk=R%201&x=2")));
        // This result's intent has data but no ACTION_VIEW; the size check below shows it hands on
        // nothing.
        shadowOf(activity).callOnActivityResult(6, Activity.RESULT_OK, new Intent().setData(Uri.parse("solitaire://r?rk=NO")));
        assertEquals(Arrays.asList("openAppByRewardKey(R 1)", "setUrlParameters({\"rk\":\"R 1\",\"x\":\"2\"})"),
                linkCalls().subList(before, before + 2));
        assertEquals(before + 2, linkCalls().size());
    }
}
