package app.model.db;

/** A category lock row of one profile; lockStatus "1" = locked, "0" = unlocked, null = no row. */
public class HiddenCategoryRecord {
    public String lockStatus;
    public String categoryId;
    public String username;
    public int profileId;
}
