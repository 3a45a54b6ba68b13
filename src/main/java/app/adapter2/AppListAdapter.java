/*
 * Shows a list of ApplicationInfo entries in a RecyclerView, one row per entry, with the app's
 * label, package name and icon. onCreateViewHolder inflates each row from the adapter's own
 * context. onBindViewHolder fills the row, looking up the label and icon through the
 * PackageManager taken from that context in the constructor. Each row's outer layout gets an
 * AppItemClickListener built from this adapter and the row position, and the row then requests
 * focus.
 */
package app.adapter2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AppListAdapter
extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {


    /**
     * Held by reference from the constructor, not copied, so getItemCount and binding see any
     * later change the caller makes to that list.
     */
    public final List<ApplicationInfo> appInfos;
    public PackageManager packageManager;
    public AppClickCallback clickListener;

    public final class AppViewHolder
    extends RecyclerView.ViewHolder {
        public AppViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(AppListAdapter.this, "this$0");
            Intrinsics.checkNotNull(view);
        }
    }
    
    
    public final Context context;


    @Override
    public void onBindViewHolder(AppListAdapter.AppViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TextView appNameView = (TextView) holder.itemView.findViewById(R.id.tv_appname);
        Intrinsics.checkNotNull(appNameView);
        // loadLabel, and loadIcon below, are resolved on every bind, on the thread that binds the
        // row.
        appNameView.setText(appInfos.get(position).loadLabel(packageManager));

        TextView packageNameView = (TextView) holder.itemView.findViewById(R.id.tv_packagename);
        Intrinsics.checkNotNull(packageNameView);
        packageNameView.setText(appInfos.get(position).packageName);

        ImageView logoView = (ImageView) holder.itemView.findViewById(R.id.iv_app_logo);
        Intrinsics.checkNotNull(logoView);
        logoView.setImageDrawable(appInfos.get(position).loadIcon(packageManager));

        // requestFocus below runs on every bind, so focus moves to whichever row was bound last.
        LinearLayout outerLayout = (LinearLayout) holder.itemView.findViewById(R.id.ll_outer);
        Intrinsics.checkNotNull(outerLayout);
        // The listener captures the position at bind time, so rows must be rebound if the list order
        // changes.
        outerLayout.setOnClickListener(new AppItemClickListener(this, position));
        ((LinearLayout) holder.itemView.findViewById(R.id.ll_outer)).requestFocus();

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(context)\n          …er_layout, parent, false)");
        return new AppViewHolder(view);
    }

    public AppListAdapter(Context context, List<? extends ApplicationInfo> appInfoList, AppClickCallback appClickCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appInfoList, "appInfoList");
        Intrinsics.checkNotNullParameter(appClickCallback, "mClickListener");
        this.context = context;
        this.appInfos = (List<ApplicationInfo>) appInfoList;
        PackageManager manager = context.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(manager, "context.packageManager");
        this.packageManager = manager;
        this.clickListener = appClickCallback;
    }

    @Override
    public int getItemCount() {
        return this.appInfos.size();
    }


    /**
     * Receives the clicked view along with an app name and a package name.
     */
    public interface AppClickCallback {
        public abstract void onItemClick(View view, String appName, String packageName);
    }

}
