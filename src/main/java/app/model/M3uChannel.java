package app.model;

/** Row of iptv_m3u_favourites: an m3u favourite of one user. */
public class M3uChannel {
    public String num;
    public int userId;
    public String name;
    public String streamId;
    public String url;
    public String categoryId;
}
