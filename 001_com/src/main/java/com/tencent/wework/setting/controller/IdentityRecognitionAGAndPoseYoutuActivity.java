/*
 * Hosts the face and pose verification fragment, but only once the camera, microphone, phone-state
 * and external-storage permissions are all held. On Android 6.0 and later, onCreate uses the
 * agreement activity's static check, and if any of the four is missing it requests all of them
 * under request code 0x400. onRequestPermissionsResult then walks the grants in request order: it
 * adds the fragment only when all four pass, and otherwise toasts the first denied one and
 * finishes. A recreated activity whose container already holds a fragment skips all of this.
 */
package com.tencent.wework.setting.controller;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class IdentityRecognitionAGAndPoseYoutuActivity extends SuperActivity
{
    /**
     * Tag for this class's own log lines; the permission-result logs use a different fixed tag.
     */
    private final String TAG = "IdentityRecognitionAGAndPoseYoutuActivity";

    /**
     * Launches for a result, so the caller's onActivityResult receives requestCode; the verify
     * type travels under "key_verify_type", the same key the agreement activity reads.
     */
    public static void start(Activity activity, int requestCode, int verifyType) {
        Intent intent = new Intent(activity, IdentityRecognitionAGAndPoseYoutuActivity.class);
        intent.putExtra("key_verify_type", verifyType);
        WwUtil.startActivitySafely(activity, requestCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_recognition_ag_and_pose_youtu_layout);
        // After recreation the framework has already restored the fragment into the container, so
        // returning here avoids adding a second one and asking for permissions again.
        if (savedInstanceState != null
                && getFragmentManager().findFragmentById(R.id.yt_fragment_container) != null) {
            return;
        }
        // Runtime permission requests exist only from Android 6.0 (M); below that, permissions are
        // granted at install, so the fragment is added at once.
        if (WwUtil.getSDKVersion() >= Build.VERSION_CODES.M) {
            WwLog.i(TAG, "begin askForPermission the sdk version is" + WwUtil.getSDKVersion());
            askForPermission();
        } else {
            WwLog.i(TAG, "no need to askForPermission the sdk version is" + WwUtil.getSDKVersion());
            updateUI();
        }

    }

    /**
     * Adds rather than replaces, so each call stacks another new fragment in the container; the
     * restore check in onCreate keeps this to one call per fresh start.
     */
    public void updateUI() {
        IdentityRecognitionAGAndPoseFragment fragment = new IdentityRecognitionAGAndPoseFragment();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.yt_fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * @brief ask for permission
     */
    public void askForPermission() {
        // The order of this array (camera, audio, phone state, storage) fixes the grantResults
        // indices 0 to 3 that onRequestPermissionsResult reads.
        if (!IdentityRecognitionAgreementActivity.checkPermissionForRecognition(this)) {
            //didn't get permission,ask for it!
            WwLog.i("DemoBaseActivity", "didnt get permission,ask for it!");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x400);
        } else {
            updateUI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0x400: {
                // An empty result array means the request was interrupted; the activity then stays
                // open with no fragment and no toast.
                if (grantResults.length <= 0) {
                    break;
                }
                // The first denial in request order picks the message; for example, camera granted
                // and microphone denied shows the audio message and finishes, and the later grants
                // are not looked at.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    WwLog.i("DemoBaseActivity", "get camera permission!");
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        WwLog.i("DemoBaseActivity", "get mic permission!");
                        if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                            WwLog.i("DemoBaseActivity", "get read_phone permission!");
                            WwLog.i("DemoBaseActivity", "get all permission! Go on Verify!");
                            if (grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                                updateUI();
                            } else {
                                askReadExternalStoragePermissionError();
                            }
                        } else {
                            askReadPhonePermissionError();
                        }
                    } else {
                        askAudioPermissionError();
                    }

                } else {
                    askCameraPermissionError();
                }
            }
        }
    }

    @Override
    public boolean isLoginActivity() {
        return true;
    }

    private void askCameraPermissionError() {
        WwLog.i(TAG, "Didn't get camera permission!");
        askPermissionError(WwUtil.getString(com.tencent.wework.setting.R.string.ag_and_pose_recognize_permision_camera));
    }

    private void askAudioPermissionError() {
        WwLog.i(TAG, "Didn't get mic permission!");
        askPermissionError(WwUtil.getString(com.tencent.wework.setting.R.string.ag_and_pose_recognize_permision_audio));
    }

    private void askReadPhonePermissionError() {
        WwLog.i(TAG, "Didn't get read_phone permission!");
        askPermissionError(WwUtil.getString(com.tencent.wework.setting.R.string.ag_and_pose_recognize_permision_phonestate));
    }

    private void askReadExternalStoragePermissionError() {
        WwLog.i(TAG, "Didn't get ExternalStorage permission!");
        askPermissionError(WwUtil.getString(com.tencent.wework.setting.R.string.ag_and_pose_recognize_permision_externalstorage));
    }

    /**
     * Shows the toast and finishes without calling setResult, so the caller receives
     * RESULT_CANCELED; the agreement activity treats that as a failed attempt.
     */
    private void askPermissionError(String message) {
        ToastUtil.showToast(message, 3);
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
