/*
 * Robolectric shadows that make Activity.createPendingResult return a working PendingIntent in
 * tests. ResultActivity registers the activity under a unique broadcast action and returns a
 * PendingIntent carrying it. ResultPendingIntent, when a PendingIntent with a registered action is
 * sent, calls that activity's onActivityResult instead of broadcasting. The two share the static
 * TARGETS map, so both shadows must be installed for the route to work.
 */
package com.project.ad.mobility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: on a phone, Activity.createPendingResult gives a PendingIntent whose send delivers
 * onActivityResult(requestCode, code, data) to the activity; Robolectric returns null there.
 */
public final class ActivityResultShadows {
    private static final String ACTION = "test.activity-result:";
    /**
     * Maps each generated action to its activity; a later call with the same activity and request
     * code replaces the entry.
     */
    private static final Map<String, Activity> TARGETS = new HashMap<>();

    private ActivityResultShadows() {
    }

    @Implements(Activity.class)
    public static class ResultActivity extends ShadowActivity {
        @RealObject
        private Activity activity;

        @Implementation
        protected PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
            // Example: identity hash 12345 and request code 110 give
            // "test.activity-result:12345:110".
            String action = ACTION + System.identityHashCode(activity) + ":" + requestCode;
            TARGETS.put(action, activity);
            // Mutable so the sender can still fill in the intent handed over on send.
            return PendingIntent.getBroadcast(activity, requestCode, new Intent(action), PendingIntent.FLAG_MUTABLE);
        }
    }

    @Implements(PendingIntent.class)
    public static class ResultPendingIntent extends ShadowPendingIntent {
        @RealObject
        private PendingIntent pendingIntent;

        @Implementation
        protected void send(Context context, int code, Intent intent) throws PendingIntent.CanceledException {
            // PendingIntents not made by createPendingResult have no registered action and fall
            // back to the normal shadow send.
            String action = getSavedIntent().getAction();
            Activity target = action == null ? null : TARGETS.get(action);
            if (target == null) {
                super.send(context, code, intent);
                return;
            }
            // The request code is the text after the last colon: "…:12345:110" gives 110; the sent
            // code becomes the result code and the sent intent the data.
            int requestCode = Integer.parseInt(action.substring(action.lastIndexOf(':') + 1));
            ((ShadowActivity) Shadow.extract(target)).callOnActivityResult(requestCode, code, intent);
        }
    }
}
