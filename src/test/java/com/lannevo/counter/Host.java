package com.lannevo.counter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerArray;

/**
 * Android's part under Robolectric: a back stack of the activities that the app starts, each paused
 * when another starts over it and resumed with its result when that one finishes; and the user's
 * taps on menus, Up and dialogs.
 */
final class Host {
    private static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private static final Deque<Integer> requestCodes = new ArrayDeque<>();

    private Host() {
    }

    /** Forgets the back stack and the singletons that an earlier test's application left behind. */
    static void reset() {
        stack.clear();
        requestCodes.clear();
        ReflectionHelpers.setStaticField(Prefs.class, "instance", null);
        ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
    }

    /** The counters as a fresh start loads them from the store. */
    static AllCountersData reload() {
        reset();
        return Prefs.get(RuntimeEnvironment.getApplication()).getCounters();
    }

    /** Stores counters with these names, with ids c0, c1, ..., through Prefs in place of the default. */
    static AllCountersData store(String... names) {
        Prefs prefs = Prefs.get(RuntimeEnvironment.getApplication());
        AllCountersData counters = prefs.getCounters();
        counters.remove(0);
        for (int i = 0; i < names.length; i++) {
            CounterData counter = new CounterData();
            counter.setId("c" + i);
            counter.setName(names[i]);
            counters.add(counter);
        }
        prefs.save();
        return counters;
    }

    /** Starts the app as the launcher does and returns the activity on top once it has settled. */
    static Activity startApp() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launch(launch, -1);
        Activity top;
        do {
            top = stack.peek().get();
        } while (follow() != null);
        return top;
    }

    /** Starts the activity that this intent names over the one on top. */
    static Activity launch(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        requestCodes.push(requestCode);
        ShadowLooper.idleMainLooper();
        return stack.peek().get();
    }

    /**
     * Starts the activity that the one on top asked for, which pauses the top one; returns it, or
     * null when the top one asked for none.
     */
    static Activity follow() throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
        if (next == null) {
            return null;
        }
        stack.peek().pause().stop();
        return launch(next.intent, next.requestCode);
    }

    /** Removes the finished activity on top and resumes the one below with the result. */
    static Activity back() {
        ActivityController<? extends Activity> finished = stack.pop();
        int requestCode = requestCodes.pop();
        assertTrue(finished.get().isFinishing());
        finished.pause();
        ActivityController<? extends Activity> caller = stack.peek();
        if (requestCode >= 0) {
            ShadowActivity result = shadowOf(finished.get());
            shadowOf(caller.get()).receiveResult(finished.get().getIntent(), result.getResultCode(), result.getResultIntent());
        }
        caller.restart().resume();
        finished.stop().destroy();
        ShadowLooper.idleMainLooper();
        return caller.get();
    }

    /** Recreates the activity on top, as a rotation does, and returns the new one. */
    static Activity recreate() {
        return stack.peek().recreate().get();
    }

    /** Picks the item with this id from the options menu on the activity's action bar. */
    static void menu(Activity activity, int itemId) {
        ShadowLooper.idleMainLooper();
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(itemId, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the Up arrow on the activity's action bar. */
    static void up(Activity activity) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button of the dialog shown last. */
    static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper's clock run on. */
    static void wait(int millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The sound pool's shadow, once SoundManager's loader has loaded every effect. */
    static ShadowSoundPool sounds() throws InterruptedException {
        SoundManager manager = SoundManager.get(RuntimeEnvironment.getApplication());
        AtomicIntegerArray ids = ReflectionHelpers.getField(manager, "effectSoundId");
        for (int i = 0; i < 400 && ids.get(ids.length() - 1) == 0; i++) {
            Thread.sleep(5);
        }
        return shadowOf((SoundPool) ReflectionHelpers.getField(manager, "soundPool"));
    }
}
