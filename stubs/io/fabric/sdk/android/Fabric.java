// Stand-in for Fabric, whose crash-report service no machine here reaches: it starts no kit.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
