package com.tencent.tbs.reader.minifile.filereader.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.minifile.filereader.FileReaderView;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.FileUtils;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.LogUtils;

/**
 * Plays an audio file in the reader: its name and a play or pause button. Playback starts when the
 * view is made and stops with release. A tap on the page asks the reader to show its bars (5001),
 * the next tap to hide them (5002), as a document view does.
 */
public class MusicPlayerView {

    private final LinearLayout view;
    private final TextView playButton;
    private MediaPlayer player = null;
    private boolean barsShown = false;

    public MusicPlayerView(Context context, String filePath, FileReaderView host) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barsShown = !barsShown;
                host.onCallBackAction(barsShown ? 5001 : 5002, null, null);
            }
        });
        TextView name = new TextView(context);
        name.setText(FileUtils.getFileName(filePath));
        name.setTextSize(18);
        name.setGravity(Gravity.CENTER);
        view.addView(name);
        playButton = new TextView(context);
        playButton.setTextSize(16);
        playButton.setGravity(Gravity.CENTER);
        playButton.setPadding(0, 48, 0, 48);
        view.addView(playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    updateButton();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.logError("MusicPlayerView", e);
            release();
        }
        updateButton();
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateButton();
    }

    private void updateButton() {
        playButton.setText(player != null && player.isPlaying() ? "❚❚" : "▶");
        playButton.setEnabled(player != null);
    }

    public View getView() {
        return view;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
