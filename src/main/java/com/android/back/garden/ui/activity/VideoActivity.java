/*
 * Plays a video from a URL passed at launch, with media controls, and shows a frame of the same
 * video in an ImageView until playback shows. obtainData starts playback, then reads one frame on
 * a background thread through getNetVideoBitmap and posts it to the UI thread. initEvent hides the
 * frame when the player is prepared, when buffering ends, or on completion, which also restarts
 * playback with looping. onDestroy stops playback.
 */
package com.android.back.garden.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.back.garden.R;
import com.android.back.garden.base.activity.ToolbarBaseActivity;

import java.util.HashMap;

public class VideoActivity extends ToolbarBaseActivity {
    private VideoView videoView;
    private ImageView image;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_video;
    }

    public static void startThis(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
        image = findViewById(R.id.image);
    }

    @Override
    protected void obtainData() {
        addTitleLayout("视频");
        final String videoUrl = getIntent().getStringExtra("videoUrl");
        videoView.setVideoURI(Uri.parse(videoUrl));
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();

        // Reading a frame fetches data over the network, so it runs off the main thread; only
        // setImageBitmap goes back to the UI thread. If playback already hid the image, the bitmap
        // arrives but stays hidden.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final Bitmap bitmap = getNetVideoBitmap(videoUrl);
                runOnUiThread(() -> image.setImageBitmap(bitmap));
            }
        }.start();
    }

    @Override
    protected void initEvent() {
        // After the first completion playback restarts with looping on. The frame stays hidden, as
        // a restart fires no prepared event that would hide it again.
        videoView.setOnCompletionListener(mp -> {
            image.setVisibility(View.GONE);
            mp.start();
            mp.setLooping(true);
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            // Returning false leaves the info event for any other handling of the view.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                image.setVisibility(View.GONE);
            }
            return false;
        });

        videoView.setOnPreparedListener(mp ->
                image.setVisibility(View.GONE)
        );
    }

    /**
     * Returns null when setDataSource rejects the URL with IllegalArgumentException, or when no
     * frame can be taken.
     */
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            //根据视频地址获取缩略图
            retriever.setDataSource(videoUrl, new HashMap());
            //获得一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { } // throws since API 29
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initView assigned the view.
        if (null != videoView) {
            videoView.stopPlayback();
        }
    }
}
