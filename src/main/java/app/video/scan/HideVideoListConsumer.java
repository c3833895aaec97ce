package app.video.scan;

import com.cyrovia.md5.fragment.ScanVideoFragment;

import d.a.b0.g_2;

import java.util.List;

public final class HideVideoListConsumer implements g_2 {
    public static final HideVideoListConsumer INSTANCE = new HideVideoListConsumer();

    private HideVideoListConsumer() {}

    @Override
    public final Object apply(Object o) throws Exception {
        List it = (List) o;
        ScanVideoFragment.sortNewestFirst(it);
        return it;
    }
}
