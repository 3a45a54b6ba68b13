/*
 * Lists categories as rows with a name and a count, and each row keeps its own holder because
 * recycling is turned off. Row creation picks the arrow icon from the selected language. Binding
 * sets the text and fonts, then attaches a focus listener that swaps the row background and a
 * click listener. On large screens, binding also moves focus to the row at selectedPosition.
 * getItemCount reports three rows whatever the list holds, so the list needs at least three
 * entries or binding throws an IndexOutOfBoundsException.
 */
package app.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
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

public final class VodCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public ArrayList<CategoryItem3> categories;
    /**
     * Defaults to 0, so on large screens the first row takes focus unless this is changed.
     */
    public int selectedPosition;

    public VodCategoryAdapter(ArrayList<CategoryItem3> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vod_new_flow_list_item, parent, false);
        ImageView arrowView = (ImageView) view.findViewById(R.id.iv_foraward_arrow);
        Objects.requireNonNull(context);
        String language = ProfileUtils.getSelectedLanguage(context);
        // When the selected language matches "Arabic", the arrow is replaced with left_icon_cat;
        // other languages keep the drawable set by the layout.
        if (StringUtils.equals(language, "Arabic", false, 2)) {
            arrowView.setImageResource(R.drawable.left_icon_cat);
        }
        return new VodCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VodCategoryViewHolder vodCategoryViewHolder = (VodCategoryViewHolder) holder;
        String name = this.categories.get(position).name;
        // A null name throws here, before any view is touched.
        Objects.requireNonNull(name);
        int count = this.categories.get(position).count;
        if (vodCategoryViewHolder.categoryName != null) {
            AppUtils.applyFont(context, context, R.font.dilleniaupcbolditalic, vodCategoryViewHolder.categoryName);
        }
        if (vodCategoryViewHolder.subCount != null) {
            AppUtils.applyFont(context, context, R.font.dilleniaupcbolditalic, vodCategoryViewHolder.subCount);
        }
        if (vodCategoryViewHolder.categoryName != null) {
            vodCategoryViewHolder.categoryName.setText(name);
        }
        if (vodCategoryViewHolder.subCount != null) {
            vodCategoryViewHolder.subCount.setText(String.valueOf(count));
        }

        RelativeLayout outerLayout = vodCategoryViewHolder.outerLayout;
        if (outerLayout != null) {
            // The focus and click listeners both sit on rl_outer, so the highlight and the click
            // follow the same view.
            outerLayout.setOnFocusChangeListener(new CategoryFocusListener(outerLayout));
        }
        if (vodCategoryViewHolder.outerLayout != null) {
            // The listener receives the position and name as they stood at bind time.
            vodCategoryViewHolder.outerLayout.setOnClickListener(new VodCategoryClickListener(this, vodCategoryViewHolder, position, name));
        }
        if (this.context != null) {
            Objects.requireNonNull(this.context);
            // On large screens the selected row takes focus and the focused background
            if ((this.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                // The mask keeps only the size bits; SIZE_LARGE is 3 and SIZE_XLARGE is 4, so
                // extra-large screens fail this test and skip the focus request.
                if (position == this.selectedPosition) {
                    Objects.requireNonNull(vodCategoryViewHolder.outerLayout);
                    vodCategoryViewHolder.outerLayout.requestFocus();
                    Objects.requireNonNull(vodCategoryViewHolder.outerLayout);
                    vodCategoryViewHolder.outerLayout.setBackgroundResource(R.drawable.shape_list_categories_focused);
                }
            }
        }

        if (vodCategoryViewHolder.categoryName != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, vodCategoryViewHolder.categoryName);
        }
        if (vodCategoryViewHolder.subCount != null) {
            AppUtils.applyFont(context, context, R.font.redrose_bold, vodCategoryViewHolder.subCount);
        }
    }

    @Override
    public final int getItemCount() {
        // Positions 0, 1 and 2 are bound, and they read the first three list entries.
        return 3;
    }


    public static final class CategoryFocusListener implements View.OnFocusChangeListener {
        public final View view;

        public CategoryFocusListener(View view) {
            this.view = view;
        }

        @Override
        @SuppressLint({"ResourceType"})
        public final void onFocusChange(View v, boolean hasFocus) {
            // The focused background goes on when the view gains focus, and the plain one when it
            // loses focus.
            if (hasFocus) {
                // Logs the view's tag at error level on each focus gain; an unset tag prints as
                // null.
                Log.e("id is", "" + this.view.getTag());
                this.view.setBackgroundResource(R.drawable.shape_list_categories_focused);
            } else if (hasFocus) {
            } else {
                this.view.setBackgroundResource(R.drawable.shape_list_categories);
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
            // With recycling off, RecyclerView does not reuse this holder for another position, so
            // the listeners and backgrounds set on a row stay with it.
            setIsRecyclable(false);
        }
    }
}
