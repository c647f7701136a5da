/*
 * Callback that IconPackFragment runs after its icon list has finished loading.
 */
package ruthless.shubh.iconhandling;

public interface IconsLoadedListener {
    void onIconsLoaded();
}
