/*
 * Checks view helpers on small trees built and laid out by hand, without an activity: the
 * visible-content search, collecting views by id, bounds relative to an ancestor, and a widget
 * drawable that clips to the widget's outline.
 */
package ruthless.shubh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.android.launcher3.widget.LauncherAppWidgetHostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void contentIdsAndBounds() {
        FrameLayout root = new FrameLayout(context);
        FrameLayout frame = new FrameLayout(context);
        View icon = new View(context);
        View label = new View(context);
        frame.addView(icon);
        root.addView(frame);
        root.addView(label);

        // With both children visible, the root itself is the result.
        assertSame(root, ViewUtils.findVisibleContent(root));
        label.setVisibility(View.INVISIBLE);
        // With the label hidden, the search goes down through the frame, whose only child is the
        // icon.
        assertSame(icon, ViewUtils.findVisibleContent(root));

        frame.setId(7);
        icon.setId(7);
        label.setId(7);
        List<View> found = new ArrayList<>();
        ViewUtils.collectViewsById(root, 7, found);
        // The icon is not collected although it carries the id, since its parent frame matched
        // first; the label follows in child order.
        assertEquals(List.of(frame, label), found);

        frame.layout(10, 20, 60, 70);
        icon.layout(5, 6, 15, 26);
        Rect bounds = new Rect();
        // Offsets add up along the chain: left 10 + 5 = 15, top 20 + 6 = 26, right 10 + 15 = 25,
        // bottom 20 + 26 = 46.
        ViewUtils.getBoundsRelativeTo(root, icon, bounds);
        assertEquals(new Rect(15, 26, 25, 46), bounds);
    }

    @Test
    public void widgetDrawableClipsToTheRoundedOutline() {
        LauncherAppWidgetHostView widget = new LauncherAppWidgetHostView(context);
        widget.setBackgroundColor(Color.RED);
        widget.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 30);
            }
        });
        widget.setClipToOutline(true);
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        // An exact 100 px spec gives the outline provider a real width and height to round.
        widget.measure(exactly100, exactly100);
        widget.layout(0, 0, 100, 100);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new WidgetClipDrawable(widget).draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        // Pixel (1, 1) lies outside the 30 px corner arc, so the clip leaves it transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
