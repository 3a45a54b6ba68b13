// Stand-in for AdColony, shrunk names (no real SDK; shows nothing, reports no ad).
package f.a.a;

import android.content.Context;
import android.view.View;

/** The ad view. */
public class d_2 extends View {
    public d_2(Context context) {
        super(context);
    }
}
