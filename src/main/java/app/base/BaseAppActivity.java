package app.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * Shows the intent's "title" extra as the screen title. The content view is left to subclasses.
 */
public class BaseAppActivity extends RxAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }
}
