package app.adapter;

import android.view.View;

/** Tap on an added player: opens the same remove menu as a long press (a remote has no long press). */
public final class ItemClickListener implements View.OnClickListener {
    public final ExternalPlayerAdapter adapter;
    public final int position;

    public ItemClickListener(ExternalPlayerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.showRemoveMenu(view, adapter.appInfos.get(position).appName, position);
    }
}
