/*
 * Draws a counter as a row of rolling digit wheels inside a gradient frame and animates changes.
 * The count is kept as one int per wheel, most significant first, and value mirrors those digits.
 * setSize, both setValue methods, increment and decrement rewrite the digits and then invalidate.
 * The animated methods also record a DigitAnimation for each changed wheel. onDraw turns each
 * animation's elapsed time into a vertical offset, keeps invalidating while any is running, and
 * calls the OnAnimationListener on the frame where the last one finishes. planLayout turns the
 * view size into wheel positions and paint sizes, and it runs again when the size or digit count
 * changes.
 */
package com.lannevo.counter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CounterView extends View {
    /**
     * Called from onDraw once the animations started by increment, decrement or the three-argument
     * setValue have all ended.
     */
    interface OnAnimationListener {
        void onEndAnimation(CounterView cv);
    }

    private static final String[] DIGIT_STR = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG), framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint frameOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint separatorBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint separatorBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF borderRect = new RectF();
    private float borderWidth;

    /**
     * One entry per wheel, each 0..9. Index 0 is the leftmost and most significant wheel.
     */
    private int[] digits;
    private int value = 0;
    /**
     * Horizontal extent of each wheel, filled by planLayout. They stay null until the view has a
     * nonzero size.
     */
    private float[] wheelLeft, wheelRight;
    /**
     * Same length as digits. A null entry means that wheel is at rest.
     */
    private DigitAnimation[] digitAnimation;
    private OnAnimationListener onAnimationListener;

    public CounterView(Context context) {
        super(context);
        init(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnAnimationListener(OnAnimationListener onAnimationListener) {
        this.onAnimationListener = onAnimationListener;
    }

    private void init(Context context) {
        borderPaint.setColor(0xFF0A0B0C);
        borderPaint.setStyle(Paint.Style.STROKE);
        framePaint.setStyle(Paint.Style.FILL);
        frameOverlayPaint.setStyle(Paint.Style.FILL);
        separatorBackgroundPaint.setStyle(Paint.Style.FILL);
        separatorBackgroundPaint.setColor(0x80333333);
        separatorBorderPaint.setStyle(Paint.Style.STROKE);

        // Starts with six wheels showing 0.
        setSize(6);
        setValue(0);
    }

    /**
     * Reallocates both arrays, which drops any running animation, and re-splits the current value.
     * Shrinking keeps only the low digits: 12345 on 3 wheels shows 345.
     */
    public void setSize(int digits) {
        this.digits = new int[digits];
        this.digitAnimation = new DigitAnimation[digits];
        setValue(value);
        planLayout();
    }

    /**
     * Sets the value without animation. Negatives become 0 and digits beyond the wheel count are
     * dropped, so 1234567 on six wheels shows 234567, and value becomes 234567.
     */
    public void setValue(int value) {
        value = Math.max(0, value);
        for (int i = digits.length - 1; i >= 0; i--) {
            this.digits[i] = value % 10;
            value /= 10;
        }
        updateValueFromDigits();
        clearAnimations();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        planLayout();
    }

    private void planLayout() {
        int width = getWidth();
        int height = getHeight();
        // Before the first layout the size is 0, so this waits for onSizeChanged to call it again.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Example: a 600 by 200 view gives a border of 20 and wheels 90 wide with 9-pixel gaps.
        // Six wheels then span 585 and start at x = 7.5, which centres them.
        borderWidth = Math.min(width, height) * 0.1f;
        borderPaint.setStrokeWidth(borderWidth);

        float digitHeight = (height - borderWidth) * 0.5f;
        float spaceWidth = digitHeight * 0.1f;

        float x = (width - (digitHeight * digits.length + spaceWidth * (digits.length - 1))) / 2;

        wheelLeft = new float[digits.length];
        wheelRight = new float[digits.length];
        for (int i = 0; i < digits.length; i++) {
            this.wheelLeft[i] = x;
            this.wheelRight[i] = x + digitHeight;
            x += digitHeight + spaceWidth;
        }
        borderRect.left = wheelLeft[0] - borderWidth / 2;
        borderRect.right = wheelRight[digits.length - 1] + borderWidth / 2;
        borderRect.top = borderWidth / 2;
        borderRect.bottom = height - borderWidth / 2;

        int[] colors = new int[]{0xFF111111, 0xFF6F6F6F, 0xFF111111};
        float[] positions = new float[]{0, 0.5f, 1};
        framePaint.setShader(new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP));

        colors = new int[]{0x30000000, 0x60DDDDDD, 0x40000000};
        positions = new float[]{0, 0.5f, 1};
        frameOverlayPaint.setShader(new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP));

        separatorBorderPaint.setStrokeWidth(spaceWidth * 0.2f);

        // Text size is tied to wheel height, and onDraw spaces the stacked digits 1.05 times this
        // size apart.
        digitPaint.setTextSize(digitHeight * 1.2f);
        digitPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();

        canvas.drawRect(borderRect, framePaint);

        for (int i = 0; i < digits.length - 1; i++) {
            canvas.drawRect(wheelRight[i], borderRect.top, wheelLeft[i + 1], borderRect.bottom, separatorBackgroundPaint);
            separatorBorderPaint.setColor(0x40000000);
            canvas.drawLine(wheelRight[i], borderRect.top, wheelRight[i], borderRect.bottom, separatorBorderPaint);
            separatorBorderPaint.setColor(0x30FFFFFF);
            canvas.drawLine(wheelLeft[i + 1], borderRect.top, wheelLeft[i + 1], borderRect.bottom, separatorBorderPaint);
        }

        canvas.save();
        canvas.clipRect(borderRect);
        float offset0;
        float shadow = digitPaint.getTextSize() * 0.015f;
        float digitSize = digitPaint.getTextSize() * 1.05f;
        int n, p, t;
        float y;
        boolean animated = false, stillAnimated = false;
        // For each wheel, progress becomes the scroll offset in pixels: the elapsed fraction times
        // amount times digitSize.
        for (int i = 0; i < digits.length; i++) {
            n = digits[i];
            DigitAnimation digitAnimation = this.digitAnimation[i];
            float progress = 0f;
            if (digitAnimation != null) {
                animated = true;
                progress = (float) (time - digitAnimation.startTime) / digitAnimation.duration;
                // A finished animation is dropped and the wheel is drawn at rest on its stored
                // digit. animated stays true, so this frame can still fire the listener.
                if (progress >= 1f) {
                    this.digitAnimation[i] = null;
                    progress = 0f;
                    animated = true;
                } else {
                    n = digitAnimation.startDigit;
                    progress *= digitAnimation.amount;
                    progress *= digitSize;
                    // Requests the next frame while this wheel is still moving; without this call
                    // the roll would freeze.
                    invalidate();
                    animated = true;
                    stillAnimated = true;
                }
            }
            offset0 = progress;
            // Folds the offset into one digit height and moves the centre digit along. Example:
            // startDigit 7 and amount 3 at halfway give an offset of 1.5 digitSize, and one step
            // leaves n = 8 with an offset of 0.5 digitSize.
            while (offset0 > digitSize) {
                n++;
                n %= 10;
                offset0 -= digitSize;
            }
            while (offset0 < -digitSize) {
                n--;
                n = (n + 10) % 10;
                offset0 += digitSize;
            }
            // p and t are the digits above and below n on the wheel, wrapping between 0 and 9.
            p = n == 0 ? 9 : n - 1;
            t = n == 9 ? 0 : n + 1;
            // Subtracting the offset moves the text up, so a positive amount brings the next
            // higher digit into view from below.
            y = TextHelper.getTextY(borderRect.top, borderRect.bottom, TextHelper.VAlign.CENTER, digitPaint) - offset0;
            float x0 = wheelLeft[i], x1 = wheelRight[i];
            drawDigit(canvas, DIGIT_STR[n], TextHelper.getTextX(x0, x1, TextHelper.HAlign.CENTER, digitPaint, DIGIT_STR[n]), y, shadow);
            drawDigit(canvas, DIGIT_STR[p], TextHelper.getTextX(x0, x1, TextHelper.HAlign.CENTER, digitPaint, DIGIT_STR[p]), y - digitSize, shadow);
            drawDigit(canvas, DIGIT_STR[t], TextHelper.getTextX(x0, x1, TextHelper.HAlign.CENTER, digitPaint, DIGIT_STR[t]), y + digitSize, shadow);
        }
        canvas.restore();

        canvas.drawRect(borderRect, frameOverlayPaint);
        canvas.drawRect(borderRect, borderPaint);

        // Fires only on a frame where some animation existed and none is still running, which is
        // the frame on which the last one ends.
        if (animated && !stillAnimated && onAnimationListener != null) {
            onAnimationListener.onEndAnimation(this);
        }
    }

    /**
     * Draws a dark copy offset up and left and a light copy offset down and right before the white
     * digit, which gives an embossed look.
     */
    private void drawDigit(Canvas canvas, String str, float x, float y, float shadow) {
        digitPaint.setColor(0x80000000);
        canvas.drawText(str, x - shadow, y - shadow, digitPaint);
        digitPaint.setColor(0x80FFFFFF);
        canvas.drawText(str, x + shadow, y + shadow, digitPaint);
        digitPaint.setColor(0xFFFFFFFF);
        canvas.drawText(str, x, y, digitPaint);
    }

    /**
     * Adds one, with the carry rippling from the rightmost wheel. Each wheel that wraps from 9 to
     * 0, and the first one that does not, gets a +1 roll. Example: 0199 becomes 0200 with three
     * wheels rolling, and all nines wrap to all zeros.
     */
    public void increment(int duration) {
        clearAnimations();
        for (int i = digits.length - 1; i >= 0; i--) {
            digitAnimation[i] = new DigitAnimation(duration, digits[i], +1);
            digits[i]++;
            if (digits[i] >= 10) {
                digits[i] = 0;
            } else {
                break;
            }
        }
        updateValueFromDigits();
        invalidate();
    }

    /**
     * Mirror of increment: wheels that wrap from 0 to 9 borrow from the left, so all zeros become
     * all nines.
     */
    public void decrement(int duration) {
        clearAnimations();
        for (int i = digits.length - 1; i >= 0; i--) {
            digitAnimation[i] = new DigitAnimation(duration, digits[i], -1);
            digits[i]--;
            if (digits[i] < 0) {
                digits[i] = 9;
            } else {
                break;
            }
        }
        updateValueFromDigits();
        invalidate();
    }

    private void clearAnimations() {
        for (int i = 0; i < digitAnimation.length; i++) {
            digitAnimation[i] = null;
        }
    }

    /**
     * Animated jump to target. Negatives become 0, digits beyond the wheel count are ignored, and
     * unchanged wheels get no animation.
     */
    public void setValue(int target, int duration, boolean loopToTarget) {
        clearAnimations();

        int n, m;
        int initialValue = this.value;
        int value = Math.max(0, target);
        boolean decrease = value < initialValue;
        for (int i = digits.length - 1; i >= 0; i--) {
            n = value % 10;
            value /= 10;
            if (n == this.digits[i]) {
                continue;
            }
            m = n - this.digits[i];
            // pick the rolling distance and direction for this wheel
            if (loopToTarget) {
                if (m > 5) {
                    m -= 10;
                } else if (m < -5) {
                    m += 10;
                }
            } else if (decrease && m > 0) {
                m -= 10;
            } else if (!decrease && m < 0) {
                m += 10;
            }
            digitAnimation[i] = new DigitAnimation(duration, this.digits[i], m);
            this.digits[i] = n;
        }
        updateValueFromDigits();
        invalidate();
    }

    public int getValue() {
        return value;
    }

    /**
     * Rebuilds value from the wheels, leftmost first.
     */
    private void updateValueFromDigits() {
        this.value = 0;
        for (int i = 0; i < this.digits.length; i++) {
            this.value = this.value * 10 + digits[i];
        }
    }

    /**
     * Records when a wheel started rolling, which digit it showed then, and the signed number of
     * digits to roll over duration milliseconds. startTime is taken at construction, so an
     * animation starts as soon as it is created.
     */
    static class DigitAnimation {
        long startTime;
        int startDigit;
        int amount;
        int duration;

        public DigitAnimation(int duration, int startDigit, int amount) {
            this.startTime = System.currentTimeMillis();
            this.duration = duration;
            this.startDigit = startDigit;
            this.amount = amount;
        }
    }
}
