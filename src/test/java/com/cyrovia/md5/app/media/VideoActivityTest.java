/*
 * Opens VideoActivity under Robolectric with a VideoInfo extra and checks its player through the
 * shadow VideoView. It checks the path handed over, that playback starts without a click, that the
 * play button toggles between pause and start along with its icon, that the time label and seek
 * bar follow the position, and that the icon returns to play on completion.
 */
package com.cyrovia.md5.app.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.cyrovia.md5.TestSupport;
import com.cyrovia.md5.model.dao.entity.VideoInfo;
import com.cyrovia.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Test
    public void playsPausesAndFollowsPosition() throws Exception {
        VideoInfo info = new VideoInfo();
        info.videoPath = "/sdcard/Download/video/a.mp4";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("info", info);
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, in).setup().get();
        ShadowVideoView v = shadowOf(a.videoView);
        assertEquals(info.videoPath, v.getVideoPath());
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        ImageView play = a.playIv;
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
        assertEquals(R.drawable.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        v.setDuration(10000);
        a.videoView.seekTo(2500);
        // The label is polled until it shows position 2500 ms of a 10000 ms duration as 2.5 / 10.0
        // seconds, and the seek bar is then expected at 250000.
        TestSupport.waitUntil(() -> a.durationTv.getText().toString().equals("2.5 / 10.0"));
        assertEquals(250000, a.seekBar.getProgress());
        // before prepare a real VideoView reports -1
        v.setDuration(-1);
        a.videoView.seekTo(0);
        // A negative duration must show as 0.0 / 0.0 with the bar at 0, not as a negative time.
        TestSupport.waitUntil(() -> a.durationTv.getText().toString().equals("0.0 / 0.0"));
        assertEquals(0, a.seekBar.getProgress());
        // Calls the completion listener directly with a null player, so the activity's handler is
        // expected to work without it.
        v.getOnCompletionListener().onCompletion(null);
        assertEquals(R.drawable.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
