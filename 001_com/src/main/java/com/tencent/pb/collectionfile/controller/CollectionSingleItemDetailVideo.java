/*
 * Plays a saved video after downloading it. refreshViewContent stores the entity, registers this
 * object for notification 14 and asks FileDownloadEngine for the video, passing the video id as
 * the first two arguments. onObserve waits for a transfer job with that id to finish, and then
 * preparePlay creates a MediaPlayer on the surface with the downloaded file's path and prepares it
 * asynchronously. onPrepared shrinks the surface to fit the screen and starts playback. bindView
 * must run before a download finishes, since preparePlay uses mSurfaceView; releaseObserver frees
 * the player and unregisters the observer.
 */
package com.tencent.pb.collectionfile.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;
import com.tencent.weworklocal.common.model.FileUpAndDownLoadEngine;
import com.tencent.weworklocal.foundation.model.FtnTransmissionJob;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.foundation.notification.INotificationObserver;
import com.tencent.weworklocal.foundation.notification.NotificationInfo;
import com.tencent.weworklocal.foundation.notification.WeworkNotificationListener;

import java.io.IOException;

public class CollectionSingleItemDetailVideo extends CollectionSingleItemDetailBase implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, INotificationObserver {
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;

    /**
     * Id of the video being shown. It matches finished download jobs in onObserve and locates the
     * downloaded file in preparePlay.
     */
    private String mVideoId = null;
    private CollectionEntity mData = null;

    private WeworkNotificationListener mNotificationListener = null;

    /**
     * Surface size derived in onPrepared from the video size, reduced to fit the screen.
     */
    private int mViewWidth;
    private int mViewHeight;

    public CollectionSingleItemDetailVideo(Context context) {
        super(context);
    }

    @Override
    public void bindView(View contentView ) {
        if (contentView == null)
            return;
        mSurfaceView = (SurfaceView) contentView.findViewById(R.id.video_surface);
    }

    @Override
    public void refreshViewContent(CollectionEntity entity) {
        if (entity == null)
            return;
        mData = entity;

        WwRichmessage.VideoMessage videoContent = mData.mMsgItem.getVideoMessage();
        mVideoId = StringUtil.getStringFromUTF8ByteString(videoContent.videoId);
        byte[] aesKey = videoContent.aesKey;
        int contentType = mData.mMsgItem.getContentType();

        // A new listener is created on each refresh and kept in the field so removeObserver can
        // unregister this object later.
        mNotificationListener = new WeworkNotificationListener();
        mNotificationListener.addObserver(14, this);

        // 先下载视频文件
        FileDownloadEngine.getInstance().downloadFile(mVideoId, mVideoId, FileUpAndDownLoadEngine.getFileTypeByContentType(contentType), mData.mMsgItem.getFileEncryptSize(), aesKey,videoContent.encryptKey,videoContent.randomKey,videoContent.sessionId, null);

    }

    @Override
    public void releaseObserver() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }

        removeObserver();
    }

    public void removeObserver() {
        // Clearing the field makes any later call return early.
        if (mNotificationListener == null)
            return ;

        mNotificationListener.removeObserver(14, this);
        mNotificationListener = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * Returning false leaves the error unhandled, so MediaPlayer then calls onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Fits the video on the screen and keeps its aspect ratio by dividing both sides by the larger
     * of the two overshoot ratios, rounding up. Example: a 1920 by 1080 video on a 1080 by 1920
     * screen has ratios of about 1.78 and 0.56, so it becomes about 1080 by 608. A video that
     * already fits leaves the surface's layout params unchanged.
     */
    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mViewWidth = mMediaPlayer.getVideoWidth();
        mViewHeight = mMediaPlayer.getVideoHeight();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenW = wm.getDefaultDisplay().getWidth();
        int screenH = wm.getDefaultDisplay().getHeight();

        if (mViewWidth > screenW || mViewHeight > screenH) {
            float widthRatio = (float) mViewWidth / (float) screenW;
            float heightRatio = (float) mViewHeight / (float) screenH;
            if (widthRatio > heightRatio) {
                mViewWidth = (int) Math.ceil(mViewWidth / widthRatio);
                mViewHeight = (int) Math.ceil(mViewHeight / widthRatio);
            } else {
                mViewWidth = (int) Math.ceil(mViewWidth / heightRatio);
                mViewHeight = (int) Math.ceil(mViewHeight / heightRatio);
            }
            // LinearLayout params require the surface to sit in a LinearLayout.
            android.widget.LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
                    mViewWidth, mViewHeight);
            mSurfaceView.setLayoutParams(mParam);
        }
        mediaplayer.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaplayer) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * Runs only after the download completes. It sets up the surface holder callback and the
     * player's listeners before handing the player the downloaded file.
     */
    private void preparePlay() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mMediaPlayer = new MediaPlayer();
        if (mMediaPlayer == null)
            return;

        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            // The path is looked up with the same two ids that refreshViewContent passed to
            // downloadFile.
            String resultpath = FileDownloadEngine.getDownloadFilePath(mVideoId, mVideoId);
            mMediaPlayer.setDataSource(resultpath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.setDisplay(mSurfaceHolder);
        // Preparation is asynchronous; playback starts in onPrepared.
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void onObserve(int notificationId, NotificationInfo info) {
        // Only notification 14 carrying an FtnTransmissionJob is acted on.
        if (notificationId == 14
                && info.getDetail() instanceof FtnTransmissionJob) {
            // A job counts as finished when its progress reaches a non-zero file size: 5000 of
            // 5000 starts playback, 2500 of 5000 waits, and 0 of 0 is ignored.
            FtnTransmissionJob job = (FtnTransmissionJob) info.getDetail();
            // 下载完成后开始播放
            if (TextUtils.equals(job.fileId, mVideoId) && job.progress > 0 && job.progress == job.fileSize) {
                preparePlay();
            }
        }
    }
}
