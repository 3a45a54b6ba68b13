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

/**
 * Lists installed applications with their label, package name and icon. A tap on a row goes
 * through AppItemClickListener with the position bound for that row.
 */
public final class AppListAdapter
extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {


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
    public void onBindViewHolder(AppListAdapter.AppViewHolder appViewHolder, int i) {
        AppViewHolder viewHolder = appViewHolder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.tv_appname);
        Intrinsics.checkNotNull(textView);
        // loadLabel and loadIcon query the PackageManager on the calling thread each time a row is
        // bound.
        textView.setText(appInfos.get(i).loadLabel(packageManager));

        TextView textView2 = (TextView) viewHolder.itemView.findViewById(R.id.tv_packagename);
        Intrinsics.checkNotNull(textView2);
        textView2.setText(appInfos.get(i).packageName);

        ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.iv_app_logo);
        Intrinsics.checkNotNull(imageView);
        imageView.setImageDrawable(appInfos.get(i).loadIcon(packageManager));

        LinearLayout linearLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.ll_outer);
        Intrinsics.checkNotNull(linearLayout);
        // The listener captures position i at bind time, so rows must be rebound if the list order
        // changes.
        linearLayout.setOnClickListener(new AppItemClickListener(this, i));
        ((LinearLayout) viewHolder.itemView.findViewById(R.id.ll_outer)).requestFocus();

    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context)\n          …er_layout, parent, false)");
        return new AppViewHolder((View) inflate);
    }

    public AppListAdapter(Context context, List<? extends ApplicationInfo> list, AppClickCallback appClickCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "appInfoList");
        // Any null argument throws here, before a field is set.
        Intrinsics.checkNotNullParameter(appClickCallback, "mClickListener");
        this.context = context;
        // The caller's list is kept by reference, not copied. Changes to it show here only after a
        // notify call.
        this.appInfos = (List<ApplicationInfo>) list;
        PackageManager packageManager2 = context.getPackageManager();
        Intrinsics.checkNotNullExpressionValue(packageManager2, "context.packageManager");
        this.packageManager = packageManager2;
        this.clickListener = appClickCallback;
    }

    @Override
    public int getItemCount() {
        return this.appInfos.size();
    }


    public interface AppClickCallback {
        public abstract void onItemClick(View view, String str, String str2);
    }

}
