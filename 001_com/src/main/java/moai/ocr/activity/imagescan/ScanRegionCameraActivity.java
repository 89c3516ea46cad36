/*
 * Runs a full-screen camera screen that receives each capture from the ROI preview as a bitmap
 * plus corner points, then either returns it to the caller or opens the edit screen. onCreate
 * wires the callback and buttons and starts the camera only when both permissions are held;
 * otherwise onRequestPermissionsResult or onResume start it later. Each capture's bitmap goes into
 * the shared imageCache under an id built from sessionId and the list size, and a RoiBitmap with
 * that id is appended to roiBitmaps. onResume resets the list and session, onPause flushes the
 * cache, and onDestroy releases the preview and clears the cache unless opened for a single
 * document.
 */
package moai.ocr.activity.imagescan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import moai.ocr.R;
import moai.ocr.activity.BaseActivity;
import moai.ocr.activity.imageedit.BitmapEditActivity;
import moai.ocr.model.FlashLightMode;
import moai.ocr.model.RoiBitmap;
import moai.ocr.view.camera.ROICameraPreview;
import moai.ocr.view.common.OcrAlphaImageButton;

import unnamed.AppConfig;
import unnamed.BitmapFilters;
import unnamed.CameraSizes;
import unnamed.ImageSize;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.PermissionUtil;
import unnamed.PointUtil;
import unnamed.StorageUtil;

/**
 * 用於拍照辨識的 Activity
 *
 */
public class ScanRegionCameraActivity extends BaseActivity {
    /**
     * Checked as a whole in onCreate and onResume; the camera is started there only when every
     * entry is held.
     */
    private static final String[] REQUIRED_PERMISSION =
            new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
    /**
     * Static, so it outlives this instance; onResume reads it to restore ALWAYS mode and the icon,
     * and onDestroy resets it only outside single-document mode.
     */
    public static boolean flashOn = false;
    private ROICameraPreview roiPreview;
    private OcrAlphaImageButton flashButton;
    private OcrAlphaImageButton closeButton;
    private TextView cameraErrorTip;
    private LoadingDialog tipDialog;
    /**
     * Prefix of every document id; onResume replaces it with the current time in milliseconds, so
     * each resume starts a new prefix.
     */
    private String sessionId = "";
    protected Logger logger = LoggerFactory.getLogger("ocr");
    protected FlashLightMode flashLightMode = FlashLightMode.OFF;

    private boolean cameraGranted = false;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code go to the superclass.
     */
    private int REQUEST_CAMERA = 100;

    /**
     * Read from EXTRA_MUTI_SCAN with default true and handed unchanged to the edit screen.
     */
    protected boolean mutiScan = true;
    /**
     * Set from EXTRA_REQUEST_ONE_DOCUMENT, which createRequestIntent sets to true; when true the
     * first capture is returned to the caller instead of opening the editor.
     */
    protected boolean requestForOneDocument = false;
    /**
     * One entry per capture in the current session, in capture order; its size also gives the next
     * index in makeDocumentId.
     */
    protected ArrayList<RoiBitmap> roiBitmaps = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and full-screen flags are applied before setContentView, since
        // requestWindowFeature must be called before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (!StorageUtil.hasSdcard()) {
            Toast.makeText(this, R.string.sdcard_miss, Toast.LENGTH_SHORT).show();
            finish();
        }

        // Extras are optional; without them the defaults stay, so single-document mode is off and
        // multi-scan is on.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            requestForOneDocument = extras.getBoolean("EXTRA_REQUEST_ONE_DOCUMENT", false);
            this.mutiScan = extras.getBoolean("EXTRA_MUTI_SCAN", true);
        }

        logger.i("ScanRegionCamera", "onCreate requestForOneDocument = " + requestForOneDocument);

        cameraErrorTip = (TextView) findViewById(R.id.cameratip);
        roiPreview = (ROICameraPreview) findViewById(R.id.roiPreview);
        flashButton = (OcrAlphaImageButton) findViewById(R.id.flashState);
        // The flash toggle is hidden entirely when CameraSizes reports no flash light.
        flashButton.setVisibility(CameraSizes.hasFlashLight(this) ? View.VISIBLE : View.GONE);
        closeButton = (OcrAlphaImageButton) findViewById(R.id.close);

        roiPreview.setFailHintClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCameraErrorHint();
            }
        });

        // The ROI callback and button listeners are registered here, before startCamera is called
        // below.
        initLoadingView();
        initCameraCallback();
        initEvent();

        // Without both permissions the camera is not started here; onRequestPermissionsResult
        // starts it once the user grants them.
        if (!PermissionUtil.hasPermissions(this, REQUIRED_PERMISSION)) {
            logger.i("ScanRegionCamera", "has not camera permisionn");
            requestCameraPermission();
        } else {
            logger.i("ScanRegionCamera", "has camera permisionn");
            cameraGranted = true;
            // getFirstLoad clears the stored flag on its first call, so only the very first start
            // of the camera passes true unless forceFirstLoad is set.
            this.roiPreview.startCamera(getFirstLoad());
            this.roiPreview.setFlashLightMode(flashLightMode);

        }
    }

    /**
     * The stored flag is set to false on the first read, so this returns true only once per
     * install unless AppConfig.forceFirstLoad is set.
     */
    private boolean getFirstLoad() {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.ocr_share_pref_file_name), Context.MODE_PRIVATE);
        boolean isFirstLoad = sharedPreferences.getBoolean(getString(R.string.ocr_share_pref_key_first_load), true);
        if (isFirstLoad) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(getString(R.string.ocr_share_pref_key_first_load), false);
            // commit writes synchronously, so a later getFirstLoad call from onResume or the
            // permission result already reads false.
            editor.commit();
        }
        return isFirstLoad || AppConfig.forceFirstLoad;
    }

    public void initEvent() {
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashLight();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Closing goes through onBackPressed, so the close button behaves the same as the back key.
     */
    protected void close() {
        onBackPressed();
    }

    /**
     * Empty hook called for every frame passed to previewCollect; subclasses can override it to
     * use the raw frame data and orientation.
     */
    protected void recyclePicture(byte[] data, int width, int height, int orientation) {

    }

    public void initCameraCallback() {
        this.roiPreview.setROICallback(new ROICameraPreview.ROICallback() {
            @Override
            public void previewStarted() {
                logger.i("ScanRegionCamera", "preview started");
            }


            @Override
            public void previewStopped() {
                logger.i("ScanRegionCamera", "preview stopped");
            }



            @Override
            public void pictureStarted() {
                logger.i("ScanRegionCamera", "pictureStarted");
                // The capture start and finish times are kept in static AppConfig fields.
                AppConfig.pictureStartTime = System.currentTimeMillis();
                showLoading();
            }


            @Override
            public void pictureFinished() {
                logger.i("ScanRegionCamera", "pictureFinished");
                AppConfig.pictureFinishTime = System.currentTimeMillis();
                hideLoading();
            }


            @Override
            public void roiResult(Bitmap bitmap, Point[] points) {
                logger.i("ScanRegionCamera", "preview roiResult bitmap[%d,%d], %s", bitmap.getWidth(), bitmap.getHeight(), PointUtil.pointsToString(points));
                // Source size and sample size are stored in static BitmapFilters fields, so they
                // always describe the most recent capture.
                BitmapFilters.sourceHeight = bitmap.getHeight();
                BitmapFilters.sourceWidth = bitmap.getWidth();
                BitmapFilters.sampleSize = BitmapFilters.getSampleSize(new ImageSize(bitmap.getWidth(), bitmap.getHeight()));

                logger.i("ScanRegionCamera", "TAKE_PICTURE_SAMPLE_SIZE = " + BitmapFilters.sampleSize);
                // The id is made before the add, so the first capture gets index 0, e.g. sessionId
                // "123" gives "123_roi_process_image_0".
                String documentId = makeDocumentId();
                roiBitmaps.add(new RoiBitmap(documentId, points));
                // Only the id and points live in RoiBitmap; the bitmap itself is kept in
                // imageCache under the same id.
                imageCache.putBitmap(documentId, bitmap);
                // Only acts when the preview is on screen; otherwise the capture stays stored but
                // no result or editor follows.
                if (roiPreview.isShown()) {
                    if (requestForOneDocument) {
                        // The cache is flushed before the result is handed back and this screen
                        // finishes.
                        imageCache.flush();
                        returnSingleResult();
                    } else {
                        openEditActivity();
                    }

                }
            }

            @Override
            public void previewCollect(byte[] data, int width, int height, int orientation) {
                recyclePicture(data, width, height, orientation);
            }

        });
    }


    @Override
    public void initLoadingView() {
        tipDialog = new LoadingDialog.Builder(this).build();
    }

    @Override
    public void showLoading() {
        // hideLoading sets the dialog to null, so a new dialog is built for every capture after
        // the first.
        if (tipDialog == null) {
            initLoadingView();
        }
        tipDialog.show();
    }

    @Override
    public void hideLoading() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * OFF goes to ALWAYS and ALWAYS to OFF, updating icon and flashOn; any other current mode
     * falls to the AUTO default with icon and flashOn unchanged.
     */
    protected void toggleFlashLight() {
        FlashLightMode nextMode = FlashLightMode.AUTO;
        switch (flashLightMode) {
            case OFF:
                nextMode = FlashLightMode.ALWAYS;
                flashButton.setImageResource(R.drawable.icon_topbar_flash_open);
                flashOn = true;
                break;
            case ALWAYS:
                nextMode = FlashLightMode.OFF;
                flashButton.setImageResource(R.drawable.icon_topbar_flash_close);
                flashOn = false;
                break;
        }
        // The preview receives the new mode first, then the field is updated to match it.
        this.roiPreview.setFlashLightMode(nextMode);
        flashLightMode = nextMode;
    }


    protected void openEditActivity() {
        // Passes every capture collected since the last resume, together with the multi-scan flag.
        startActivity(BitmapEditActivity.createIntent(this, roiBitmaps, mutiScan));
    }

    /**
     * Reads only the first entry; it is called right after an add in roiResult, so the list holds
     * at least one element.
     */
    protected void returnSingleResult() {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ROIBITMAP_SIGNLE", roiBitmaps.get(0));
        setResult(RESULT_OK, intent);
        finish();
    }

    private String makeDocumentId() {
        // The index is the number of captures so far, and onResume clears the list, so indices
        // restart at 0 in each session.
        int imageId = roiBitmaps.size();
        return sessionId + "_roi_process_image_" + imageId;
    }

    /**
     * Requests the camera and storage permissions.
     */
    private void requestCameraPermission() {
        hideCameraPermissionTip();
        // Below Android M permissions are granted at install time, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Received permission result for camera permission.

            // Check if all requested permissions have been granted
            if (PermissionUtil.allGranted(grantResults)) {
                // Camera permission has been granted, preview can be displayed
                logger.i("ScanRegionCamera", "CAMERA permission has now been granted. Showing preview.");
                cameraGranted = true;
                // startCamera is skipped when the preview already started, while the flash mode is
                // applied in either case.
                if (!roiPreview.getHasStartCamera()) {
                    roiPreview.startCamera(getFirstLoad());
                }
                this.roiPreview.setFlashLightMode(flashLightMode);
                hideCameraPermissionTip();
            } else {
                logger.i("ScanRegionCamera", "CAMERA permission was NOT granted.");
                cameraGranted = false;
                showCameraPermissionTip();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showCameraPermissionTip() {
        roiPreview.setVisibility(View.GONE);
        cameraErrorTip.setVisibility(View.VISIBLE);
        cameraErrorTip.setText(R.string.tip_camera_permission);
        // Tapping the tip opens the permission settings; when the user returns, onResume checks
        // the permissions again.
        cameraErrorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtil.openPermissionSetting(ScanRegionCameraActivity.this);
            }
        });
    }

    private void hideCameraPermissionTip() {
        roiPreview.setVisibility(View.VISIBLE);
        cameraErrorTip.setText("");
        cameraErrorTip.setVisibility(View.GONE);
    }

    /**
     * Empty hook run when the preview's failure hint is tapped; subclasses can override it.
     */
    protected void handleCameraErrorHint() {

    }

    @Override
    protected void onResume() {
        logger.i("ScanRegionCamera", "onResume");

        super.onResume();
        // Each resume, including a return from the edit screen, drops earlier captures and sets a
        // new session prefix, so ids restart at index 0.
        if (roiBitmaps != null) {
            roiBitmaps.clear();
        }
        sessionId = "" + System.currentTimeMillis();
        if (!PermissionUtil.hasPermissions(this, REQUIRED_PERMISSION)) {

            logger.i("ScanRegionCamera", "has not camera permisionn");
            showCameraPermissionTip();
        } else {
            logger.i("ScanRegionCamera", " onResume getHasStartCamera " + roiPreview.getHasStartCamera());
            hideCameraPermissionTip();
            cameraGranted = true;
            if (!roiPreview.getHasStartCamera()) {
                roiPreview.startCamera(getFirstLoad());
            }
            roiPreview.resume();
            // The flash update is posted to the preview's message queue, so it runs on the UI
            // thread after resume has returned.
            roiPreview.post(new Runnable() {
                @Override
                public void run() {
                    // A set static flashOn forces ALWAYS mode; otherwise the current field value
                    // is reapplied and the icon set to closed.
                    if(flashOn) {
                        flashLightMode = FlashLightMode.ALWAYS;
                    }
                    roiPreview.setFlashLightMode(flashLightMode);
                    flashButton.setImageResource(flashOn ? R.drawable.icon_topbar_flash_open : R.drawable.icon_topbar_flash_close);
                }
            });


        }

    }

    @Override
    protected void onPause() {
        logger.i("ScanRegionCamera", "onPause");
        super.onPause();
        // The preview is paused only when the camera was granted, while the cache is flushed every
        // time.
        if (cameraGranted) {
            roiPreview.pause();
        }
        imageCache.flush();
    }

    @Override
    protected void onDestroy() {
        logger.i("ScanRegionCamera", "onDestroy");
        super.onDestroy();

        roiPreview.release();
        roiPreview = null;
        // Single-document callers keep the flash state and cached images; otherwise the flash
        // resets and the cache is cleared.
        if (!requestForOneDocument) {
            flashOn = false;
        }
        // Cache clearing runs on a new background thread, so onDestroy does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!requestForOneDocument) {
                    imageCache.clearCache();
                }
            }
        }).start();


    }


    /**
     * Opens this screen in single-document mode; the caller gets RESULT_OK with the RoiBitmap
     * under EXTRA_ROIBITMAP_SIGNLE.
     */
    public static Intent createRequestIntent(Context context) {
        Intent intent = new Intent(context, ScanRegionCameraActivity.class);
        intent.putExtra("EXTRA_REQUEST_ONE_DOCUMENT", true);
        return intent;
    }


}
