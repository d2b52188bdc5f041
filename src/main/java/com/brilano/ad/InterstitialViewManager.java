/*
 * Drives interstitial caching for one channel from controller callbacks. cache() or recache()
 * start a cycle, startRound() calls cacheNext(), and each onCacheSucceeded or onCacheFailed goes
 * back through cacheNext() and checkRoundEnd(). These steps share the controller list, the set of
 * units waiting for a retry and the round counters. All delayed work goes through one main-looper
 * Handler, so retries and rounds run on the main thread. In one-by-one mode a single unit loads at
 * a time, and loading stops once any unit is ready; otherwise every eligible unit loads together.
 */
package com.brilano.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the unit controllers of one channel, highest priority first, and caches them by the
 * channel's strategy. A unit that fails is tried again after its delay until its try count runs
 * out; when nothing is loading or waiting and the strategy still lacks an ad, the next cache round
 * starts after the cache interval, up to the round count.
 */
public class InterstitialViewManager {

    private final String m_channelName;
    /**
     * insertItem keeps this sorted by descending priority, so every scan below visits units
     * highest priority first.
     */
    private final ArrayList<Pair<InterstitialViewController, Integer>> m_controllers = new ArrayList<>();
    /**
     * Units with a delayed retry pending. While a unit is here, cacheNext skips it and
     * checkRoundEnd holds off the next round.
     */
    private final HashSet<InterstitialViewController> m_waiting = new HashSet<>();
    /**
     * Bound to the main looper, so retry and round runnables run on the main thread; recache()
     * clears everything queued on it.
     */
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private AD_CACHE_STRATEGY m_strategy = AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_ALL_AT_ONCE;
    private int m_cacheRoundNum = ZenConstants.getDefaultValueCacheRoundNum();
    private int m_cacheInterval = ZenConstants.getDefaultValueCacheInterval(); //unit: seconds
    /**
     * Rounds started in the current cycle: cache() sets it to 0 and startRound() increments it, so
     * the first round is 1.
     */
    private int m_round = 0;
    /**
     * True while m_nextRound is posted, so checkRoundEnd never queues a second one.
     */
    private boolean m_roundScheduled = false;

    private boolean m_hasAdShownWhenReady = false;
    private int m_flag = ZenConstants.getInvalidAdFlag();

    /**
     * A single instance, so startRound() can cancel a pending round with removeCallbacks before it
     * starts one itself.
     */
    private final Runnable m_nextRound = new Runnable() {
        @Override
        public void run() {
            startRound();
        }
    };

    public InterstitialViewManager(String channelName) {
        m_channelName = channelName;
    }

    public String getAdChannelName() {
        return m_channelName;
    }

    public void setStrategy(AD_CACHE_STRATEGY strategy) {
        m_strategy = strategy;
    }

    public void setCacheConfigs(int cacheRoundNum, int cacheInterval) {
        m_cacheRoundNum = cacheRoundNum;
        m_cacheInterval = cacheInterval;
    }

    public void insertItem(InterstitialViewController controller, int priority) {
        // Walks past every entry whose priority is at least the new one. For example, with
        // priorities [5, 3, 3, 1], inserting 3 stops at index 3 and gives [5, 3, 3, 3, 1].
        int i = 0;
        // descending priority; equal priorities keep their insertion order
        for (; i < m_controllers.size() && m_controllers.get(i).second >= priority; ++i) {
        }
        m_controllers.add(i, new Pair<>(controller, priority));
    }

    /** The ready controller of the highest priority, or null. */
    public InterstitialViewController getController() {
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            if (pair.first.isReady())
                return pair.first;
        }
        return null;
    }

    /**
     * Maps each ready unit's id to its controller, and is empty when nothing is ready. If two
     * ready controllers share an id, the later, lower-priority one overwrites the earlier.
     */
    public HashMap<String, ZenShowAdProtocal> getLoadedUnitIds() {
        HashMap<String, ZenShowAdProtocal> units = new HashMap<>();
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            if (pair.first.isReady())
                units.put(pair.first.getAdUnitId(), pair.first);
        }
        return units;
    }

    /** Starts a new cache cycle: the round count starts over. */
    public void cache() {
        // Resetting here, before startRound() increments it, makes this round 1 and gives the
        // cycle its full m_cacheRoundNum rounds.
        m_round = 0;
        startRound();
    }

    /** Drops every unit's state and pending retries, then caches afresh. */
    public void recache() {
        // Cancels every pending retry and any scheduled round, so none of them fires after the
        // reset.
        m_handler.removeCallbacksAndMessages(null);
        // Cleared together with the callbacks, because a unit left here without its runnable would
        // be skipped by cacheNext for good.
        m_waiting.clear();
        // The round runnable was just removed, so the flag must drop too, or checkRoundEnd would
        // never schedule again.
        m_roundScheduled = false;
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            pair.first.reset();
        }
        cache();
    }

    public void reloadOutOfDateAds(int maxSeconds) {
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            pair.first.reloadOutOfDateAds(maxSeconds);
        }
    }

    public void onCacheStarted(String unitId) {
        ZenInterstitialAdListener.onTryLoadAd(m_channelName, unitId);
    }

    public void onCacheSucceeded(String unitId, int cacheDuration) {
        InterstitialViewController controller = find(unitId);
        // A success refills the unit's tries, so a later failure starts counting from zero.
        if (controller != null)
            controller.resetCurrentTryCacheTimes();
        ZenAdUtils.doOnLoadAdSucceeded(m_channelName, unitId, cacheDuration);
        // May schedule the next round, for instance when this was the last load in flight and
        // other units are still in their initial state.
        checkRoundEnd();
    }

    public void onCacheFailed(String unitId, String error) {
        ZenInterstitialAdListener.onLoadAdFailed(m_channelName, unitId, error);
        final InterstitialViewController controller = find(unitId);
        // An id that no controller owns is still reported to the listener above, but it gets no
        // retry or round bookkeeping.
        if (controller == null)
            return;

        controller.increaseCurrentTryCacheTimes();
        ZenLog.print(m_channelName, "[" + unitId + "] tried " + controller.getCurrentTryCacheTimes() + " of "
                + controller.getTryCacheTimes() + " times in round " + m_round + " of " + m_cacheRoundNum + ".");
        // Example: with getTryCacheTimes() of 3, the first and second failures post a retry, and
        // the third falls through to the next unit.
        if (hasTriesLeft(controller)) {
            // Added before posting, so cacheNext and checkRoundEnd treat this unit as busy
            // meanwhile; in one-by-one mode this also keeps every other unit from starting.
            m_waiting.add(controller);
            // The delay is in seconds; multiplying by 1000L gives milliseconds computed as a long.
            m_handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Removed first, so cacheNext can pick the unit again if it is back in its
                    // initial state, and checkRoundEnd is no longer held off by it.
                    m_waiting.remove(controller);
                    cacheNext();
                    checkRoundEnd();
                }
            }, controller.getDelayToNextCache() * 1000L);
            ZenLog.print(m_channelName, "[" + unitId + "] will be cached again in " + controller.getDelayToNextCache() + " seconds.");
            // No checkRoundEnd here: with this unit in m_waiting it would return at once.
            return;
        }

        // Out of tries: pass the turn to the next eligible unit, then check whether the round is
        // over.
        cacheNext();
        checkRoundEnd();
    }

    /** The ad was closed: report the show and cache again. */
    public void onAdDisplayed(String unitId, int flag) {
        ZenInterstitialAdListener.onShowAdSucceeded(m_channelName, flag, unitId, null);
        ZenSDKAdChannel.Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
        // cache() restarts the round count, so each show gets a full set of cache rounds.
        cache();
    }

    /** No ad was shown (none ready, or the game could not show one now): make sure one is coming. */
    public void onAdFailedToDisplay(String unitId, int flag) {
        ZenLog.print(m_channelName, "no ad shown (unit id: [" + unitId + "], flag: " + flag + "), cache again.");
        cache();
    }

    public void setHasAdShownWhenReady() {
        m_hasAdShownWhenReady = true;
    }

    public void unsetHasAdShownWhenReady() {
        m_hasAdShownWhenReady = false;
    }

    public boolean getHasAdShownWhenReady() {
        return m_hasAdShownWhenReady;
    }

    public void setFlag(int flag) {
        m_flag = flag;
    }

    public void unsetFlag() {
        m_flag = ZenConstants.getInvalidAdFlag();
    }

    public int getFlag() {
        return m_flag;
    }

    private void startRound() {
        // Cancels a posted round, so a direct cache() and a scheduled round do not both run.
        m_handler.removeCallbacks(m_nextRound);
        m_roundScheduled = false;
        m_round++;
        ZenLog.print(m_channelName, "cache round " + m_round + " of " + m_cacheRoundNum + " (" + m_strategy + ").");
        // Units that ended the last round out of tries get a fresh count. A unit waiting for its
        // retry keeps its count, so that pending retry still counts against it.
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            if (pair.first.isInStateInitial() && !m_waiting.contains(pair.first))
                pair.first.resetCurrentTryCacheTimes();
        }
        // cacheNext starts the loads; checkRoundEnd then covers the case where nothing could
        // start.
        cacheNext();
        checkRoundEnd();
    }

    private void cacheNext() {
        boolean oneByOne = m_strategy == AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_ONE_BY_ONE;
        // In one-by-one mode nothing new starts while any unit is loading, waiting for a retry or
        // ready. So at most one load runs, and loading stops once an ad is available.
        if (oneByOne) {
            for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
                InterstitialViewController c = pair.first;
                if (c.isInStateLoading() || m_waiting.contains(c) || c.isReady())
                    return;
            }
        }
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            InterstitialViewController c = pair.first;
            // A unit is eligible only when it is in its initial state, has no retry pending and
            // still has tries left.
            if (!c.isInStateInitial() || m_waiting.contains(c) || !hasTriesLeft(c))
                continue;
            c.cacheInterstitial();
            // Stops only when the call actually left the unit loading; otherwise the next unit in
            // priority order gets its turn.
            if (oneByOne && c.isInStateLoading())
                return;
        }
    }

    private void checkRoundEnd() {
        // A posted round or any pending retry means the round is not over yet.
        if (m_roundScheduled || !m_waiting.isEmpty())
            return;
        boolean anyReady = false;
        boolean anyInitial = false;
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            InterstitialViewController c = pair.first;
            // A load still in flight also keeps the round going; its callback will come back here.
            if (c.isInStateLoading())
                return;
            if (c.isInStateInitial())
                anyInitial = true;
            else if (c.isReady())
                anyReady = true;
        }
        // One-by-one is satisfied by one ready ad, while all-at-once wants no unit left in its
        // initial state. Example: with unit A ready and unit B initial, only all-at-once counts as
        // lacking.
        boolean lacking = m_strategy == AD_CACHE_STRATEGY.AD_CACHE_STRATEGY_ONE_BY_ONE ? anyInitial && !anyReady : anyInitial;
        // Rounds stop at m_cacheRoundNum until cache() resets the count. Example: with 3 rounds
        // and a 30 s interval, rounds 2 and 3 each start 30 s after the previous round settles,
        // and none follows round 3.
        if (!lacking || m_round >= m_cacheRoundNum)
            return;
        m_roundScheduled = true;
        m_handler.postDelayed(m_nextRound, m_cacheInterval * 1000L);
        ZenLog.print(m_channelName, "next cache round in " + m_cacheInterval + " seconds.");
    }

    /**
     * Example: a getTryCacheTimes() of 0 or 1 allows one try, and 3 allows three.
     */
    private static boolean hasTriesLeft(InterstitialViewController c) {
        // every unit gets at least one try per round
        return c.getCurrentTryCacheTimes() < Math.max(1, c.getTryCacheTimes());
    }

    /**
     * Linear search by unit id that returns the first match in priority order, or null.
     */
    private InterstitialViewController find(String unitId) {
        for (Pair<InterstitialViewController, Integer> pair : m_controllers) {
            if (pair.first.getAdUnitId().equals(unitId))
                return pair.first;
        }
        return null;
    }
}
