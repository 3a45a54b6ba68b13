/*
 * Handles the edit and delete actions of a saved profile's popup menu. The profile is read from
 * adapter.userList at the captured position. Edit hands its login fields to LoginActivity as
 * extras, and delete removes it from the database and from the list. Returning true marks the item
 * as handled, and other ids return false.
 */
package app.adapter2;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.pribeNo.Activity.LoginActivity;
import com.pribeNo.R;

import app.iptv.model.database.MultiUserDbHelper;
import app.model.M3uItem;

/**
 * Card menu of a saved profile: edit opens LoginActivity filled with the profile, delete removes
 * its row and refreshes the list.
 */
public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final MultiUserAdapter adapter;
    public final MultiUserAdapter.MultiUserViewHolder holder;
    public final int userId;
    public final int position;
    public final String name;

    public MenuItemClickListener(MultiUserAdapter adapter, MultiUserAdapter.MultiUserViewHolder holder, int userId, int position, String name) {
        this.adapter = adapter;
        this.holder = holder;
        this.userId = userId;
        this.position = position;
        this.name = name;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Read before either branch, so delete still has the profile's type after the list entry
        // is gone.
        M3uItem user = adapter.userList.get(position);
        if (item.getItemId() == R.id.nav_edit) {
            Intent intent = new Intent(adapter.context, LoginActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("type", user.type);
            intent.putExtra("name", name);
            intent.putExtra("username", user.username);
            intent.putExtra("password", user.password);
            intent.putExtra("url", user.url);
            adapter.context.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.nav_delete) {
            // The database row is deleted by id and type first, then the in-memory entry at
            // position, so the list matches storage before notifyDataSetChanged redraws it.
            new MultiUserDbHelper(adapter.context).deleteUser(userId, user.type);
            adapter.userList.remove(position);
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }
}
