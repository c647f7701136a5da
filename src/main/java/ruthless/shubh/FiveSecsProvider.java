/*
 * Content provider whose only working operation is delete, used as a trigger. When an allowed
 * caller deletes a URI whose last path segment is "reset5secs", it launches BlankActivity and gets
 * 1 back. Query, insert and update throw, and getType returns null.
 */
package ruthless.shubh;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class FiveSecsProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String orderBy) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("Unsupported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String callerPackage = getCallingPackage();
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        // A caller passes when it is the package of the current live wallpaper or one of the three
        // fixed package names; any other caller gets a SecurityException. With a static wallpaper,
        // getWallpaperInfo returns null, so only the named packages pass.
        if ((wallpaperInfo == null || !wallpaperInfo.getPackageName().equals(callerPackage)) && !"org.kustom.wallpaper".equals(callerPackage) && !"org.kustom.widget".equals(callerPackage) && !"org.kustom.lockscreen".equals(callerPackage)) {
            throw new SecurityException("Unauthorized");
        }else if ("reset5secs".equals(uri.getLastPathSegment())) {
            BlankActivity.launch(getContext());
            return 1;
        } else {
            // An allowed caller with any other URI gets 0 rows back and nothing happens.
            return 0;
        }
    }

}
