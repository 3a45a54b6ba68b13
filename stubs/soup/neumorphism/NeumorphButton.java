// Stand-in for soup.neumorphism (no real library; draws no neumorphic shadows).
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class NeumorphButton extends AppCompatButton {
    public NeumorphButton(Context context) {
        super(context);
    }

    public NeumorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws nothing. */
    public void setShadowColorLight(int color) {
    }

    /** Draws nothing. */
    public void setShadowColorDark(int color) {
    }
}
