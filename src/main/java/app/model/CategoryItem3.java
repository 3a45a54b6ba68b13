package app.model;

/** A fixed VOD section row (no id): its label and item count. */
public class CategoryItem3 {
    public String name;
    public int count;
}
