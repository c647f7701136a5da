package ruthless.shubh.model;

/**
 * Plain holder for an app's title, its position in a sort, and its package name.
 */
public final class AppRecord {

    public String title;
    public int sortOrder;
    public String packageName;

    public AppRecord(String title, int sortOrder, String packageName) {
        this.title = title;
        this.sortOrder = sortOrder;
        this.packageName = packageName;
    }
}
