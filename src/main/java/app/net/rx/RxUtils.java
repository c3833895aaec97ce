/*
 * Builds an RxJava transformer that runs upstream work on the IO scheduler, delivers results on
 * the Android main thread, and ends the stream with the lifecycle of the hosting screen. The
 * lifecycle part comes from getLifecycleTransformer, which accepts only RxAppCompatActivity or
 * RxFragment providers and throws IllegalArgumentException for anything else.
 */
package app.net.rx;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;

import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class RxUtils {

    /**
     * Raw-typed bridge so bindLifecycle can compose the lifecycle transformer without fixing its
     * element type.
     */
    public static LifecycleTransformer getTransformer(LifecycleProvider provider) {
        return RxUtils.getLifecycleTransformer(provider);
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(final LifecycleProvider provider) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn puts upstream work on the IO pool, observeOn moves emissions to the
                // main thread, and the lifecycle transformer then completes the stream at the
                // lifecycle event opposite to the one where it was subscribed.
                return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(RxUtils.getTransformer(provider));
            }
        };
    }

    public static <T> LifecycleTransformer<T> getLifecycleTransformer(LifecycleProvider provider) {
        if (provider instanceof com.trello.rxlifecycle2.components.support.RxAppCompatActivity) {
            //基于AppCompatActivity封装的类
            return ((com.trello.rxlifecycle2.components.support.RxAppCompatActivity) provider).bindToLifecycle();
        }
        if (provider instanceof RxFragment) {
            //基于support.v4.Fragment封装的类
            return ((RxFragment) provider).bindToLifecycle();
        }

        // Any other provider type, including null, ends up here.
        throw new IllegalArgumentException("class must extents RxAppCompatActivity or RxFragment");
    }
}
