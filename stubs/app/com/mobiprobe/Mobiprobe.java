/*
 * Stand-in for the Mobiprobe analytics SDK, which no package registry serves. It is compiled into
 * the app so that ApplicationGlobalClass starts as written; it only logs the activation and sends
 * nothing anywhere.
 */
package com.mobiprobe;

import android.content.Context;
import android.util.Log;

public class Mobiprobe {

    public static void activate(Context context, String appId) {
        Log.i("Mobiprobe", "activate " + appId + " for " + context.getPackageName());
    }
}
