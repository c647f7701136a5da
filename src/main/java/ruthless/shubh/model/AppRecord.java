package ruthless.shubh.model;

/**
 * Plain holder for a list entry's title, its swatch colour, and the value stored when it is chosen.
 */
public final class AppRecord {

    public String title;
    public int color;
    public String value;

    public AppRecord(String title, int color, String value) {
        this.title = title;
        this.color = color;
        this.value = value;
    }
}
