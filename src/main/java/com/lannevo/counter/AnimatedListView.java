package com.lannevo.counter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

/**
 * List view supporting swipe to collapse animation
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AnimatedListView extends ListView {

    // Speed factor of collapse animation
    private static final int ROW_COLLAPSE_SPEED_FACTOR = 2;

    private ListViewSwipeListener swipeListener = null;
    private OnRowCollapsedListener onRowCollapsedListener = null;


    public AnimatedListView(Context context) {
        super(context);
    }

    public AnimatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set listener for collapse to get notified when row is collapsed
     */
    public void setOnRowCollapsedListener(OnRowCollapsedListener listener) {
        onRowCollapsedListener = listener;
    }

    /**
     * Enable swipe to collapse
     */
    public void enableSwipeToCollapse(boolean enable) {
        if (swipeListener != null) {
            swipeListener.setEnabled(enable);
        } else {
            if (enable) {
                // The swipe listener is created only once. Later calls just toggle it, and
                // disabling leaves the listeners installed.
                swipeListener = new ListViewSwipeListener(this,
                        new ListViewSwipeListener.OnSwipeListener() {
                            @Override
                            public boolean onSwipeStart(int position) {
                                // Every row may be swiped.
                                return true;
                            }

                            @Override
                            public void onSwipeEnd(int position) {
                                // A completed swipe removes the row by collapsing it with fade.
                                collapseRow(position, true);
                            }
                        }
                );
                setOnTouchListener(swipeListener);
                // The scroll listener stops new swipes while the user drags the list.
                setOnScrollListener(swipeListener.createScrollListener());
            }
        }
    }

    /**
     * Collapses row and notifies listener after collapsing is finished
     * @param position Row position
     */
    public void collapseRow(int position) {
        collapseRow(position, false);
    }


    /**
     *  Collapses row and notifies listener after collapsing is finished
     * @param position Row position
     * @param fade Whether row should fade out
     */
    private void collapseRow(int position, boolean fade) {
        // The item is read now, before any animation, and this same object is what the listener
        // receives later.
        final Object item = getItemAtPosition(position);
        final View view;

        // Get view based on the row position
        int first = getFirstVisiblePosition();
        int last  = getLastVisiblePosition();
        // Only rows on screen have a child view, and children are indexed from the first visible
        // position. For example, position 12 with first visible 10 is child 2.
        if (position >= first && position <= last) {
            view = getChildAt(position - first);
        } else {
            view = null;
        }

        // If view is not visible, just notify the listener
        if (view == null) {
            // Rows off screen are reported at once, without any animation.
            if (onRowCollapsedListener != null) {
                onRowCollapsedListener.onRowCollapsed(this, item);
            }
            return;
        }

        if (fade && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A fading collapse hides the row straight away, so only the shrinking gap is
            // animated.
            view.setAlpha(0);
        }

        // Calculate full height of the view
        final int fullHeight = view.getMeasuredHeight();

        // Create collapse animation
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the height returns to WRAP_CONTENT so the recycled row view regains
                // its natural size. The check means that if the final frame is applied again, the
                // listener is not notified twice.
                if (interpolatedTime == 1f) {
                    if (view.getLayoutParams().height != LayoutParams.WRAP_CONTENT) {
                        view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                        if (fade && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            view.setAlpha(1);
                        }
                        // Notify listener that collapse is finished
                        if (onRowCollapsedListener != null) {
                            onRowCollapsedListener.onRowCollapsed(AnimatedListView.this, item);
                        }
                    }
                } else {
                    // Height shrinks linearly. For example, with fullHeight 120 at time 0.25 the
                    // height is 120 - 30 = 90.
                    view.getLayoutParams().height = fullHeight - (int) (fullHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Declares that the animation changes the view's bounds, since the row height
                // changes on every frame.
                return true;
            }
        };


        // Set duration proportional to the height of the view
        int duration = (int)(fullHeight * ROW_COLLAPSE_SPEED_FACTOR / view.getContext().getResources().getDisplayMetrics().density);
        anim.setDuration(duration);
        view.startAnimation(anim);

    }


    /**
     * Interface definition for responding to event when row is collapsed
     */
    public interface OnRowCollapsedListener {
        /**
         * Callback invoked when a row is collapsed
         * @param parent Parent list view in which row is present
         * @param itemAtPosition Item at position which was collapsed
         */
        public void onRowCollapsed(AnimatedListView parent, Object itemAtPosition);
    }
}
