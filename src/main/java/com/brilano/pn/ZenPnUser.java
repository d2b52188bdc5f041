package com.brilano.pn;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * The push user record registered with Parse by ZenSDK.InitializePn.
 */
@ParseClassName("ZenPnUser")
public class ZenPnUser extends ParseObject {
}
