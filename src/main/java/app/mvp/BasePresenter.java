package app.mvp;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * Holds the attached view and a model made once by createModel().
 */
public abstract class BasePresenter<M extends MvpModel, V extends MvpView> {

    public M model;
    public V view;

    public abstract M createModel();

    public M getModel() {
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public V getView() {
        return view;
    }

    /**
     * The view as a lifecycle provider, for RxUtils.bindLifecycle.
     */
    public LifecycleProvider asHttpView() {
        return (LifecycleProvider) view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
