/*
 * Full-screen player for the VideoInfo passed in the "info" extra. onCreate starts the VideoView
 * on its path, and a 300 ms interval composed with the activity's lifecycle keeps the time label
 * and seek bar in step with playback. The seek bar uses a 0..maxProgress scale that is mapped to
 * and from milliseconds, and the play icon toggles pause and resume. onStart applies landscape
 * when the info asks for it; onStop pauses and onDestroy stops playback.
 */
package com.cyrovia.md5.app.media;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import app.base.BaseAppActivity;

import app.net.rx.RxUtils;
import com.cyrovia.md5.model.dao.entity.VideoInfo;
import com.cyrovia.watermark.R;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * 播放视频的界面
 */
public class VideoActivity extends BaseAppActivity {

    public VideoView videoView;
    public VideoInfo videoInfo;
    public SeekBar seekBar;
    public TextView durationTv;
    public ImageView playIv;
    /**
     * Seek bar scale; a large range gives fine positions, each step being duration / 1,000,000 ms.
     */
    public int maxProgress = 1000000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        // The "info" extra must be present: videoInfo is used here and again in onStart.
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("info");
        videoView = (VideoView) findViewById(R.id.vv);
        videoView.setVideoPath(videoInfo.videoPath);
        videoView.start();
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        durationTv = (TextView) findViewById(R.id.durationTv);
        playIv = (ImageView) findViewById(R.id.playIv);
        seekBar.setMax(maxProgress);
        Observable.interval(300, TimeUnit.MILLISECONDS)
                .compose(RxUtils.bindLifecycle(this))
                .subscribe(aLong -> {
                    int cur = videoView.getCurrentPosition();
                    int dur = videoView.getDuration();
                    // Clamping keeps the label and the bar from going past the end if the position
                    // exceeds the duration.
                    if (cur > dur) {
                        cur = dur;
                    }
                    // Shows seconds truncated to one decimal, e.g. 12345 ms becomes "12.3".
                    durationTv.setText(new BigDecimal(cur * 1.0f / 1000).setScale(1, BigDecimal.ROUND_DOWN) + " / " + new BigDecimal(dur * 1.0f / 1000).setScale(1, BigDecimal.ROUND_DOWN));
                    // With cur 30000 and dur 120000, progress is 250000 of 1000000. While the
                    // duration is unknown (dur ≤ 0), the bar stays at 0 and no division by zero
                    // occurs.
                    float progress = dur > 0 ? cur * 1.0f * maxProgress / dur : 0;
                    seekBar.setProgress((int) progress);
                });
        setupListeners();
    }

    public final void setupListeners() {
        // On completion the icon goes back to "play", so the next tap restarts playback.
        videoView.setOnCompletionListener(mp -> playIv.setImageResource(R.drawable.ic_play));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the user releases the thumb, mapping back to milliseconds:
                // progress 250000 with a 120000 ms duration seeks to 30000 ms.
                int progress = seekBar.getProgress();
                float p = progress * 1.0f * videoView.getDuration() / maxProgress;
                videoView.seekTo((int) p);
            }
        });
        playIv.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                playIv.setImageResource(R.drawable.ic_play);
            } else {
                videoView.start();
                playIv.setImageResource(R.drawable.ic_pause);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only landscape is forced; otherwise the orientation is left as it is.
        if (videoInfo.isLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        videoView.pause();
    }
}
