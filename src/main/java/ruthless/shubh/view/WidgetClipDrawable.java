/*
 * Draws a LauncherAppWidgetHostView as a Drawable, clipped to the host view's rounded-rectangle
 * outline when the view clips to its outline. The clip path is built once in the constructor, so
 * later outline changes are not picked up. Alpha and colour filter are set on a Paint used for an
 * offscreen layer, so they apply to the whole rendered widget at once. The size comes from the
 * view's measured size, so it is zero until the view has been measured.
 */
package ruthless.shubh.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.launcher3.widget.LauncherAppWidgetHostView;

public final class WidgetClipDrawable extends Drawable {
    private final LauncherAppWidgetHostView hostView;
    private final Path clipPath;
    private Paint paint = new Paint();

    public WidgetClipDrawable(LauncherAppWidgetHostView hostView) {
        this.hostView = hostView;
        // Without clipToOutline the path stays null and draw does no clipping.
        this.clipPath = hostView.getClipToOutline() ? this.getClipPath() : null;
    }

    private Path getClipPath() {
        Path clipPath;
        Outline providerOutline = new Outline();
        this.hostView.getOutlineProvider().getOutline(this.hostView, providerOutline);

        Rect clipRect = new Rect();
        // getRect returns false for outlines that are not a rounded rectangle, and clipping is
        // then skipped. For example, a rect of 0,0,200,100 with radius 16 becomes a 200 by 100
        // path with 16 px corners.
        if (providerOutline.getRect(clipRect)) {
            float clipRadius = providerOutline.getRadius();
            clipPath = new Path();
            clipPath.addRoundRect(new RectF(clipRect), clipRadius, clipRadius, Path.Direction.CCW);
        } else {
            clipPath = null;
        }
        return clipPath;
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer covers the measured size and is blended back with paint on restore, which is
        // how setAlpha and setColorFilter reach the drawn widget.
        int count = canvas.saveLayer(0, 0, getIntrinsicWidth(), getIntrinsicHeight(), paint);
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        hostView.draw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as UNKNOWN because how transparent the result is depends on the widget content
        // and the alpha.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        return hostView.getMeasuredWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return hostView.getMeasuredHeight();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public ColorFilter getColorFilter() {
        return paint.getColorFilter();
    }
}
