/*
 * Handles a click on a row of MultiUserAdapter, acting on the adapter's shared fields and on
 * preferences. The last row opens ChooseOptionActivity. Any other row shows progress, saves the
 * row's credentials and server URL to preferences and to the adapter, and derives serverType from
 * the account type. m3u accounts store the login type and user id, then start either a local file
 * load on the thread pool or an internet check. api accounts store the login type and call the
 * presenter's login before saving the user id.
 */
package app.adapter2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.pribeNo.Activity.ChooseOptionActivity;
import com.pribeNo.R;

import app.common.support.util.AppUtils;
import app.text.StringUtils;
import app.model.M3uItem;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class UserLoginClickListener
implements View.OnClickListener {

    /**
     * Stored in loginprefsmultiuser under "userID" once a login path is chosen.
     */
    public final int userId;
    public final M3uItem userAccount;
    public final String magPortal;

    public final String password;

    public final String serverName;
    public final String username;
    public final int position;
    public final MultiUserAdapter owner;

    /**
     * Arguments are stored by position: serverUrl goes to magPortal and name to serverName.
     */
    public UserLoginClickListener(MultiUserAdapter adapter, int position, String username, String password, String serverUrl, String name, M3uItem userAccount, int userId) {
        owner = adapter;
        this.userId = userId;
        this.position = position;
        this.userAccount = userAccount;
        this.username = username;
        this.password = password;
        magPortal = serverUrl;
        serverName = name;
    }

    @Override
    public final void onClick(View v) {
        MultiUserAdapter adapter = owner;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(username, "$username");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter(magPortal, "$magportal");
        Intrinsics.checkNotNullParameter(serverName, "$name");
        Intrinsics.checkNotNullParameter(userAccount, "$userdata");

        // Only the last position opens ChooseOptionActivity, and it is compared against the
        // adapter's list size at click time, not at bind time.
        if (adapter.userList.size() - 1 == position) {
            Intent intent = new Intent(adapter.context, ChooseOptionActivity.class);
            adapter.context.startActivity(intent);
        
        } else {
            MultiUserAdapter userAdapter = owner;
            // Within this method, only the missing-file branch dismisses the progress again.
            userAdapter.showProgress();

            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            userAdapter.rememberEditor.putString("username", username);
            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            userAdapter.rememberEditor.putString("password", password);
            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            userAdapter.rememberEditor.putString("serverUrlMAG", magPortal);
            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            // Any stored activation code is blanked, and loginWith records that details were used.
            userAdapter.rememberEditor.putString("activationCode", "");
            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            userAdapter.rememberEditor.putString("loginWith", "loginWithDetails");
            Intrinsics.checkNotNull(userAdapter.rememberEditor);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            userAdapter.rememberEditor.apply();

            // Copies the row's account into the adapter's shared fields; the long-click listener
            // writes the same fields.
            userAdapter.name = serverName;
            userAdapter.username = username;
            userAdapter.password = password;
            userAdapter.serverUrl = magPortal;
            Intrinsics.checkNotNull(userAdapter.serverUrlPrefs);
            // A fresh editor is taken from serverUrlPrefs on every click; serverUrlPrefs must be
            // set or the check throws.
            userAdapter.serverUrlEditor = userAdapter.serverUrlPrefs.edit();
            Intrinsics.checkNotNull(userAdapter.serverUrlEditor);
            userAdapter.serverUrlEditor.putString("serverUrlMAG", magPortal);
            Intrinsics.checkNotNull(userAdapter.serverUrlEditor);
            userAdapter.serverUrlEditor.apply();

            String type = userAccount.type;
            // Type "file" or "url" gives "m3u"; null or any other type, such as "api" or "File",
            // gives "api".
            userAdapter.serverType = (type != null && Intrinsics.areEqual(type, "file")) || (type != null && Intrinsics.areEqual(type, "url")) ? "m3u" : "api";


            if (Intrinsics.areEqual(userAdapter.serverType, "m3u")) {
                AppUtils.savePrefs(userAdapter.context, "context", "logintype", 0, "logintypeDetail", "M3U");
                AppUtils.savePrefs(userAdapter.context, "context", "loginprefsmultiuser", 0, "current_app_type", "m3u");
                Context context = userAdapter.context;
                Intrinsics.checkNotNullParameter(context, "context");
                // userID is saved before any load starts, in both the file and the url case.
                SharedPreferences sharedPreferences = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();

                edit.putInt("userID", userId);
                edit.apply();
                if (StringUtils.contains(type, "file", false, 2)) {

                    // serverUrl holds the file path here; a missing file stops the login with a
                    // toast.
                    if (new File(userAdapter.serverUrl).exists()) {

                        userAdapter.new LocalFileLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userAdapter.serverUrl);

                    } else {
                        userAdapter.dismissProgress();
                        Toast.makeText(userAdapter.context, userAdapter.context.getResources().getString(R.string.m3u_file_not_found), Toast.LENGTH_SHORT).show();
                    }

                } else if (StringUtils.contains(type, "url", false, 2)) {
                    // Unlike the file load, this task runs through execute(), on the default
                    // serial executor.
                    userAdapter.new InternetCheckTask().execute();
                }

            } else if (Intrinsics.areEqual(userAdapter.serverType, "api")) {
                AppUtils.savePrefs(userAdapter.context, "context", "logintype", 0, "logintypeDetail", "API");
                AppUtils.savePrefs(userAdapter.context, "context", "loginprefsmultiuser", 0, "current_app_type", "api");
                try {
                    // login uses the adapter fields set above; if it throws, the exception is
                    // swallowed and userID is not saved.
                    userAdapter.multiUserPresenter.login(userAdapter.username, userAdapter.password);

                    Context context = userAdapter.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    SharedPreferences sharedPreferences = context.getSharedPreferences("loginprefsmultiuser", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();

                    edit.putInt("userID", userId);
                    edit.apply();


                } catch (Exception e) {

                }
            }
        }
    }
}
