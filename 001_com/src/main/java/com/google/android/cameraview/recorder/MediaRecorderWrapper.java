/*
 * Drives one Android MediaRecorder for video capture. A caller picks one setUpMediaRecorder
 * overload, either the legacy Camera source or, on API 23+, an input Surface; both create a fresh
 * recorder, set its sources and pass on to initRecord for the output file, profile, orientation
 * and limits. prepare and then start follow. The recorder lives in one field, which release and
 * the error and info callbacks (through stopMediaRecorder) tear down and set to null.
 */
package com.google.android.cameraview.recorder;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import java.io.IOException;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class MediaRecorderWrapper implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Null until a setUpMediaRecorder overload runs, and null again after release or
     * stopMediaRecorder; prepare, getSurface, release and stopMediaRecorder check it before use.
     */
    private MediaRecorder mMediaRecorder;

    public MediaRecorderWrapper() {
    }


    /**
     * Quietly does nothing when no recorder is set up; MediaRecorder needs prepare after
     * configuration and before start.
     */
    public void prepare() throws IOException {
        if (mMediaRecorder == null) {
            return;
        }
        mMediaRecorder.prepare();
    }

    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop can throw when recording never started or captured no data; the exception
                // is only printed, so reset and release still run and the field is cleared.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    /**
     * Returns null before setup or after teardown; MediaRecorder yields a surface only for a
     * SURFACE video source and only after prepare.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Surface getSurface() {
        if (mMediaRecorder == null) {
            return null;
        }
        return mMediaRecorder.getSurface();
    }

    public void setUpMediaRecorder(int cameraId, android.hardware.Camera camera, String outputFile, int maxDuration, int maxFileSize, boolean recordAudio, CamcorderProfile profile, boolean isHighSpeed, int displayOrientation) {

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setCamera(camera);
        // Sources are set before initRecord because MediaRecorder needs them before
        // setOutputFormat, which setCamcorderProfile applies.
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        if (recordAudio) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        }

        initRecord(cameraId, outputFile, maxDuration, maxFileSize, recordAudio, profile, isHighSpeed, displayOrientation);
    }

    /**
     * API 23+ variant that feeds frames from a persistent input surface instead of a Camera, with
     * audio taken from the microphone.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setUpMediaRecorder(int cameraId, Surface surface, String outputFile, int maxDuration, int maxFileSize, boolean recordAudio, CamcorderProfile profile, boolean isHighSpeed, int displayOrientation) {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setInputSurface(surface);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        if (recordAudio) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }

        initRecord(cameraId, outputFile, maxDuration, maxFileSize, recordAudio, profile, isHighSpeed, displayOrientation);
    }

    private void initRecord(int cameraId, String outputFile, int maxDuration, int maxFileSize, boolean recordAudio, CamcorderProfile profile, boolean isHighSpeed, int displayOrientation) {
        mMediaRecorder.setOutputFile(outputFile);
        // A high-speed profile is used exactly as given; otherwise the device profile of the same
        // quality is fetched for cameraId, falling back to QUALITY_HIGH. For example, a requested
        // QUALITY_1080P that the camera lacks records with that camera's QUALITY_HIGH settings.
        if (isHighSpeed) {
            setCamcorderProfile(profile, recordAudio);
        } else if (CamcorderProfile.hasProfile(cameraId, profile.quality)) {//exists camcorder profile
            setCamcorderProfile(CamcorderProfile.get(cameraId, profile.quality), recordAudio);
        } else {
            setCamcorderProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH), recordAudio);
        }

        // Stored as rotation metadata in the output rather than rotating frames; MediaRecorder
        // accepts only 0, 90, 180 or 270.
        mMediaRecorder.setOrientationHint(displayOrientation);

        // -1 means no limit; otherwise duration is in milliseconds (15000 stops after 15 s) and
        // file size in bytes, and reaching either fires onInfo.
        if (maxDuration != -1) {
            mMediaRecorder.setMaxDuration(maxDuration);
        }

        if (maxFileSize != -1) {
            mMediaRecorder.setMaxFileSize(maxFileSize);
        }

        // This object receives both callbacks and routes limit events and fatal errors to
        // stopMediaRecorder.
        mMediaRecorder.setOnInfoListener(this);
        mMediaRecorder.setOnErrorListener(this);
    }

    public void start() {
        mMediaRecorder.start();
    }


    /**
     * Same teardown as release, used from the callbacks so a finished or failed recording frees
     * the recorder.
     */
    private void stopMediaRecorder() {
        if (mMediaRecorder == null) {
            return;
        }

        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
    }

    /**
     * Output format goes first because MediaRecorder needs it before the video size, rates and
     * encoders. The audio fields are applied only when recordAudio is true, matching the audio
     * source set in setUpMediaRecorder.
     */
    private void setCamcorderProfile(CamcorderProfile mProfile, boolean recordAudio) {
        mMediaRecorder.setOutputFormat(mProfile.fileFormat);
        mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
        mMediaRecorder.setVideoSize(mProfile.videoFrameWidth, mProfile.videoFrameHeight);
        mMediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
        mMediaRecorder.setVideoEncoder(mProfile.videoCodec);

        if (recordAudio) {
            mMediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
            mMediaRecorder.setAudioChannels(mProfile.audioChannels);
            mMediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);
            mMediaRecorder.setAudioEncoder(mProfile.audioCodec);
        }
    }


    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only an unknown error or a died media server tears the recorder down; other error codes
        // leave it in place.
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN || what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            stopMediaRecorder();
        }
    }


    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Only limit events stop and release the recorder.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopMediaRecorder();
        }
    }


}
