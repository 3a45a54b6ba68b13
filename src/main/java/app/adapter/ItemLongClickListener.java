/*
 * Long-press handler for one row of ExternalPlayerAdapter. It reads the appName at the index
 * captured when the listener was built, and passes the pressed view, that name and the index to
 * showRemoveMenu. Returning true consumes the press, so no click follows it.
 */
package app.adapter;

import android.view.View;

import app.model.TextState;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int position;
    public final ExternalPlayerAdapter owner;

    public ItemLongClickListener(ExternalPlayerAdapter externalPlayerAdapter, int index) {
        owner = externalPlayerAdapter;
        position = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        ExternalPlayerAdapter adapter = owner;
        int index = position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullExpressionValue(view, "v");
        ArrayList<TextState> list = adapter.appInfos;
        Intrinsics.checkNotNull(list);
        adapter.showRemoveMenu(view, list.get(index).appName, index);
        return true;
    }
}
