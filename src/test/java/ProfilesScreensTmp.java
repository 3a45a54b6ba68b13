import android.app.Activity;
import android.content.Intent;
import com.pribeNo.Activity.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class ProfilesScreensTmp {
    @Test
    public void shots() throws Exception {
        Activity a = Robolectric.buildActivity(ChooseOptionActivity.class).setup().visible().get();
        StartApp.show(a, "profiles-choose");
        a = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", "file")).setup().visible().get();
        a.findViewById(com.pribeNo.R.id.bt_browse).performClick();
        ShadowLooper.idleMainLooper();
        StartApp.show(a, "profiles-login-file");
        a = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", "api")).setup().visible().get();
        StartApp.show(a, "profiles-login-api");
        a = Robolectric.buildActivity(NewDashboardActivity.class).setup().visible().get();
        StartApp.show(a, "profiles-dashboard");
        a = Robolectric.buildActivity(ImportM3uContentActivity.class).setup().visible().get();
        StartApp.show(a, "profiles-import");
    }
}
