// Stand-in for Flurry's analytics agent: there is no analytics service here, so events are only logged.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }
}
