/*
 * Launches the launcher activity under Robolectric and runs the work posted to the main thread. It
 * then dumps the screen. show prints the text of each visible TextView in depth-first order and
 * renders the decor view into a PNG. show is public static and takes any activity and file name.
 */
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribeNo.Activity.MultiUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the launcher activity under Robolectric, prints the texts on screen and
 * writes target/screens/start.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // setup() drives the activity through onCreate to onResume, and visible() attaches its
        // window so the views can be measured and drawn.
        Activity activity = Robolectric.buildActivity(MultiUserActivity.class).setup().visible().get();
        // Runs the tasks queued on the main looper before the views are read.
        ShadowLooper.idleMainLooper();
        show(activity, "start");
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // The pixel size matches the configured screen: 411dp x 3 (xxhdpi) = 1233 and 731dp x 3 =
        // 2193.
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2193, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2193);
        Bitmap bitmap = Bitmap.createBitmap(1233, 2193, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result is ignored, so a directory that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their labels and entered text are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
