package app.iptv.data;

/** A panel (API-login) favourite, stored by ApiClient. */
public class FavouriteItem {
    public int streamId;
    public int profileId;
    public String categoryId;
    public String name;
    public String num;
}
