// Stand-in for the Crashlytics kit, which Fabric would start: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
