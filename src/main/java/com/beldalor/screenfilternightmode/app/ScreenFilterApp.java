/*
 * Application class holding a process-wide service-running flag and a helper that packs an event's
 * id, name and type into a Bundle.
 */
package com.beldalor.screenfilternightmode.app;

import android.app.Application;
import android.os.Bundle;

public class ScreenFilterApp extends Application {
    public static boolean serviceRunning;


    public static Bundle buildEventBundle(
             String content,  String type,  String id) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id",id);
        bundle.putString("item_name",content);
        bundle.putString("content_type",type);
        return bundle;
    }


}
