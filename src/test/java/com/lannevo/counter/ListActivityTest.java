/*
 * Drives the counter list screen under Robolectric: each test stores counters through Host, starts
 * the app, then acts on RecyclerView rows, menu items, the add button or swipes, and checks both
 * the rows shown and what Host.reload reads back as saved. Tests expect counters stored by
 * Host.store to get ids c0, c1 and so on, in the order their names are given. The row helpers only
 * work for positions that are laid out.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {
    /**
     * Set by start, or directly by a test, before any row helper runs; the helpers use rows
     * without a null check.
     */
    private Activity list;
    private RecyclerView rows;

    @Before
    public void setUp() {
        // Runs before every test so counters stored by one test do not carry into the next; the
        // swipe test calls it again for a second fresh start.
        Host.reset();
    }

    /**
     * Counters are stored before the app starts so the list is built from them. Tests rely on the
     * returned object being the list the activity shows, since they read its reordering and size
     * after acting on the screen.
     */
    private AllCountersData start(String... names) throws Exception {
        AllCountersData counters = Host.store(names);
        list = Host.startApp();
        rows = list.findViewById(R.id.recyclerView);
        return counters;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so this would
     * throw; callers only ask for positions on screen.
     */
    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(int position) {
        return ((TextView) row(position).findViewById(R.id.name)).getText().toString();
    }

    private int shown(int position) {
        return ((CounterView) row(position).findViewById(R.id.counter)).getValue();
    }

    /**
     * Encodes the reloaded state as each id followed by '+' for a nonzero value or a space for
     * zero: ids c0 and c1 with values 3 and 0 give "c0+c1 ". Reading through Host.reload checks
     * what was saved, not the list in memory.
     */
    private static String savedIds() {
        AllCountersData counters = Host.reload();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < counters.size(); i++) {
            ids.append(counters.get(i).getId()).append(counters.get(i).getValue() == 0 ? " " : "+");
        }
        return ids.toString();
    }

    @Test
    public void rowsShowNameAndDisplayAndAreReboundOnReturn() throws Exception {
        AllCountersData counters = Host.store("A", "B");
        // Values are set before startApp so the first bind shows them; the test expects 1234 with
        // 3 shown digits to display 234.
        counters.get(0).setValue(1234);
        counters.get(0).setShowDigits(3);
        counters.get(1).setValue(7);
        list = Host.startApp();
        rows = list.findViewById(R.id.recyclerView);
        assertEquals("A", name(0));
        assertEquals(234, shown(0));
        assertEquals("B", name(1));
        assertEquals(7, shown(1));

        // Opening B, incrementing 7 to 8 and coming back checks that the row is rebound on return
        // instead of keeping its first value.
        row(1).performClick();
        Activity counter = Host.follow();
        counter.findViewById(R.id.inc_button).performClick();
        counter.onBackPressed();
        Host.back();
        assertEquals(8, shown(1));
    }

    @Test
    public void tappingARowOpensItsCounter() throws Exception {
        start("A", "B");
        row(1).performClick();
        Activity counter = Host.follow();
        assertTrue(counter instanceof CounterActivity);
        // The second row is expected to pass id c1 as the counter id extra.
        assertEquals("c1", counter.getIntent().getStringExtra(BundleParams.KEY_COUNTER_ID));
        assertEquals("B", ((TextView) counter.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void addFromTheButtonScrollsToTheNewCounterAndTheMenuOpensTheSameScreen() throws Exception {
        // With ten rows already, the new counter lands at position 10, so finding it as the last
        // visible row shows the list scrolled to it.
        start("A", "B", "C", "D", "E", "F", "G", "H", "I", "J");
        list.findViewById(R.id.fab).performClick();
        Activity settings = Host.follow();
        assertNull(settings.getIntent().getExtras());
        settings.findViewById(R.id.ok).performClick();
        Host.back();
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals(10, ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition());

        // This path is checked only through the intent it starts, without following it.
        Host.menu(list, R.id.action_add_counter);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CounterSettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(intent.getExtras());
    }

    @Test
    public void eachSortOrdersTheListAndSavesTheOrder() throws Exception {
        AllCountersData counters = start("b", "c", "a");
        // Names b, c, a get ids c0, c1, c2; each inner array holds value, creation time and
        // last-use time. For value ascending, c0 has 1, c2 has 2 and c1 has 3, giving c0, c2, c1.
        int[][] valueCreatedUsed = {{1, 2, 3}, {3, 1, 1}, {2, 3, 2}};
        for (int i = 0; i < 3; i++) {
            counters.get(i).setValue(valueCreatedUsed[i][0]);
            counters.get(i).setCreationTime(valueCreatedUsed[i][1]);
            counters.get(i).setLastUseTime(valueCreatedUsed[i][2]);
        }
        int[] sorts = {R.id.sort_by_name, R.id.sort_by_value_asc, R.id.sort_by_value_desc,
                R.id.sort_by_creation_asc, R.id.sort_by_creation_desc, R.id.sort_by_last_use_desc};
        String[][] orders = {{"c2", "c0", "c1"}, {"c0", "c2", "c1"}, {"c1", "c2", "c0"},
                {"c1", "c0", "c2"}, {"c2", "c0", "c1"}, {"c0", "c2", "c1"}};
        for (int s = 0; s < sorts.length; s++) {
            Host.menu(list, sorts[s]);
            for (int i = 0; i < 3; i++) {
                assertEquals(orders[s][i], counters.get(i).getId());
                // The shown name must match the reordered data, so the adapter has to be refreshed
                // after each sort.
                assertEquals(counters.get(i).getName(), name(i));
            }
        }
        // The last sort, by last use descending, leaves c0, c2, c1, all with nonzero values, and
        // reload must read that order back.
        assertEquals("c0+c2+c1+", savedIds());
    }

    @Test
    public void resetAllAfterConfirmZeroesEveryCounterAndSaves() throws Exception {
        AllCountersData counters = start("A", "B", "C");
        counters.get(0).setValue(3);
        counters.get(2).setValue(5);
        Host.menu(list, R.id.reset_all_counters);
        // The reset only applies once the confirm dialog is answered positively; values 3 and 5
        // then drop to 0.
        Host.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shown(0));
        assertEquals(0, shown(2));
        assertEquals("c0 c1 c2 ", savedIds());
    }

    /**
     * Fakes a horizontal fling through the middle of the row: direction -1 moves left and 1 right,
     * with ten moves each 9% of the list width apart at 50 ms steps, then an up at 90% of the
     * width. It then calls Host.wait(1000) so callers check after the swipe has settled.
     */
    private void swipe(int position, int direction) {
        View row = row(position);
        float x = rows.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            float to = x + direction * i * rows.getWidth() * 0.09f;
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, to, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 550, MotionEvent.ACTION_UP, x + direction * rows.getWidth() * 0.9f, y, 0));
        Host.wait(1000);
    }

    @Test
    public void swipingDeletesARowAndUndoPutsItBack() throws Exception {
        AllCountersData counters = start("A", "B", "C");
        // Both directions delete: left on B, then right on A, leaving only C.
        swipe(1, -1);
        assertEquals(2, counters.size());
        assertEquals("C", name(1));
        swipe(0, 1);
        assertEquals(1, counters.size());
        assertEquals("c2 ", savedIds());

        Host.reset();
        counters = start("A", "B", "C");
        CounterData b = counters.get(1);
        swipe(1, 1);
        // The snackbar action undoes the delete; the same CounterData object must return to
        // position 1 and the save must again hold all three.
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Host.wait(1000);
        assertEquals(3, counters.size());
        assertSame(b, counters.get(1));
        assertEquals("B", name(1));
        assertEquals("c0 c1 c2 ", savedIds());
    }
}
