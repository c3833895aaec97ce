package app.video.scan;

import com.cyrovia.md5.fragment.ScanVideoFragment;

import d.a.b0.g_2;

import java.util.List;

public final class ShowVideoListConsumer implements g_2 {
    public static final ShowVideoListConsumer INSTANCE = new ShowVideoListConsumer();

    private ShowVideoListConsumer() {}

    @Override
    public final Object apply(Object o) throws Exception {
        List it = (List) o;
        ScanVideoFragment.sortNewestFirstList(it);
        return it;
    }
}
