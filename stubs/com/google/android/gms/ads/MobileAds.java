// Stand-in for Google's Mobile Ads SDK, whose service no machine here reaches: it initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
