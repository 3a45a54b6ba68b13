package app.model;

/**
 * One playable item (an m3u entry or a panel stream). For m3u rows number and m3uId hold the
 * entry's num, posterUrl is never null ("" when there is no logo) and url is the stream address.
 */
public class CategoryItem2 {
    public String streamId;
    public String name;
    public String posterUrl;
    public String categoryName;
    public String number;
    public String m3uId;
    public String extension;
    public String categoryId;
    public String url;
    /** A panel stream: the row as the panel gave it (JSON), with the details the columns leave out. */
    public String info;
}
