/*
 * Checks how counters reach and leave the store. A saved counter reloaded on a fresh start
 * serialises to the same JSON. AllCountersData.parse replaces out-of-range or missing fields with
 * defaults, and stops at text it cannot read while keeping the entries parsed before. Prefs
 * numbers records that have no times in list order, and puts a default counter in place of an
 * empty list. storeText writes raw JSON under the key that Prefs loads from, bypassing
 * CounterData.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static void storeText(String text) {
        // commit writes synchronously, so the text is in place before the next reload reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE)
                .edit().putString("c", text).commit();
    }

    @Test
    public void everyFieldOfASavedCounterComesBackInAFreshLoad() throws Exception {
        CounterData counter = Host.store("A").get(0);
        counter.setCreationTime(11);
        counter.setLastUseTime(22);
        counter.setShowDigits(7);
        counter.setValue(99);
        counter.setSoundId(ClickSound.POP.name());
        counter.setShowOnScreenIncrementButton(false);
        counter.setAllowVolumeUpClick(false);
        counter.setVibrateDecrement(true);
        counter.setIncrementBy(4);
        counter.setDecrementBy(6);
        counter.setLimit(500);
        // The setters change only the in-memory counter; this save writes them before reload reads
        // the store afresh.
        Prefs.get(RuntimeEnvironment.getApplication()).save();

        CounterData loaded = Host.reload().get(0);
        assertEquals(22, loaded.getLastUseTime());
        // Comparing the JSON of both counters covers every stored field at once.
        assertEquals(counter.toJSON().toString(), loaded.toJSON().toString());
    }

    @Test
    public void parseFallsBackToDefaultsAndKeepsWhatParsedBeforeAFault() {
        // Entry a has digits 0 and value -3, which come back as 5 and 0 with every flag false and
        // both steps 1. Entry b keeps its 8 digits, its value, showDec and byDec. Entry c's 9
        // digits fall back to 5. Entry d has only an id and is not kept, leaving three counters.
        AllCountersData counters = AllCountersData.parse("{\"counters\":["
                + "{\"id\":\"a\",\"name\":\"A\",\"digits\":0,\"value\":-3,\"sound\":\"TICK\"},"
                + "{\"id\":\"b\",\"name\":\"B\",\"digits\":8,\"value\":4,\"sound\":\"BAM\",\"showDec\":true,\"byDec\":2},"
                + "{\"id\":\"c\",\"name\":\"C\",\"digits\":9,\"value\":0,\"sound\":\"NONE\"},"
                + "{\"id\":\"d\"}]}");
        assertEquals(3, counters.size());
        CounterData a = counters.get(0);
        assertEquals(5, a.getShowDigits());
        assertEquals(0, a.getValue());
        // Parse alone leaves a missing creation time at 0.
        assertEquals(0, a.getCreationTime());
        assertEquals(0, a.getLimit());
        assertFalse(a.isShowOnScreenIncrementButton() || a.isShowOnScreenDecrementButton() || a.isAllowVolumeUpClick()
                || a.isAllowVolumeDownClick() || a.isVibrateIncrement() || a.isVibrateDecrement());
        assertEquals(1, a.getIncrementBy());
        assertEquals(1, a.getDecrementBy());
        CounterData b = counters.get(1);
        assertEquals(8, b.getShowDigits());
        assertEquals(4, b.getValue());
        assertTrue(b.isShowOnScreenDecrementButton());
        assertEquals(2, b.getDecrementBy());
        assertEquals(5, counters.get(2).getShowDigits());

        // Text cut off mid-entry and an object without counters both parse to an empty list.
        assertEquals(0, AllCountersData.parse("{\"counters\":[{\"id\":").size());
        assertEquals(0, AllCountersData.parse("{}").size());
    }

    @Test
    public void prefsNumbersTimelessRecordsInOrderAndNeverLeavesTheListEmpty() {
        // With nothing stored, loading gives one counter with id default.
        AllCountersData counters = Host.reload();
        assertEquals(1, counters.size());
        assertEquals("default", counters.get(0).getId());

        storeText("{\"counters\":[{\"id\":\"a\",\"name\":\"A\",\"digits\":5,\"value\":1,\"sound\":\"TICK\"},"
                + "{\"id\":\"b\",\"name\":\"B\",\"digits\":5,\"value\":2,\"sound\":\"TICK\"}]}");
        counters = Host.reload();
        assertEquals(2, counters.size());
        // Loading through Prefs numbers the timeless records 1 and 2 in list order, and the second
        // one's last use time also becomes 2.
        assertEquals(1, counters.get(0).getCreationTime());
        assertEquals(2, counters.get(1).getCreationTime());
        assertEquals(2, counters.get(1).getLastUseTime());

        // An empty stored list is replaced on load by the default counter.
        storeText("{\"counters\":[]}");
        assertEquals("default", Host.reload().get(0).getId());
    }
}
