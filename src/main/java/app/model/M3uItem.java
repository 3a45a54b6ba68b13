package app.model;

/**
 * One saved login: a playlist (multi_user_m3u, type "file" or "url") or a panel account
 * (multi_user, type "api"). userId is the row's auto_id, unique across both tables.
 */
public class M3uItem {
    public String name;
    public String username;
    public String password;
    public String url;
    public String magPortal;
    public String type;
    public String userId;
    public String savedDate;

    public M3uItem() {
    }

    public M3uItem(String name, String username, String password, String url, String magPortal, String type, String userId) {
        this.name = name;
        this.username = username;
        this.password = password;
        this.url = url;
        this.magPortal = magPortal;
        this.type = type;
        this.userId = userId;
    }
}
