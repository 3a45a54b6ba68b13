package app.adapter2;

import android.content.pm.ApplicationInfo;
import android.view.View;

/** Tap on an installed app: hands its label and package name to the screen's callback. */
public final class AppItemClickListener implements View.OnClickListener {
    public final AppListAdapter adapter;
    public final int position;

    public AppItemClickListener(AppListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ApplicationInfo info = adapter.appInfos.get(position);
        adapter.clickListener.onItemClick(view, String.valueOf(info.loadLabel(adapter.packageManager)), info.packageName);
    }
}
