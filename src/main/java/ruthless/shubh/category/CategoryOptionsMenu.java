/*
 * Popup anchored at a touch point that offers six category shortcuts. Each item writes its
 * category's label into the all-apps search box, hides the keyboard and marks the query as a
 * category search. showAt builds the MenuAction list, and showMenu inflates one shortcut view per
 * action and records the view-to-action mapping. Taps and long presses both go through
 * dispatchItem, which logs the action and runs its listener. The static search methods read
 * sLauncher, which only logAction sets; every action here has a positive log id, so dispatchItem
 * sets sLauncher before it calls a listener.
 */
package ruthless.shubh.category;

import solritec.shade.search.AllAppsQsb;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.android.launcher3.Launcher;
import com.android.launcher3.popup.ArrowPopup;
import com.android.launcher3.shortcuts.DeepShortcutView;

import java.util.ArrayList;
import java.util.List;

import shubh.ruthless.R;

public class CategoryOptionsMenu extends ArrowPopup implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Set when a menu is inflated and cleared in handleClose; isOpen reports it.
     */
    static boolean isShowing = false;
    /**
     * Launcher saved from the last logged action, because the static search methods have no
     * instance to read it from.
     */
    private static Launcher sLauncher;
    /**
     * Maps each inflated item view to its action so dispatchItem can find the action from the
     * clicked view.
     */
    private final ArrayMap<View, MenuAction> itemActions = new ArrayMap<>();
    /**
     * Square around the touch point, used as the popup's anchor.
     */
    private RectF targetBounds;

    public CategoryOptionsMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CategoryOptionsMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void logAction(int command, int target) {
        mLauncher.getUserEventDispatcher().logActionOnControl(command, target);
        sLauncher = mLauncher;
    }

    /**
     * A negative coordinate makes the drag layer's centre the anchor. The anchor is a square of
     * the thumb dimension centred on the touch. If that dimension resolved to 48 px, a touch at
     * (100, 200) would give the box (76, 176, 124, 224).
     */
    public static void showAt(Launcher launcher, float touchX, float touchY) {
        float halfSize = launcher.getResources().getDimension(R.dimen.options_menu_thumb_size) / 2;

        if (touchX < 0 || touchY < 0) {
            touchX = launcher.mDragLayer.getWidth() / 2;
            touchY = launcher.mDragLayer.getHeight() / 2;
        }
        RectF thumbPos = new RectF(touchX - halfSize, touchY - halfSize, touchX + halfSize, touchY + halfSize);

        // List order is the order of the items in the popup; log ids 8 to 13 identify each
        // category.
        List<MenuAction> actions = new ArrayList<>();
        actions.add(new MenuAction(R.string.category_favorites, R.drawable.ic_category_favorites,
                12, CategoryOptionsMenu::searchFavorites));
        actions.add(new MenuAction(R.string.category_media, R.drawable.ic_category_media,
                8, CategoryOptionsMenu::searchMedia));
        actions.add(new MenuAction(R.string.category_social, R.drawable.ic_category_social,
                9, CategoryOptionsMenu::searchSocial));
        actions.add(new MenuAction(R.string.category_travel, R.drawable.ic_category_travel,
                10, CategoryOptionsMenu::searchTravel));
        actions.add(new MenuAction(R.string.category_utility, R.drawable.ic_category_utility,
                11, CategoryOptionsMenu::searchUtility));
        actions.add(new MenuAction(R.string.category_game, R.drawable.ic_videogame, 13,
                CategoryOptionsMenu::searchGame));

        showMenu(launcher, thumbPos, actions);
    }

    private static void showMenu(Launcher launcher, RectF thumbPos, List<MenuAction> actions) {
        isShowing = true;
        CategoryOptionsMenu menu = (CategoryOptionsMenu) launcher.getLayoutInflater()
                .inflate(R.layout.popup_options_menu, launcher.mDragLayer, false);
        menu.targetBounds = thumbPos;

        for (MenuAction action : actions) {
            DeepShortcutView v = (DeepShortcutView) menu.inflateAndAdd(R.layout.system_shortcut, menu);
            v.getIconView().setBackgroundResource(action.iconRes);
            v.getBubbleText().setText(action.titleRes);
            v.setOnClickListener(menu);
            v.setOnLongClickListener(menu);
            menu.itemActions.put(v, action);
        }
        // Passes the number of children inflated above so the popup can order and show them.
        menu.reorderAndShow(menu.getChildCount());
    }

    public static boolean isOpen() {
        return isShowing;
    }

    /**
     * Casts the search view to AllAppsQsb and relies on sLauncher, so it must run after logAction
     * has stored a launcher. The other five search methods work the same way.
     */
    public static boolean searchUtility(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_utility);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    /**
     * command is 0 for a tap and 1 for a long press. The popup closes only when the listener
     * returns true, which each of the six search methods does.
     */
    private boolean dispatchItem(View v, int command) {
        MenuAction menuAction = itemActions.get(v);
        if (menuAction != null) {
            if (menuAction.logId > 0) {
                logAction(command, menuAction.logId);
            }

            if (menuAction.listener.onLongClick(v)) {
                close(true);
                return true;
            }
        }

        return false;
    }

    public static boolean searchSocial(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_social);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    public static boolean searchTravel(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_travel);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    public static boolean searchMedia(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_media);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    public static boolean searchFavorites(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_favorites);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    public static boolean searchGame(View v) {
        AllAppsQsb qsb = (AllAppsQsb) sLauncher.mAppsView.getSearchView();
        qsb.searchInput.setText(R.string.category_game);
        qsb.searchInput.hideKeyboard();
        qsb.searchInput.clearFocus();
        qsb.categorySearch = true;
        return true;
    }

    @Override
    public final void getTargetObjectLocation(Rect outPos) {
        // roundOut rounds outward, so a left edge of 75.5 becomes 75 and a right edge of 124.2
        // becomes 125.
        targetBounds.roundOut(outPos);
    }

    @Override
    public final void handleClose(boolean animate) {
        super.handleClose(animate);
        // Cleared after the base close so isOpen turns false once the popup has been told to
        // close.
        isShowing = false;
    }

    @Override
    public final boolean isOfType(int type) {
        // The popup reports its type as matching whenever the options-popup bit is set in the
        // requested type mask.
        return (type & TYPE_OPTIONS_POPUP) != 0;
    }

    @Override
    public final void logActionCommand() {

    }

    @Override
    public void onClick(View v) {
        dispatchItem(v, 0);
    }

    @Override
    public final boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // A press outside the popup closes it and consumes the event; presses inside it and all
        // other actions pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getPopupContainer().isEventOverView(this, ev)) {
                return false;
            } else {
                close(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return dispatchItem(v, 1);
    }

    /**
     * Immutable description of one item: title and icon resources, a log id, and the listener that
     * dispatchItem runs for both taps and long presses.
     */
    public static final class MenuAction {

        final int titleRes;
        final int iconRes;
        final int logId;
        final View.OnLongClickListener listener;

        public MenuAction(@StringRes int titleRes, @DrawableRes int iconRes, int logId,
                View.OnLongClickListener listener) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.logId = logId;
            this.listener = listener;
        }
    }
}
