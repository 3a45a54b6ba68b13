/*
 * Handles a long press on a MultiUserAdapter row. It first copies the row's name, credentials and
 * server URL into the adapter's shared fields, for every row including the last. For any other row
 * it sets the adapter's serverType from the row's account type. It then shows a popup menu
 * anchored on the row's testing view, and a MenuItemClickListener handles the menu's items.
 */
package app.adapter2;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import com.pribeNo.R;

import app.model.M3uItem;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;
import java.util.Arrays;

public final class UserLongClickListener
implements View.OnLongClickListener {
    public final String username,
        password,
        name,
        magPortal;
    public final int position,
        userId;

    public final MultiUserAdapter.MultiUserViewHolder holder;
    public final MultiUserAdapter owner;

    /**
     * Arguments are stored by position: serverUrl goes to magPortal.
     */
    public UserLongClickListener(MultiUserAdapter adapter, String name, String username, String password, String serverUrl, int position, MultiUserAdapter.MultiUserViewHolder holder, int userId) {
        owner = adapter;
        this.name = name;
        this.username = username;
        this.password = password;
        this.magPortal = serverUrl;
        this.position = position;
        this.holder = holder;
        this.userId = userId;
    }

    @Override
    public final boolean onLongClick(View v) {
        MultiUserAdapter adapter = owner;

        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(username, "$username");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter(magPortal, "$magportal");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // These fields are set before the last-row check, so a long press on the last row still
        // overwrites them.
        adapter.name = name;
        adapter.username = username;
        adapter.password = password;
        adapter.serverUrl = magPortal;
        if (adapter.userList.size() - 1 != position) {
            Intrinsics.checkNotNullExpressionValue(v, "v");
            Intrinsics.checkNotNull(adapter.userList);
            Object item = adapter.userList.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "userlist!![listPosition]");
            String type = ((M3uItem) item).type;
            // Same mapping as on click: "file" or "url" gives "m3u", and anything else, or null,
            // gives "api".
            adapter.serverType = type != null && Intrinsics.areEqual(type, "file") ? "m3u" : (type != null && Intrinsics.areEqual(type, "url") ? "m3u" : "api");
            PopupMenu popup = new PopupMenu(adapter.context, (RelativeLayout) holder.itemView.findViewById(R.id.testing));
            // If any reflective step fails, the exception is ignored and the menu still shows,
            // just without forced icons.
            try {
                // Force the popup to show menu icons via the hidden menu helper.
                Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                mPopup.setAccessible(true);
                Object menuHelper = mPopup.get(popup);
                Intrinsics.checkNotNullExpressionValue(menuHelper, "fMenuHelper[popup]");
                Class<?> cls = menuHelper.getClass();
                Class[] paramTypes = new Class[1];
                paramTypes[0] = Boolean.TYPE;
                cls.getDeclaredMethod("setForceShowIcon", Arrays.copyOf(paramTypes, 1))
                        .invoke(menuHelper, new Object[]{true});

            } catch (Exception ignored) {
            }

            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_card_multiuser, popup.getMenu());
            // The menu handler gets the holder, user id, position and name captured when this
            // listener was built.
            popup.setOnMenuItemClickListener(new MenuItemClickListener(adapter, holder, userId, position, name));
            popup.show();
        }

        // Returning true consumes the long press, also on the last row, where no menu is shown.
        return true;
    }
}
