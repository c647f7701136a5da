/*
 * Loads the drawables an icon pack declares in its appfilter XML into a shared list on a
 * background task, then marks the load done and notifies an optional listener. Each item entry
 * maps an app component to a drawable. Entries that use the same drawable are merged into one
 * IconInfo. Dynamic-clock entries add drawables with no components. newInstance must run before
 * onCreate because it sets the static PackageManager that the parse reads.
 */
package ruthless.shubh.iconhandling;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import ruthless.shubh.BackgroundTask;

public class IconPackFragment extends androidx.fragment.app.Fragment {
    final List<IconInfo> iconInfos = new ArrayList<>();
    /**
     * Static and set only by newInstance, so every instance uses the PackageManager from the most
     * recent newInstance call.
     */
    private static PackageManager packageManager;
    IconsLoadedListener listener;
    private String packKey;
    /**
     * Set in onComplete so a caller that attaches a listener late can check whether iconInfos is
     * already complete.
     */
    boolean loaded;

    public static IconPackFragment newInstance(String packKey, Context context) {
        IconPackFragment fragment = new IconPackFragment();
        Bundle args = new Bundle();
        args.putString("packKey", packKey);
        fragment.setArguments(args);
        packageManager = context.getPackageManager();
        return fragment;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assert getArguments() != null;
        packKey = getArguments().getString("packKey");

        // runInBackground fills iconInfos off the main thread; onComplete then publishes the
        // result.
        new BackgroundTask() {
            @Override
            public final void prepare() {

            }

            @Override
            public final void runInBackground() {
                try {
                    SparseIntArray iconRes = new SparseIntArray();
                    Resources resources = packageManager.getResourcesForApplication(packKey);

                    // A pack without an appfilter XML resource returns here with iconInfos left
                    // empty.
                    int resId = resources.getIdentifier("appfilter", "xml", packKey);
                    if (resId == 0) {
                        return;
                    }

                    XmlResourceParser parser = packageManager.getXml(packKey, resId, null);
                    // Only start tags are examined; text, end tags and other events are skipped.
                    while (parser.next() != XmlResourceParser.END_DOCUMENT) {
                        if (parser.getEventType() != XmlResourceParser.START_TAG) {
                            continue;
                        }

                        String tag = parser.getName();
                        boolean isCalendar = tag.equals("calendar");

                        if (isCalendar || tag.equals("item")) {
                            String componentStr = parser.getAttributeValue(null, "component");
                            String iconStr = parser.getAttributeValue(null,
                                    isCalendar ? "prefix" : "drawable");

                            if (componentStr != null
                                    && iconStr != null
                                    && componentStr.startsWith("ComponentInfo{")
                                    && componentStr.endsWith("}")) {
                                // Removes the 14-character "ComponentInfo{" prefix and the closing
                                // brace, e.g. "ComponentInfo{com.a/com.a.Main}" becomes
                                // "com.a/com.a.Main".
                                componentStr = componentStr.substring(14, componentStr.length() - 1);
                                ComponentName component = ComponentName.unflattenFromString(componentStr);
                                // Calendar entries are parsed but never added, as are components
                                // that cannot be unflattened.
                                if (component == null || isCalendar) {
                                    continue;
                                }
                                int res = resources.getIdentifier(iconStr, "drawable", packKey);
                                if (res > 0) {
                                    // iconRes maps a drawable resource id to its index in
                                    // iconInfos; -1 means the drawable has not been seen yet.
                                    int index = iconRes.get(res, -1);
                                    if (index == -1) {
                                        index = iconInfos.size();
                                        iconRes.put(res, index);

                                        // Underscores are dropped from the display name, so
                                        // "google_maps" is stored as "googlemaps".
                                        IconInfo iconInfo = new IconInfo(iconStr.replace("_", ""), res);
                                        iconInfo.addComponent(component);
                                        iconInfos.add(iconInfo);
                                    } else {
                                        // A second component using the same drawable is attached
                                        // to the existing entry instead of creating a duplicate.
                                        iconInfos.get(index).addComponent(component);
                                    }
                                }
                            }
                        }

                        if (tag.equals("dynamic-clock")) {
                            String iconStr = parser.getAttributeValue(null, "drawable");
                            if (iconStr != null) {
                                int res = resources.getIdentifier(iconStr, "drawable", packKey);
                                if (res != 0) {
                                    // Dynamic-clock drawables are added without the iconRes check
                                    // and without components, so they match only by name.
                                    iconInfos.add(new IconInfo(iconStr.replace("_", ""), res));
                                }
                            }
                        }
                    }
                    parser.close();
                } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onComplete() {
                loaded = true;
                if (listener != null) {
                    listener.onIconsLoaded();
                }
            }
        }.execute();
    }
}
