package com.lannevo.counter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe listener for list view
 * Touch listener is responsible for detecting swipe events
 * Scroll listener is responsible for disabling swipe while scrolling
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ListViewSwipeListener implements View.OnTouchListener {

    // Alpha at just before swiped item is dismissed/reverted back
    private static final float SWIPE_END_ALPHA   = 0.2f;
    // Alpha at the start of swiping
    private static final float SWIPE_START_ALPHA = 0.8f;

    private boolean isEnabled   = true;

    private int swipedViewWidth = 0;
    private long animationTime;
    private boolean isSwiping;
    private boolean isListScrolling = false;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private VelocityTracker velocityTracker;
    private float touchDownX;
    private int   swipedItemPosition;
    private View  swipedView;
    private ListView listView;

    private OnSwipeListener listener;


    /**
     * Interface definition for responding to swipe events
     */
    public interface OnSwipeListener {

        /**
         * Called when a swipe gesture starts
         * @param position Index of the item on which swipe has started
         * @return Whether swipe should be tracked for this item
         */
        public boolean onSwipeStart(int position);

        /**
         * Called when a swipe gesture ends
         * @param position Index of the item on which swipe has ended
         */
        public void onSwipeEnd(int position);

    }


    /**
     * Class constructor
     * @param listView List view
     * @param listener Swipe callback listener
     */
    public ListViewSwipeListener(ListView listView, OnSwipeListener listener) {

        // Get gesture recognition configuration constants
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The minimum fling velocity is raised sixteenfold so that only a firm horizontal fling
        // dismisses a row.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        // Get animation time constant
        animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Store references to list and listener
        this.listView = listView;
        this.listener = listener;

        // Even when enabled, swiping stays off below HONEYCOMB_MR1, because it relies on
        // View.animate().
        setEnabled(true);
    }

    /**
     * Enable swipe gesture recognition
     * @param enable Enable/disable swipe
     */
    public void setEnabled(boolean enable) {
        // Disable swipe to prevent use of unsupported APIs
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            isEnabled = false;
        } else {
            isEnabled = enable;
        }
    }

    /**
     * Create a scroll listener for disabling swipe while scrolling
     * @return Scroll listener
     */
    public AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only finger-driven scrolling blocks swipes. Idle and flinging states clear the
                // flag.
                isListScrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Initialize swipe items width
        if (swipedViewWidth == 0) {
            // The width is 0 before layout, so it is read on the first touch and kept once it is
            // nonzero.
            swipedViewWidth = listView.getWidth();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isEnabled || isListScrolling) {
                    return false;
                }

                // Detect which view is touched
                int childCount = listView.getChildCount();
                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Converts the raw screen position into list coordinates, so it is comparable with
                // the child hit rects.
                int x = (int) event.getRawX() - listViewCoords[0];
                int y = (int) event.getRawY() - listViewCoords[1];

                Rect hitRect = new Rect();
                swipedView = null;
                for (int i = 0; i < childCount; i++) {
                    View child = listView.getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains(x, y)) {
                        swipedView = child;
                        break;
                    }
                }

                // Initialize data if view was touched
                if (swipedView != null) {
                    touchDownX = event.getRawX();
                    swipedItemPosition = listView.getPositionForView(swipedView);
                    // A velocity tracker exists only for rows the callback accepts. Without one,
                    // MOVE, UP and CANCEL are ignored for this gesture.
                    if (listener.onSwipeStart(swipedItemPosition)) {
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    }
                }

                // Bubble down the event
                view.onTouchEvent(event);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker == null) {
                    break;
                }

                // Calculate distance to be swiped
                float deltaX = event.getRawX() - touchDownX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = false;
                boolean dismissRight = false;

                // Dismiss item if swiped more than a third of the width or flung fast enough
                if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled && !isListScrolling) {
                    // Swiped more than a third of swipedViewWidth - dismiss
                    if (Math.abs(deltaX) > swipedViewWidth / 3) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    }
                    // Flung horizontally faster than vertically - dismiss
                    else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                            && absVelocityY < absVelocityX) {

                        // A fling dismisses only if it moves the same way as the drag, so flinging
                        // back toward the start reverts the row.
                        dismiss = (velocityX < 0) == (deltaX < 0);
                        dismissRight = velocityTracker.getXVelocity() > 0;
                    }
                }

                // Swipe item away
                if (dismiss) {
                    // The view and position are copied into finals because the fields are reset
                    // below, before the animation ends.
                    final View rowView = swipedView;
                    final int rowPosition = swipedItemPosition;
                    swipedView.animate()
                            .translationX(dismissRight ? swipedViewWidth : -swipedViewWidth)
                            .alpha(SWIPE_END_ALPHA)
                            .setDuration(animationTime)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The row view is recycled, so its translation and alpha are
                                    // restored before the collapse callback runs.
                                    rowView.setTranslationX(0);
                                    rowView.setAlpha(1f);
                                    listener.onSwipeEnd(rowPosition);
                                }
                            });
                }
                // Return the item back to original position
                else {
                    swipedView.animate()
                            .translationX(0)
                            .alpha(1)
                            .setDuration(animationTime)
                            .setListener(null);
                }

                // Clearing the tracker makes later MOVE and UP events be ignored until the next
                // accepted DOWN.
                velocityTracker.recycle();
                velocityTracker = null;
                touchDownX      = 0;
                swipedView      = null;
                swipedItemPosition = ListView.INVALID_POSITION;
                isSwiping       = false;

                break;

            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || !isEnabled || isListScrolling) {
                    break;
                }

                // Update velocity tracker and calculate horizontal distance to be swiped
                velocityTracker.addMovement(event);
                deltaX = event.getRawX() - touchDownX;

                // Past the touch slop the gesture belongs to the swipe. The parent may not
                // intercept, and the list gets a cancel so it drops its own press or scroll. This
                // repeats on every move beyond the slop.
                if (Math.abs(deltaX) > touchSlop) {
                    isSwiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    // The pointer index bits from the original event are kept on the cancel
                    // action.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                // Visually swipe item
                if (isSwiping) {
                    swipedView.setTranslationX(deltaX);
                    // Fade out item proportionally to the swiped distance
                    if (swipedViewWidth > 0) {
                        // Alpha is not clamped. For a width of 900, a drag of 450 gives 0.8 + (0.2
                        // - 0.8) * 0.5 = 0.5, and a drag of 1200 extrapolates down to 0.
                        float fadeAlpha = Range2F.remap(0, swipedViewWidth, Math.abs(deltaX), SWIPE_START_ALPHA, SWIPE_END_ALPHA);
                        swipedView.setAlpha(fadeAlpha);
                    }
                    // The event is consumed while swiping so the list does not scroll under the
                    // finger.
                    return true;
                }
                break;
        }
        return false;
    }
}
