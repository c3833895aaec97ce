/*
 * Singleton RxJava mapping step that calls ScanVideoFragment.sortScanResult on the incoming list
 * and passes that same list object on; an input that is not a List fails with ClassCastException.
 */
package app.video.scan;

import com.cyrovia.md5.fragment.ScanVideoFragment;

import io.reactivex.functions.Function;

import java.util.List;

public final class HideVideoListConsumer implements Function {
    public static final HideVideoListConsumer INSTANCE = new HideVideoListConsumer();

    private HideVideoListConsumer() {}

    @Override
    public final Object apply(Object o) throws Exception {
        List it = (List) o;
        ScanVideoFragment.sortScanResult(it);
        return it;
    }
}
