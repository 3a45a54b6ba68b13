package app.iptv.data;

/** One parsed #EXTINF entry (parse-time record of M3uParser). */
public class ChannelEntry {
    public String epgChannelId;
    public String name;
    public String icon;
    public String categoryName;
    public String url;
    public String categoryId;
    public Integer num;
}
