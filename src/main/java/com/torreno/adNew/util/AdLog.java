package com.torreno.adNew.util;

import com.brilano.zensdk.ZenLog;

/**
 * Log of the ad framework; quiet until AdNewManager.initAdConfigs enables it for sandbox builds.
 */
public class AdLog {
    /**
     * volatile so enabling on one thread takes effect for prints on other threads.
     */
    private static volatile boolean m_showLog = false;

    public static void enableShowLog() {
        m_showLog = true;
    }

    public static void disableShowLog() {
        m_showLog = false;
    }

    public static void print(String tag, String message) {
        if (m_showLog) {
            ZenLog.print(tag, message);
        }
    }
}
