/*
 * Drives CounterActivity through the Host back stack after storing counters with ids c0, c1 and so
 * on. Each test checks the counter's value on screen, in its in-memory CounterData, and after a
 * fresh reload from the store. A test stores its counters, reaches the screen through open(), and
 * acts through buttons, keys, menu items and dialogs. It then lets the main looper's clock run
 * before reading back. The cases cover increment and decrement with limits, sounds and vibration,
 * volume keys, reset, set value, delete, add, settings, rate, and the results handed back on Back
 * and Up.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {
    @Before
    public void setUp() {
        // Host.reset clears the back stack and the Prefs and SoundManager singletons, so each test
        // loads the store afresh instead of reusing objects left behind by an earlier test.
        Host.reset();
    }

    /** Opens the list on the stored counters and, through it, the counter screen for the first. */
    private CounterActivity open() throws Exception {
        // The app may settle straight on the counter screen or on the list first. On the list,
        // clicking row 0 and following the activity it starts reaches the first counter's screen.
        Activity top = Host.startApp();
        if (top instanceof ListActivity) {
            RecyclerView rows = top.findViewById(R.id.recyclerView);
            rows.findViewHolderForAdapterPosition(0).itemView.performClick();
            top = Host.follow();
        }
        return (CounterActivity) top;
    }

    @Test
    public void incrementAddsTheStepUpToTheLimitWithSoundVibrationAndSave() throws Exception {
        // Host.store returns the same in-memory list that Prefs holds. The setters here therefore
        // change the counter the activity will show, without another save.
        CounterData counter = Host.store("A").get(0);
        counter.setIncrementBy(3);
        counter.setLimit(6);
        counter.setSoundId(ClickSound.BAM.name());
        counter.setVibrateIncrement(true);
        CounterActivity activity = open();
        ShadowSoundPool sounds = Host.sounds();
        View button = activity.findViewById(R.id.inc_button);
        CounterView view = activity.findViewById(R.id.counter);

        // With step 3 and limit 6, the first click goes from 0 to 3 and plays the chosen sound.
        // The second goes from 3 to 6, reaching the limit, and plays the limit sound. The third
        // stays at 6 and plays the error sound instead of the click sound.
        button.performClick();
        assertEquals(3, counter.getValue());
        assertTrue(sounds.wasResourcePlayed(R.raw.bam));
        assertFalse(sounds.wasResourcePlayed(R.raw.limit_reached));
        // Vibration on increment shows up as haptic feedback performed on the counter view.
        assertEquals(17, shadowOf(view).lastHapticFeedbackPerformed());

        button.performClick();
        assertEquals(6, view.getValue());
        assertTrue(sounds.wasResourcePlayed(R.raw.limit_reached));

        sounds.clearPlayed();
        button.performClick();
        assertEquals(6, counter.getValue());
        assertTrue(sounds.wasResourcePlayed(R.raw.limit_error));
        assertFalse(sounds.wasResourcePlayed(R.raw.bam));

        // Reload drops the singletons and reads the store, so this checks what was saved rather
        // than the in-memory counter.
        Host.wait(200);
        assertEquals(6, Host.reload().get(0).getValue());
    }

    @Test
    public void decrementSubtractsTheStepDownToZeroWithoutVibration() throws Exception {
        CounterData counter = Host.store("A").get(0);
        counter.setValue(7);
        counter.setDecrementBy(5);
        CounterActivity activity = open();
        View button = activity.findViewById(R.id.dec_button);
        CounterView view = activity.findViewById(R.id.counter);

        // From 7 with step 5, the first click gives 2 and the second stops at 0 instead of going
        // to -3.
        button.performClick();
        assertEquals(2, view.getValue());
        button.performClick();
        assertEquals(0, counter.getValue());
        // Robolectric reports -1 when no haptic feedback was performed; vibration on decrement was
        // left off here.
        assertEquals(-1, shadowOf(view).lastHapticFeedbackPerformed());
        Host.wait(200);
        assertEquals(0, Host.reload().get(0).getValue());
    }

    @Test
    public void volumeKeysCountOnlyWhereTheCounterAllowsThem() throws Exception {
        CounterData counter = Host.store("A").get(0);
        counter.setValue(5);
        counter.setAllowVolumeDownClick(false);
        CounterActivity activity = open();

        // onKeyDown returns true when a key counted. It returns false for volume down while that
        // key is disallowed, leaving the key to default handling, and the value stays at 6.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, counter.getValue());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(6, counter.getValue());
    }

    @Test
    public void resetAfterConfirmSetsZeroAndSaves() throws Exception {
        Host.store("A").get(0).setValue(42);
        CounterActivity activity = open();

        // Reset asks for confirmation first; only the dialog's positive button sets the value to
        // zero.
        Host.menu(activity, R.id.action_reset);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        Host.wait(300);
        assertEquals(0, ((CounterView) activity.findViewById(R.id.counter)).getValue());
        assertEquals(0, Host.reload().get(0).getValue());
    }

    @Test
    public void setValueTakesNumbersWideningTheDigitsAndIgnoresTheRest() throws Exception {
        CounterData counter = Host.store("A").get(0);
        CounterActivity activity = open();
        CounterView view = activity.findViewById(R.id.counter);

        // Each input goes through the set-value dialog in turn. A number is taken, while empty or
        // negative text keeps the previous value. The nine-digit 123456789 raises the shown digits
        // only from 6 to 8, so the view shows its last eight digits, 23456789, while the counter
        // keeps the full value.
        String[] inputs = {"123456", "", "-4", "123456789"};
        int[] values = {123456, 123456, 123456, 123456789};
        int[] digits = {6, 6, 6, 8};
        for (int i = 0; i < inputs.length; i++) {
            Host.menu(activity, R.id.action_set_value);
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(inputs[i]);
            Host.answer(DialogInterface.BUTTON_POSITIVE);
            Host.wait(500);
            // The input text serves as the assertion message, so a failure names its case.
            assertEquals(inputs[i], values[i], counter.getValue());
            assertEquals(inputs[i], digits[i], counter.getShowDigits());
        }
        assertEquals(23456789, view.getValue());
        assertEquals(123456789, Host.reload().get(0).getValue());
        activity.findViewById(R.id.inc_button).performClick();
        // Incrementing works on the full stored value, not on the eight digits shown.
        assertEquals(123456790, counter.getValue());
    }

    @Test
    public void deletingTheLastCounterLeavesAFreshDefaultOne() throws Exception {
        // Store replaces the default counter, so deleting the only stored counter empties the
        // list. The app then saves a fresh counter with id default and stays on this screen.
        Host.store("A");
        CounterActivity activity = open();

        Host.menu(activity, R.id.action_delete_counter);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Counter deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        AllCountersData saved = Host.reload();
        assertEquals(1, saved.size());
        assertEquals("default", saved.get(0).getId());
    }

    @Test
    public void deletingWithOneLeftShowsItAndWithMoreReturnsToTheList() throws Exception {
        // With two counters, deleting c0 shows the remaining B on the same screen.
        Host.store("A", "B");
        CounterActivity activity = open();
        Host.menu(activity, R.id.action_delete_counter);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("B", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertFalse(activity.isFinishing());

        // Reset drops only the stack and the singletons. Store then loads the saved list, which
        // holds just B, removes that first entry, and adds A, B and C afresh.
        Host.reset();
        Host.store("A", "B", "C");
        activity = open();
        Host.menu(activity, R.id.action_delete_counter);
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        // With three counters, deleting finishes the screen with RESULT_OK so that the list takes
        // over, and c1 becomes the first stored counter.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("c1", Host.reload().get(0).getId());
    }

    @Test
    public void addCounterOpensNewSettingsAndShowsTheNewCounterOnOk() throws Exception {
        Host.store("A");
        CounterActivity activity = open();

        // Add counter starts settings with no extras, as for a new counter. OK finishes that
        // screen, and back resumes this same activity, which then shows the new name.
        Host.menu(activity, R.id.action_add_counter);
        Activity settings = Host.follow();
        assertTrue(settings instanceof CounterSettingsActivity);
        assertNull(settings.getIntent().getExtras());
        ((EditText) settings.findViewById(R.id.name)).setText("New");
        settings.findViewById(R.id.ok).performClick();
        assertSame(activity, Host.back());
        assertEquals("New", ((TextView) activity.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void recreatingKeepsTheCounterSwitchedToWhenTheIntentNamesNone() throws Exception {
        Host.store("A");
        // Launching with no counter id in the intent, recreating as a rotation does, then adding a
        // counter. After a second recreate the screen must still show New, so the switch to the
        // added counter survives recreation.
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), CounterActivity.class), -1);
        Host.menu(Host.recreate(), R.id.action_add_counter);
        Activity settings = Host.follow();
        ((EditText) settings.findViewById(R.id.name)).setText("New");
        settings.findViewById(R.id.ok).performClick();
        Host.back();
        assertEquals("New", ((TextView) Host.recreate().findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void counterSettingsChangesShowOnOk() throws Exception {
        Host.store("A");
        CounterActivity activity = open();

        Host.menu(activity, R.id.action_counter_settings);
        Activity settings = Host.follow();
        // Settings receives the shown counter's id as an extra.
        assertEquals("c0", settings.getIntent().getStringExtra(BundleParams.KEY_COUNTER_ID));
        ((EditText) settings.findViewById(R.id.name)).setText("Renamed");
        ((TextView) settings.findViewById(R.id.digits)).setText("3");
        settings.findViewById(R.id.show_button_increment).performClick();
        settings.findViewById(R.id.ok).performClick();
        Host.back();

        assertEquals("Renamed", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        CounterView view = activity.findViewById(R.id.counter);
        // With digits set to 3, setting 1234 shows 234.
        view.setValue(1234);
        assertEquals(234, view.getValue());
        // Clicking show_button_increment turned the increment button off, while the decrement
        // button stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.inc_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dec_button).getVisibility());
    }

    @Test
    public void rateOpensTheMarketOrToastsWhenNothingCan() throws Exception {
        Host.store("A");
        CounterActivity activity = open();

        Host.menu(activity, R.id.action_rate);
        // The first rate request starts a view intent for the app's store page.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.lannevo.counter", market.getDataString());

        // checkActivities makes Robolectric refuse intents that no activity handles, so the same
        // menu item now shows a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Host.menu(activity, R.id.action_rate);
        assertEquals("No app store is installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndUpReturnTheIdAndUpShowsOnlyWithSeveralCounters() throws Exception {
        Host.store("A");
        CounterActivity activity = open();
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        // With one counter, masking the display options shows no Up arrow, and Back finishes with
        // the counter id in the result.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("c0", shadowOf(activity).getResultIntent().getStringExtra(BundleParams.KEY_COUNTER_ID));

        Host.reset();
        Host.store("A", "B");
        activity = open();
        bar = activity.getSupportActionBar();
        // With two counters the Up arrow is shown, and Up finishes with RESULT_OK and the counter
        // id.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        Host.up(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("c0", shadowOf(activity).getResultIntent().getStringExtra(BundleParams.KEY_COUNTER_ID));
    }
}
