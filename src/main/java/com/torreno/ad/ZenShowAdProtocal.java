package com.torreno.ad;

/**
 * Anything that can show one loaded ad: a unit controller, a non-floor channel or a slot.
 */
public interface ZenShowAdProtocal {
    void doShowAd(int flag);
}
