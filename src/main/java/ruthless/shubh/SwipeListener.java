/*
 * Touch listener that passes every event to a GestureDetector and turns detected gestures into
 * abstract callbacks: four swipe directions, long press, double tap and confirmed single tap.
 * onTouch stores the touched view before handing on the event, so each callback receives the view
 * the gesture happened on. Subclasses supply the actions.
 */
package ruthless.shubh;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeListener implements View.OnTouchListener {
    long creationTime = System.currentTimeMillis();
    long lastTouchTime = 0;
    private final GestureDetector detector;
    /**
     * Set on every touch; the gesture callbacks read it because GestureDetector passes them only
     * MotionEvents.
     */
    private View currentView;

    public SwipeListener(Context context) {
        this.detector = new GestureDetector(context, new GestureHandler());
    }

    public abstract void onSwipeLeft(View view);

    public abstract void onSwipeRight(View view);

    public abstract void onSwipeDown(View view);

    public abstract void onSwipeUp(View view);

    public abstract boolean onLongTap(View view);

    public abstract void onDoubleTap2(View view);

    public abstract void onSingleTap(View view);


    public boolean onTouch(View view, MotionEvent event) {
        currentView = view;
        // Calls the view's click handling for every event, including moves and ups, not only taps.
        view.performClick();
        // Returns whether the detector consumed the event, which tells the view whether the touch
        // was handled.
        return this.detector.onTouchEvent(event);
    }

    final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        public final void onLongPress(MotionEvent event) {
            onLongTap(currentView);
            super.onLongPress(event);
        }

        /**
         * Returns the superclass default, so the double tap is not reported as consumed.
         */
        public final boolean onDoubleTap(MotionEvent e) {
            onDoubleTap2(currentView);
            return super.onDoubleTap(e);
        }

        /**
         * The detector calls this only after the double-tap timeout passes with no second tap, so
         * a double tap never also triggers onSingleTap.
         */
        public final boolean onSingleTapConfirmed(MotionEvent event) {
            onSingleTap(currentView);
            return true;
        }

        public final boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        public final boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }

        /**
         * Picks the dominant axis by comparing distances, then needs both distance and speed above
         * 90 on that axis. A fling from (100, 500) to (300, 520) has diffX 200 against diffY 20,
         * so with velocityX 1200 it calls onSwipeRight.
         */
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX,
                                     float velocityY) {
            try {
                float diffY = motionEvent2.getY() - motionEvent.getY();
                float diffX = motionEvent2.getX() - motionEvent.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A fling under 90 px of travel or 90 px/s of speed on its axis fires nothing
                    // and returns false.
                    if (Math.abs(diffX) > 90
                            && Math.abs(velocityX) > 90) {
                        if (diffX > 0) {
                            onSwipeRight(currentView);
                        } else {
                            onSwipeLeft(currentView);
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > 90
                        && Math.abs(velocityY) > 90) {
                    if (diffY > 0) {
                        onSwipeDown(currentView);
                    } else {
                        onSwipeUp(currentView);
                    }
                    return true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
            return false;
        }
    }
}
