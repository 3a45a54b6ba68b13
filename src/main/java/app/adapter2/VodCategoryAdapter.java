package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeNo.R;

import app.model.CategoryItem3;
import app.model.db.ProfileUtils;
import app.text.StringUtils;
import app.common.support.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Category rows for the VOD screen, each showing a name and a count. The position and name for
 * clicks are taken at bind time, and one holder is created per row because holders are never
 * recycled.
 */
public final class VodCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public ArrayList<CategoryItem3> categories;
    public int selectedPosition;

    public VodCategoryAdapter(ArrayList<CategoryItem3> arrayList, Context context) {
        this.categories = arrayList;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_vod_new_flow_list_item, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_foraward_arrow);
        Context context = this.context;
        // The adapter's context must be set before rows are created; with a null context this
        // throws before the row is returned.
        Objects.requireNonNull(context);
        String language = ProfileUtils.getSelectedLanguage(context);
        // For Arabic the arrow image is replaced with left_icon_cat; every other language keeps
        // the layout's default drawable.
        if (StringUtils.equals(language, "Arabic", false, 2)) {
            imageView.setImageResource(R.drawable.left_icon_cat);
        }
        return new VodCategoryViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VodCategoryViewHolder vodCategoryViewHolder = (VodCategoryViewHolder) holder;
        String name = this.categories.get(position).name;
        // A category with a null name throws NullPointerException here, before any view is
        // touched.
        Objects.requireNonNull(name);
        int count = this.categories.get(position).count;
        TextView textView = vodCategoryViewHolder.categoryName;
        if (textView != null) {
            Context context = this.context;
            AppUtils.applyFont(context, context, R.font.dilleniaupcbolditalic, textView);
        }
        TextView textView2 = vodCategoryViewHolder.subCount;
        if (textView2 != null) {
            Context context2 = this.context;
            AppUtils.applyFont(context2, context2, R.font.dilleniaupcbolditalic, textView2);
        }
        TextView textView3 = vodCategoryViewHolder.categoryName;
        if (textView3 != null) {
            textView3.setText(name);
        }
        TextView textView4 = vodCategoryViewHolder.subCount;
        if (textView4 != null) {
            textView4.setText(String.valueOf(count));
        }

        RelativeLayout relativeLayout = vodCategoryViewHolder.outerLayout;
        if (relativeLayout != null) {
            // Each bind sets a new listener, which replaces the one set on this layout before.
            relativeLayout.setOnFocusChangeListener(new CategoryFocusListener(relativeLayout));
        }
        RelativeLayout relativeLayout2 = vodCategoryViewHolder.outerLayout;
        if (relativeLayout2 != null) {
            relativeLayout2.setOnClickListener(new VodCategoryClickListener(this, vodCategoryViewHolder, position, name));
        }
        Context context3 = this.context;
        if (context3 != null) {
            Objects.requireNonNull(context3);
            // On large screens the selected row takes focus and the focused background
            if ((context3.getResources().getConfiguration().screenLayout & 15) == 3) {
                // selectedPosition starts at 0, so the first row takes focus until the field is
                // changed.
                if (position == this.selectedPosition) {
                    RelativeLayout relativeLayout3 = vodCategoryViewHolder.outerLayout;
                    // Unlike the null checks above, this path throws if rl_outer is missing from
                    // the layout.
                    Objects.requireNonNull(relativeLayout3);
                    relativeLayout3.requestFocus();
                    RelativeLayout relativeLayout4 = vodCategoryViewHolder.outerLayout;
                    Objects.requireNonNull(relativeLayout4);
                    relativeLayout4.setBackgroundResource(R.drawable.shape_list_categories_focused);
                }
            }
        }

        // These calls run after the earlier applyFont calls on the same views, so redrose_bold is
        // the font the row ends up with.
        TextView textView5 = vodCategoryViewHolder.categoryName;
        if (textView5 != null) {
            Context context4 = this.context;
            AppUtils.applyFont(context4, context4, R.font.redrose_bold, textView5);
        }
        TextView textView6 = vodCategoryViewHolder.subCount;
        if (textView6 != null) {
            Context context5 = this.context;
            AppUtils.applyFont(context5, context5, R.font.redrose_bold, textView6);
        }
    }

    @Override
    public final int getItemCount() {
        return 3;
    }


    /**
     * Switches the row background between the focused and normal shapes. It always acts on the
     * view given to the constructor, not on the v argument.
     */
    public static final class CategoryFocusListener implements View.OnFocusChangeListener {
        public final View view;

        public CategoryFocusListener(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint({"ResourceType"})
        public final void onFocusChange(View v, boolean z) {
            if (z) {
                Log.e("id is", "" + this.view.getTag());
                ((View) this.view).setBackgroundResource(R.drawable.shape_list_categories_focused);
            } else if (z) {
            } else {
                ((View) this.view).setBackgroundResource(R.drawable.shape_list_categories);
            }
        }
    }

    public static final class VodCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView categoryName;
        public RelativeLayout outerLayout;
        public TextView subCount;

        public VodCategoryViewHolder(View view) {
            super(view);
            Objects.requireNonNull(view);
            this.categoryName = (TextView) view.findViewById(R.id.tv_movie_category_name);
            this.subCount = (TextView) view.findViewById(R.id.tv_sub_cat_count);
            this.outerLayout = (RelativeLayout) view.findViewById(R.id.rl_outer);
            // Each position keeps its own holder and views are never reused across positions, at
            // the cost of one inflation per row.
            setIsRecyclable(false);
        }
    }
}
