package solritec.shade.icons.pack;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The intent actions icon packs declare so that launchers can find them, and the app-to-drawable
 * map of a pack's appfilter XML.
 */
public final class IconPackManager {
    /**
     * Actions of several launchers, since packs declare those of the launchers they target.
     */
    public static final String[] iconPackIntents = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME",
            "com.teslacoilsw.launcher.THEME",
            "com.fede.launcher.THEME_ICONPACK",
            "com.dlto.atom.launcher.THEME",
            "net.oneplus.launcher.icons.ACTION_PICK_ICON",
    };

    private IconPackManager() {
    }

    /**
     * The drawable resource id (in the pack) for each component its appfilter names; the first
     * entry of a component wins. A missing pack or appfilter gives an empty map, a broken one
     * what was read before the error.
     */
    public static Map<ComponentName, Integer> loadAppFilter(Context context, String packPackage) {
        Map<ComponentName, Integer> icons = new HashMap<>();
        try {
            Resources resources = context.getPackageManager().getResourcesForApplication(packPackage);
            // getIdentifier gives 0 when the pack has no appfilter.
            int filterId = resources.getIdentifier("appfilter", "xml", packPackage);
            if (filterId == 0) {
                return icons;
            }
            // The parser is closed even when reading stops with an error.
            try (XmlResourceParser parser = resources.getXml(filterId)) {
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                        continue;
                    }
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    // Only well-formed entries count. For example,
                    // "ComponentInfo{com.example/com.example.Main}" becomes
                    // "com.example/com.example.Main" once the wrapper is stripped.
                    if (component == null || drawable == null
                            || !component.startsWith("ComponentInfo{") || !component.endsWith("}")) {
                        continue;
                    }
                    ComponentName name = ComponentName.unflattenFromString(
                            component.substring("ComponentInfo{".length(), component.length() - 1));
                    // The drawable is named in the XML and looked up in the pack; an unknown name
                    // gives 0 and the entry is skipped.
                    int resId = resources.getIdentifier(drawable, "drawable", packPackage);
                    if (name != null && resId != 0) {
                        // If a component appears again, the later entry is ignored.
                        icons.putIfAbsent(name, resId);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            // Keeps what was read.
        }
        return icons;
    }
}
