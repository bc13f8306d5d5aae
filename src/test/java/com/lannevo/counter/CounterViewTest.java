/*
 * Checks CounterView's digit wheels directly on the application context. Values keep only as many
 * trailing digits as the size allows, and negatives show as 0, whether set at once or animated.
 * Looping animations roll each wheel the shorter way, increment and decrement carry and wrap
 * within the size, and the animation listener fires once when an animation ends.
 */
package com.lannevo.counter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CounterViewTest {
    private final CounterView view = new CounterView(RuntimeEnvironment.getApplication());

    @Test
    public void wheelsKeepTheLastDigitsShowNoNegativeAndEndOnTheTarget() {
        // 12345 at size 3 shows 345, and -5 shows 0.
        view.setValue(12345);
        view.setSize(3);
        assertEquals(345, view.getValue());
        view.setValue(-5);
        assertEquals(0, view.getValue());
        view.setValue(987, 300, false);
        assertEquals(987, view.getValue());
        // With looping on, 1204 still ends on its last three digits, 204.
        view.setValue(1204, 300, true);
        assertEquals(204, view.getValue());
        view.setValue(-1, 300, false);
        assertEquals(0, view.getValue());
    }

    @Test
    public void loopingRollsEachWheelTheShortWay() {
        view.setSize(2);
        view.setValue(2);
        view.setValue(80, 300, true);
        // Going from 02 to 80, either wheel changes by two steps backward, 2 to 0 or 0 to 8
        // through 9, which is shorter than eight steps forward, so the roll amount is -2.
        CounterView.DigitAnimation[] rolls = ReflectionHelpers.getField(view, "digitAnimation");
        assertEquals(-2, rolls[0].amount);
    }

    @Test
    public void incrementAndDecrementCarryAndWrap() {
        view.setSize(3);
        view.setValue(199);
        // At size 3, 199 carries to 200 and back. 999 wraps to 0 and back to 999, so the value
        // never leaves three digits.
        view.increment(100);
        assertEquals(200, view.getValue());
        view.decrement(100);
        assertEquals(199, view.getValue());
        view.setValue(999);
        view.increment(100);
        assertEquals(0, view.getValue());
        view.decrement(100);
        assertEquals(999, view.getValue());
    }

    @Test
    public void listenerIsToldOnceWhenTheAnimationIsOver() throws Exception {
        int[] ends = {0};
        view.setOnAnimationListener(cv -> ends[0]++);
        // The view needs a size and a canvas to draw on. The draw during the 50 ms animation does
        // not call the listener, and after sleeping past it, two more draws call it only once.
        view.layout(0, 0, 300, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        view.setValue(42, 50, false);
        view.draw(canvas);
        assertEquals(0, ends[0]);
        Thread.sleep(60);
        view.draw(canvas);
        view.draw(canvas);
        assertEquals(1, ends[0]);
    }
}
