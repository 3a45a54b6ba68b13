package app.iptv.model;

import java.util.ArrayList;

import app.model.CategoryItem2;

/** Holds the list shown last, so another screen can reach it. */
public class ListHolder {
    public static ListHolder instance;
    public ArrayList<CategoryItem2> items;

    public ListHolder(Object owner) {
    }
}
