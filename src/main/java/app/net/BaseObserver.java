package app.net;

import android.util.Log;

import app.mvp.MvpView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Passes each value to onSuccess and turns an error into (code, text, isNetworkError) for
 * showError, which by default shows it on the view, if any.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public MvpView view;

    public BaseObserver(MvpView view) {
        this.view = view;
    }

    public abstract void onSuccess(T t);

    public void showError(String code, String error, boolean isNetworkError) {
        if (view != null) {
            view.showErrorMessage(code, error);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("BaseObserver", "onError", e);
        String error = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
        if (e instanceof HttpException) {
            showError(String.valueOf(((HttpException) e).code()), error, false);
        } else {
            showError("", error, e instanceof IOException);
        }
    }

    @Override
    public void onComplete() {
    }
}
