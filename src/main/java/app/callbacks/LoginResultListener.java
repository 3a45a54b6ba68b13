package app.callbacks;

import android.content.Context;

import app.model.pojo.LoginResponse;

/**
 * Receives the answer of a panel login.
 */
public interface LoginResultListener {
    void onLoginResult(LoginResponse result, String api);

    void onFailure(String errorCode, String code, String message, Context context);
}
