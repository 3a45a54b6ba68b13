package app.iptv.ui;

/**
 * One row of the language spinner. toString gives the title, because the settings screen saves
 * getSelectedItem().toString().
 */
public class SeriesItem {
    public String title;

    public SeriesItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
