package app.base;

import android.content.Intent;
import android.os.Bundle;

/**
 * Sets the layout, then calls initData, initEvent, initView and initListener in that order.
 */
public abstract class BaseActivity extends BaseAppActivity {

    public abstract int getLayoutId();

    public abstract void initData(Intent intent);

    public abstract void initView();

    public abstract void initEvent();

    public abstract void initListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData(getIntent());
        initEvent();
        initView();
        initListener();
    }
}
