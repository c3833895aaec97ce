package app.net.rx;

import c.h.a.b_2;
import c.h.a.c_2;

import com.trello.rxlifecycle2.components.support.RxFragment;

import d.a.m;
import d.a.p;
import d.a.q;

public class RxUtils {

    public static c_2 getProvider(b_2 provider) {
        return RxUtils.getLifecycleProvider(provider);
    }

    public static <T> q<T, T> bindLifecycle(final b_2 provider) {
        return new q<T, T>() {
            @Override
            public p<T> a(m<T> upstream) {
                return upstream.b(d.a.g0.b_2.b()).a(d.a.x.b.a_2.a())
                        .a(RxUtils.getProvider(provider));
            }
        };
    }

    /**
     * Only the two provider kinds checked below are accepted. Any other provider, including null,
     * throws IllegalArgumentException instead of returning a value.
     */
    public static <T> c_2<T> getLifecycleProvider(b_2 provider) {
        if (provider instanceof c.h.a.f.a.a_2) {
            //基于AppCompatActivity封装的类
            return ((c.h.a.f.a.a_2) provider).f();
        }
        if (provider instanceof RxFragment) {
            //基于support.v4.Fragment封装的类
            return ((RxFragment) provider).f();
        }

        throw new IllegalArgumentException("class must extents RxAppCompatActivity or RxFragment");
    }
}
