/*
 * Plays one video from a path given in the intent and offers back and delete buttons. Both buttons
 * close the screen and differ only in the result set before finishing.
 */
package com.example.birdnest.Activity.Video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Plays the video at "videoPath". Deleting answers RESULT_OK, which tells the caller to remove the
 * video; going back leaves it (RESULT_CANCELED).
 */
@ContentView(R.layout.video_play_activity)
public class VideoPlayActivity extends Activity implements View.OnClickListener {
    @ViewInject(R.id.iv_video_play_back)
    private ImageView iv_video_play_back;
    @ViewInject(R.id.iv_video_play_del)
    private ImageView iv_video_play_del;
    @ViewInject(R.id.video_play_view)
    private VideoView video_play_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppUtil.setNativeLightStatusBar(this, true);
        iv_video_play_back.setOnClickListener(this);
        iv_video_play_del.setOnClickListener(this);
        String videoPath = getIntent().getStringExtra("videoPath");
        // A null or empty path leaves the view idle, and both buttons still work.
        if (videoPath != null && !videoPath.equals("")) {
            video_play_view.setVideoURI(Uri.parse(videoPath));
            video_play_view.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_play_back:
                finish();
                break;
            case R.id.iv_video_play_del:
                // The result has to be set before finish() for the caller to receive it.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the media player, so nothing keeps playing once the screen is
        // gone.
        video_play_view.stopPlayback();
    }
}
