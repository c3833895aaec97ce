/*
 * The fragment's view lifetime bounds both the presenter's attachment and the EventBus
 * registration. Observer errors reported to this view surface as short toasts. rootView is set
 * before the init hooks run, so they can look up views in it.
 */
package com.qunxun.baselib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.util.ToastUtils;

import com.cyrovia.md5.APP;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Inflates getLayoutId(), attaches the presenter from createPresenter() (may be null), then calls
 * initView, initData and initListeners. While the view exists the fragment is registered with
 * EventBus if isEventBusEnabled().
 */
public abstract class BaseFragment<P extends BasePresenter> extends RxFragment implements MvpView {

    public View rootView;
    public P presenter;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListeners();

    public abstract boolean isEventBusEnabled();

    public abstract P createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        // The presenter is attached before the init hooks, so requests they start can report back
        // to this view.
        if (presenter != null) {
            presenter.attachView(this);
        }
        // EventBus refuses to register the same subscriber twice, and this check avoids that when
        // the view is recreated.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters whenever registered, even if events are disabled, so no registration
        // outlives the view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void showErrorMessage(String code, String msg) {
        // Once detached from its activity, the fragment falls back to the application context so
        // the toast can still be shown.
        Context context = getActivity() != null ? getActivity() : APP.context;
        ToastUtils.showShortToast(context, msg);
    }
}
