package solritec.shade.icons.filter;

import android.content.Intent;

/**
 * Actions that mark system entry points rather than apps; apps answering them are left out of
 * suggestions.
 */
public final class IgnoredIntents {
    /**
     * An app is left out of suggestions when it answers any one of these.
     */
    public static final String[] ignoredActions = {
            Intent.ACTION_SET_WALLPAPER,
            Intent.ACTION_CREATE_SHORTCUT,
            Intent.ACTION_ASSIST,
            Intent.ACTION_VOICE_COMMAND,
    };

    private IgnoredIntents() {
    }
}
