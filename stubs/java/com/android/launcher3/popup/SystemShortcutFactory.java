/*
 * Stand-in for the launcher framework, which is not available here: only what the app calls.
 */
package com.android.launcher3.popup;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The items an app's long-press popup may hold.
 */
public class SystemShortcutFactory {
    private final SystemShortcut[] mAllShortcuts;

    public SystemShortcutFactory(SystemShortcut... shortcuts) {
        mAllShortcuts = shortcuts;
    }

    public List<SystemShortcut> getEnabledShortcuts(Launcher launcher, ItemInfo info) {
        List<SystemShortcut> shortcuts = new ArrayList<>();
        for (SystemShortcut shortcut : mAllShortcuts) {
            if (shortcut.getOnClickListener(launcher, info) != null) {
                shortcuts.add(shortcut);
            }
        }
        return shortcuts;
    }
}
