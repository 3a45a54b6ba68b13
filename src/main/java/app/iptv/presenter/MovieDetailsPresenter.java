package app.iptv.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.iptv.view.MovieDetailsView;

/**
 * Holds the view and context the movie database callbacks answer to. Retrofit delivers on its own
 * thread off Dalvik (here, under the JVM), so answers are posted to the main thread.
 */
public class MovieDetailsPresenter {
    private final MovieDetailsView view;
    private final Context context;

    public MovieDetailsPresenter(MovieDetailsView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public MovieDetailsView getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
