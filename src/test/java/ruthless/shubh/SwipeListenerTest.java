/*
 * Calls onFling with a down event at (200, 200) and an up event offset by the given distance,
 * passing the velocities separately, and records which swipe callback fires as one letter.
 */
package ruthless.shubh;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeListenerTest {
    private final StringBuilder swipes = new StringBuilder();
    private final SwipeListener listener = new SwipeListener(RuntimeEnvironment.getApplication()) {
        public void onSwipeLeft(View view) { swipes.append("L"); }
        public void onSwipeRight(View view) { swipes.append("R"); }
        public void onSwipeDown(View view) { swipes.append("D"); }
        public void onSwipeUp(View view) { swipes.append("U"); }
        public boolean onLongTap(View view) { return true; }
        public void onDoubleTap2(View view) { }
        public void onSingleTap(View view) { }
    };

    private String fling(float dx, float dy, float vx, float vy) {
        swipes.setLength(0);
        MotionEvent start = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0);
        MotionEvent end = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 200 + dx, 200 + dy, 0);
        // onFling must report the fling as handled exactly when a swipe callback ran.
        assertEquals(listener.new GestureHandler().onFling(start, end, vx, vy), swipes.length() > 0);
        return swipes.toString();
    }

    @Test
    public void theDominantAxisDecidesAndBothDistanceAndSpeedMustPass90() {
        assertEquals("D", fling(0, 91, 0, 91));
        assertEquals("U", fling(10, -91, 0, -91));
        // dx 100 beats dy 99 by one, so the horizontal axis decides and vx 91 passes.
        assertEquals("R", fling(100, 99, 91, 0));
        assertEquals("L", fling(-91, 10, -91, 0));
        // A distance of exactly 90 fails even at speed 500, so the distance must be strictly above
        // 90.
        assertEquals("", fling(0, 90, 0, 500));
        assertEquals("", fling(0, 500, 0, 90));
        // dx -100 dominates, so the zero horizontal speed fails and the vertical speed of 500 is
        // not used.
        assertEquals("", fling(-100, 50, 0, 500));
    }
}
