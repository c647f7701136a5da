/*
 * Supplies the launcher's popup system shortcuts: a custom app-info entry plus the standard
 * widgets and install entries. When workspace editing is disabled, the app-info entry opens the
 * system app-details screen and shows a toast. Otherwise it inflates an InfoBottomSheet, points
 * the sheet's app-info action back at the system details screen, and shows the sheet for the item.
 */
package solritec.shade.customization;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.popup.SystemShortcut;
import com.android.launcher3.popup.SystemShortcutFactory;
import com.android.launcher3.util.PackageManagerHelper;

import ruthless.shubh.RuthlessPrefs;

import shubh.ruthless.R;

public class ShadeShortcutFactory extends SystemShortcutFactory {
    public ShadeShortcutFactory(Context context) {
        super(new AppInfoShortcut(),
                new SystemShortcut.Widgets(),
                new SystemShortcut.Install());
    }

    static final class AppInfoShortcut extends SystemShortcut {
        private AppInfoShortcut() {
            super(R.drawable.ic_palette, R.string.app_info_drop_target_label);
        }

        /**
         * Closes the popup, then opens the system details screen from the view's bounds with the
         * launcher's transition options, and logs the action.
         */
        static void openAppInfo(Launcher launcher, ItemInfo itemInfo, View view) {
            dismissTaskMenuView(launcher);

            Rect sourceBounds = Launcher.getViewBounds(view);
            Bundle opts = launcher.mAppTransitionManager.getActivityLaunchOptions(launcher, view).toBundle();
            new PackageManagerHelper(launcher).startDetailsActivityForInfo(itemInfo, sourceBounds, opts);
            launcher.getUserEventDispatcher().logActionOnControl(7, view);
        }

        private void handleAppInfoClick(Launcher launcher, ItemInfo info, View v) {
            openAppInfo(launcher, info, v);
        }

        @Override
        public final View.OnClickListener getOnClickListener(final BaseDraggingActivity activity, final ItemInfo info) {
            Launcher launcher = (Launcher) activity;
            // Handed to the sheet so that its "more" and app-info actions open the system details
            // screen.
            View.OnClickListener appInfoClick = v -> handleAppInfoClick(launcher, info, v);
            return new View.OnClickListener() {
                // Cached per listener. The sheet is inflated only on the first click, and later
                // clicks on the same listener do nothing because the field is never cleared.
                private InfoBottomSheet infoBottomSheet;

                @Override
                public final void onClick(View v) {
                    if (!RuthlessPrefs.isWorkspaceEditEnabled(launcher)) {
                        openAppInfo(launcher, info, v);
                        Toast.makeText(launcher,R.string.layout_editing_is_disabled,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (infoBottomSheet == null) {
                        dismissTaskMenuView(launcher);
                        infoBottomSheet = (InfoBottomSheet) launcher.getLayoutInflater().inflate(R.layout.app_info_bottom_sheet, launcher.mDragLayer, false);
                        // The listener must be set before populateAndShow, because the sheet's
                        // more and app-info actions call it without a null check.
                        infoBottomSheet.setOnAppInfoClick(appInfoClick);
                        infoBottomSheet.populateAndShow(info);
                    }
                }
            };
        }
    }
}
