package app.iptv.model;

/**
 * One category with its item count. Used for m3u groups (id = Base64 of the group title) and
 * panel categories; special rows use the ids "0" (all), "-1" (favourites), "-4" (recent) and
 * ""/"-3"/"-5" (uncategorized).
 */
public class CategoryItem {
    public String categoryId;
    public String categoryName;
    public int count;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
