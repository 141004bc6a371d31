// Stand-in for the AppFlood ad SDK, which no reachable registry serves: initialize does nothing
// visible and shows no ad.
package com.appflood;

import android.content.Context;

public class AppFlood {

    public static void initialize(Context context, String appKey, String secretKey, int adType) {
    }
}
