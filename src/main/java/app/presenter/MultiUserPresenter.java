package app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;

import app.callbacks.LoginResultListener;
import app.callbacks.ProgressListener;
import app.model.pojo.LoginResponse;
import com.pribeNo.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Logs a panel profile in and reports back to the profile list.
 */
public class MultiUserPresenter {
    public final LoginResultListener loginListener;
    public final ProgressListener progressListener;
    public final Context context;

    public <T extends LoginResultListener & ProgressListener> MultiUserPresenter(T listener, Context context) {
        this.loginListener = listener;
        this.progressListener = listener;
        this.context = context;
    }

    /**
     * The panel of the selected profile: the server URL that UserLoginClickListener stores just
     * before the login (loginPrefsserverurl/serverUrlMAG). Answers come on the main thread.
     */
    public static PanelApi panelApi(Context context) {
        String url = context.getSharedPreferences("loginPrefsserverurl", Context.MODE_PRIVATE).getString("serverUrlMAG", "").trim();
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(url.endsWith("/") ? url : url + "/").callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(PanelApi.class);
    }

    /** Asks the panel with the profile's credentials: onLoginResult(answer, "validateLogin") or onFailure. */
    public void login(String username, String password) {
        PanelApi api;
        try {
            api = panelApi(context);
        } catch (IllegalArgumentException e) {
            failed(e);
            return;
        }
        api.login(username, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    loginListener.onLoginResult(response.body(), "validateLogin");
                } else {
                    loginListener.onFailure(context.getString(R.string.panel_login_failed) + " (HTTP " + response.code() + ")", String.valueOf(response.code()), response.message(), context);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                failed(t);
            }
        });
    }

    /** onFailure toasts its first argument, so that one says what happened: no answer, or an answer that is no login. */
    private void failed(Throwable t) {
        boolean noAnswer = t instanceof IOException && !(t instanceof MalformedJsonException);
        loginListener.onFailure(context.getString(noAnswer ? R.string.panel_not_answering : R.string.invalid_server_response), "", String.valueOf(t.getMessage()), context);
    }
}
