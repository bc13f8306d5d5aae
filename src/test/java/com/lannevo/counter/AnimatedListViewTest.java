/*
 * Exercises AnimatedListView under Robolectric on a 40-row list of the strings "0" to "39",
 * recording each item that the collapse listener reports. One test checks when collapseRow reports
 * a row, depending on whether that row is on screen. Another checks that swipe-to-collapse acts
 * only while enabled, including after it is turned on and then off again. The last checks that
 * ListViewSwipeListener starts no swipe for a touch below the last row after its callback declined
 * a row. The swipe helper sends a synthetic down, move, move, up gesture and then runs the main
 * looper's clock so that any animation can finish.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimatedListViewTest {
    private AnimatedListView list;
    /**
     * Filled by the collapse listener set in setUp, and by onSwipeEnd in the third test; JUnit
     * builds a new instance for each test, so every test starts with it empty.
     */
    private final List<Object> collapsed = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            items.add(String.valueOf(i));
        }
        list = new AnimatedListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.setOnRowCollapsedListener((parent, item) -> collapsed.add(item));
        activity.setContentView(list);
        // Running the main looper for 100 ms lets the list lay out its rows, which the later
        // getChildAt calls depend on.
        Host.wait(100);
    }

    @Test
    public void collapseTellsAtOnceOffScreenAndAfterTheAnimationOnScreen() {
        // Row 35 is expected to be off screen, so its report arrives at once. Row 1 is on screen,
        // so nothing is added for it until the 1000 ms wait lets its animation end.
        list.collapseRow(35);
        assertEquals(Arrays.asList("35"), collapsed);
        list.collapseRow(1);
        assertEquals(1, collapsed.size());
        Host.wait(1000);
        assertEquals(Arrays.asList("35", "1"), collapsed);
    }

    /**
     * Lands 5 px below the given top offset, so the finger falls inside the row starting there. It
     * then moves right by half the list's width, starting a quarter of the way in. For a 400 px
     * wide list the finger goes from 100 to 300, a 200 px travel, which is past the third of the
     * width named in the test.
     */
    private void swipe(float top) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 4f;
        float y = at[1] + top + 5;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + list.getWidth() / 4f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, x + list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x + list.getWidth() / 2f, y, 0));
        // Gives any collapse animation set off by the gesture time to finish before the caller
        // asserts.
        Host.wait(1000);
    }

    @Test
    public void swipePastAThirdOnAnEnabledListCollapsesThatRow() {
        // Enabling and then disabling must leave swiping off, so the first swipe on row 2
        // collapses nothing.
        list.enableSwipeToCollapse(true);
        list.enableSwipeToCollapse(false);
        swipe(list.getChildAt(2).getTop());
        assertEquals(0, collapsed.size());

        list.enableSwipeToCollapse(true);
        swipe(list.getChildAt(2).getTop());
        assertEquals(Arrays.asList("2"), collapsed);
    }

    @Test
    public void aTouchBelowTheRowsAfterADeclinedRowSwipesNothing() {
        List<Integer> started = new ArrayList<>();
        // Only two rows leave empty space below them, which is where the second swipe lands, at
        // height minus 10.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, Arrays.asList("0", "1")));
        list.setOnTouchListener(new ListViewSwipeListener(list, new ListViewSwipeListener.OnSwipeListener() {
            @Override
            public boolean onSwipeStart(int position) {
                started.add(position);
                // Declines the first swipe start and would accept any later one. The test still
                // expects no second call, since the touch below the rows falls on no position.
                return started.size() > 1;
            }

            @Override
            public void onSwipeEnd(int position) {
                collapsed.add(position);
            }
        }));
        Host.wait(100);
        swipe(list.getChildAt(0).getTop());
        swipe(list.getHeight() - 10);
        // Only the declined row 0 reached onSwipeStart, and with no accepted swipe, onSwipeEnd
        // never ran.
        assertEquals(Arrays.asList(0), started);
        assertEquals(0, collapsed.size());
    }
}
