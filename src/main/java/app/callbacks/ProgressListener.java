package app.callbacks;

/**
 * Progress and error feedback while a login runs.
 */
public interface ProgressListener {
    void showProgress();

    void showErrorToast(String message);

    void showErrorToastAlt(String message);

    void dismissProgress();
}
