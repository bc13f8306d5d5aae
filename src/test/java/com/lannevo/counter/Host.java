package com.lannevo.counter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part under Robolectric: creates the activities that the app starts and hands their
 * results back, as the system would.
 */
final class Host {
    private Host() {
    }

    /** Forgets the singletons that an earlier test's application left behind. */
    static void reset() {
        ReflectionHelpers.setStaticField(Prefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Launches the activity that the given one started last, or returns null when it started none. */
    static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : launch(shadowOf(from).getNextStartedActivity());
    }

    /** Hands the result of the finished activity back to the one that started it. */
    static void returnResult(Activity to, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(to).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        ShadowLooper.idleMainLooper();
    }
}
