/*
 * Opens CounterSettingsActivity through the Host back stack, either from the counter screen's
 * settings item for an existing counter or from the list's fab for a new one. The tests check what
 * its fields show, what OK, Cancel and Up return, and what reaches the store. The helpers read and
 * write fields by id, and open() taps a dropdown so that its popup list can be counted and
 * clicked. The cases cover filling every field from a counter, writing each back with fallbacks
 * for empty or bad text, adding a counter only on OK, and Up leaving as Cancel does.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CounterSettingsActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a dropdown field as a finger does, and returns its list once it has opened. */
    private static ListView open(AutoCompleteTextView field) {
        // A down and an up 50 ms apart at (5, 5) act as a tap inside the field. Idling the main
        // looper then lets the popup show before it is checked.
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(field.isPopupShowing());
        // The popup's ListView is read from the field's private mPopup through reflection.
        return ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
    }

    @Test
    public void editShowsTheCounterAndOkWritesEveryFieldBack() throws Exception {
        CounterData counter = Host.store("A").get(0);
        counter.setShowDigits(6);
        counter.setSoundId(ClickSound.DROP.name());
        counter.setLimit(5);
        counter.setIncrementBy(2);
        counter.setVibrateIncrement(true);
        counter.setAllowVolumeDownClick(false);
        // With one stored counter, startApp settles on the counter screen, so its settings item is
        // used directly.
        Activity counterScreen = Host.startApp();
        Host.menu(counterScreen, R.id.action_counter_settings);
        Activity settings = Host.follow();

        assertEquals("A", text(settings, R.id.name));
        assertEquals("6", text(settings, R.id.digits));
        assertEquals("Drop", text(settings, R.id.sounds));
        assertEquals("5", text(settings, R.id.limit));
        assertEquals("2", text(settings, R.id.increment_by));
        assertTrue(((Checkable) settings.findViewById(R.id.vibrate_increment)).isChecked());
        assertFalse(((Checkable) settings.findViewById(R.id.volume_down)).isChecked());

        // The digits dropdown offers seven choices.
        assertEquals(7, open((AutoCompleteTextView) settings.findViewById(R.id.digits)).getAdapter().getCount());
        ShadowSoundPool sounds = Host.sounds();
        ListView soundList = open((AutoCompleteTextView) settings.findViewById(R.id.sounds));
        assertEquals(ClickSound.values().length, soundList.getAdapter().getCount());
        // Picking row 1 of the sound list plays that sound's resource as a preview and shows its
        // name, Click, in the field.
        soundList.performItemClick(soundList.getChildAt(1), 1, 1);
        assertTrue(sounds.wasResourcePlayed(R.raw.click1));
        assertEquals("Click", text(settings, R.id.sounds));

        // These edits exercise the fallbacks: an empty increment and a non-numeric decrement are
        // saved as 1, an empty limit as 0, and digits become 8. Hiding the decrement button is the
        // only toggle changed, so the other flags keep the values set above.
        type(settings, R.id.name, "B");
        type(settings, R.id.digits, "8");
        type(settings, R.id.increment_by, "");
        type(settings, R.id.decrement_by, "x");
        type(settings, R.id.limit, "");
        settings.findViewById(R.id.show_button_decrement).performClick();
        settings.findViewById(R.id.ok).performClick();
        // OK finishes with RESULT_OK and the edited counter's id, c0.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals("c0", shadowOf(settings).getResultIntent().getStringExtra(BundleParams.KEY_COUNTER_ID));

        counter = Host.reload().get(0);
        assertEquals("B", counter.getName());
        assertEquals(8, counter.getShowDigits());
        // The sound is stored by its constant name, CLICK, while the field shows Click.
        assertEquals("CLICK", counter.getSoundId());
        assertEquals(1, counter.getIncrementBy());
        assertEquals(1, counter.getDecrementBy());
        assertEquals(0, counter.getLimit());
        assertFalse(counter.isShowOnScreenDecrementButton());
        assertTrue(counter.isShowOnScreenIncrementButton());
        assertTrue(counter.isVibrateIncrement());
        assertFalse(counter.isAllowVolumeDownClick());
    }

    @Test
    public void newCounterJoinsTheListOnlyOnOk() throws Exception {
        // Two counters make startApp settle on the list, whose fab opens settings with no extras
        // and an empty limit field.
        Host.store("A", "B");
        Activity list = Host.startApp();

        list.findViewById(R.id.fab).performClick();
        Activity settings = Host.follow();
        assertNull(settings.getIntent().getExtras());
        assertEquals("", text(settings, R.id.limit));
        type(settings, R.id.name, "C");
        settings.findViewById(R.id.cancel).performClick();
        // Cancel returns RESULT_CANCELED and the list still holds two counters, so the typed name
        // C was not added.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        Host.back();
        assertEquals(2, Prefs.get(list).getCounters().size());

        list.findViewById(R.id.fab).performClick();
        settings = Host.follow();
        type(settings, R.id.name, "C");
        // An empty digits field and an unknown sound name fall back to 5 and TICK when saved. The
        // new counter gets an id unlike default, c0 and c1, lands at index 2, and can be found by
        // that id.
        type(settings, R.id.digits, "");
        type(settings, R.id.sounds, "x");
        settings.findViewById(R.id.ok).performClick();
        String id = shadowOf(settings).getResultIntent().getStringExtra(BundleParams.KEY_COUNTER_ID);
        assertFalse(id.equals("default") || id.equals("c0") || id.equals("c1"));
        Host.back();
        assertEquals(3, Prefs.get(list).getCounters().size());
        CounterData saved = Host.reload().get(2);
        assertEquals("C", saved.getName());
        assertEquals(5, saved.getShowDigits());
        assertEquals("TICK", saved.getSoundId());
        assertNotNull(Prefs.get(list).getCounters().getCounterData(id));
    }

    @Test
    public void upLeavesAsCancelDoesBackToTheSameCounter() throws Exception {
        Host.store("A");
        Activity counterScreen = Host.startApp();
        Host.menu(counterScreen, R.id.action_counter_settings);
        Activity settings = Host.follow();
        type(settings, R.id.name, "X");

        // Up finishes with RESULT_CANCELED just as Cancel does, so the typed name X reaches
        // neither the counter screen nor the store.
        Host.up(settings);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        Host.back();
        assertEquals("A", text(counterScreen, R.id.name));
        assertEquals("A", Host.reload().get(0).getName());
    }
}
