package app.adapter;

import android.view.View;
import android.widget.PopupWindow;

import app.model.db.LocalDatabase;

/**
 * "Yes" of the remove-player popup: deletes the added player (the caller passes its app name; a
 * package name matches too), drops its row from the list and closes the popup.
 */
public final class RemovePlayerClickListener implements View.OnClickListener {
    public final ExternalPlayerAdapter adapter;
    public final String packageName;
    public final int position;
    public final PopupWindow popupWindow;

    public RemovePlayerClickListener(ExternalPlayerAdapter adapter, String packageName, int position, PopupWindow popupWindow) {
        this.adapter = adapter;
        this.packageName = packageName;
        this.position = position;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        new LocalDatabase(view.getContext()).getWritableDatabase().delete("iptv_external_players",
                "app_name = ? OR package_name = ?", new String[]{packageName, packageName});
        if (position >= 0 && position < adapter.appInfos.size()) {
            adapter.appInfos.remove(position);
        }
        adapter.notifyDataSetChanged();
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
