package ruthless.shubh.model;

/**
 * One choice of a drawable-backed list: its title, the drawable shown for it and the value stored
 * when it is picked.
 */
public final class ResourceColorEntry {

    public final String title;
    public final int resId;
    /**
     * The value stored on a pick; resId only draws the entry.
     */
    public final String path;

    public ResourceColorEntry(String title, int resId, String path) {
        this.title = title;
        this.resId = resId;
        this.path = path;
    }
}
