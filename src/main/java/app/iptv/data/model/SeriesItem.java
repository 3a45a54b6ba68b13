/*
 * Plain holder for one series entry from a panel list; its public fields are set directly by
 * whatever code parses the list.
 */
package app.iptv.data.model;

/** One series row of a panel (API-login) series list. */
public class SeriesItem {
    public String num;
    public String name;
    public String streamType;
    /**
     * Starts at -1 until a real series id is assigned.
     */
    public int seriesId = -1;
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public String lastModified;
    public String rating;
    public String categoryId;
    public String youtubeTrailer;
    public String backdrop;
}
