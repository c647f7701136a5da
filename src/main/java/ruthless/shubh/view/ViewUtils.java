package ruthless.shubh.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewUtils {

    /**
     * Finds the view that holds the visible content of {@param v}. Returns null if `v` is not
     * {@link View#VISIBLE}, `v` itself if it draws something on its own or if more than one
     * child has visible content, otherwise the visible content of its single such child, or
     * null if no child has any.
     * @param v root of the tree to search
     * @return the view holding the visible content, or null
     */
    public static View findVisibleContent(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A view counts as content if it draws itself or has a foreground or background.
        if (v.getVisibility() == View.VISIBLE && (!v.willNotDraw() || v.getForeground() != null || v.getBackground() != null)) {
            return v;
        }
        View result = null;
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                View child = findVisibleContent(vg.getChildAt(i));
                if (child == null) {
                    continue;
                }
                // A second child with content means no single child holds it, so the parent is
                // returned.
                if (result != null) {
                    return v;
                }
                result = child;
            }
        }
        return result;
    }

    /**
     * Collects all views in the view tree with the given id
     */
    public static void collectViewsById(View v, int id, List<View> select) {
        // A match is not searched below, so views with the same id nested inside it are not
        // collected.
        if (v.getId() == id) {
            select.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectViewsById(((ViewGroup) v).getChildAt(i), id, select);
            }
        }
    }

    /**
     * Utility method to determine the relative position to the ancestor view.
     * @param v descendant view, must be a child view of {@param ancestor}
     * @param ancestor ancestor view, must be an ancestor of {@param v}
     * @param out result, contains relative position to ancestor view.
     */
    public static void getBoundsRelativeTo(View ancestor, View v, Rect out) {
        out.left = 0;
        out.right = v.getWidth();
        out.top = 0;
        out.bottom = v.getHeight();

        while (v != ancestor) {
            out.offset(v.getLeft(), v.getTop());
            v = (View)v.getParent();
        }
    }
}
