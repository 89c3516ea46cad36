package moai.ocr.activity.imageedit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import moai.ocr.R;
import moai.ocr.activity.BaseActivity;
import moai.ocr.model.RoiBitmap;
import moai.ocr.view.clip.GlassClipView;
import moai.ocr.view.common.OcrAlphaImageButton;

import unnamed.BitmapFilters;

/**
 * Lets the user drag the crop corners over the cached, downscaled bitmap and returns them scaled
 * back up in EXTRA_ROI_POINTS.
 */
public class ClipActivity extends BaseActivity {
    private Bitmap bitmap = null;

    private RoiBitmap roiBitmap;

    private GlassClipView glassClipView;

    private OcrAlphaImageButton backButton;

    private TextView confirmView;

    private int scale = BitmapFilters.DEFAULT_SCALE;

    private Point clipPoints[];

    private Point bitmapCorners[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            throw new IllegalArgumentException("You must pass roibitmap into here");
        }

        // The key must match createIntent below.
        roiBitmap = (RoiBitmap) bundle.getParcelable("EXTRA_ROIBITMAP_SIGNLE");
        bitmap = imageCache.getBitmap(roiBitmap.getBmpId());
        scale = BitmapFilters.DEFAULT_SCALE;
        clipPoints = roiBitmap.copyPoints();
        // the cached bitmap is scaled down, so map the points into its coordinates
        for (int i = 0; i < clipPoints.length; i++) {
            // Division truncates toward zero. With a scale of 2, (1001, 600) becomes (500, 300),
            // so the round trip can lose up to scale minus one pixel.
            clipPoints[i] = new Point((int) ((float) clipPoints[i].x / scale), (int) ((float) clipPoints[i].y / scale));
        }
        confirmView = (TextView) findViewById(R.id.confirm);
        backButton = (OcrAlphaImageButton) findViewById(R.id.back);
        glassClipView = (GlassClipView) findViewById(R.id.glassClipView);
        glassClipView.setBitmapAndPoints(bitmap, clipPoints);
        confirmView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An illegal shape keeps the screen open and sends no result.
                if (!glassClipView.isLegalShape()) {
                    Toast.makeText(ClipActivity.this, R.string.ocr_illegel_clip_area, Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent();
                    clipPoints = glassClipView.getResultPoints();
                    for (int j = 0; j < clipPoints.length; j++) {
                        // Maps back to full resolution. With a scale of 2, 500 becomes 1000.
                        clipPoints[j] = new Point((int) ((float) clipPoints[j].x * scale), (int) ((float) clipPoints[j].y * scale));
                    }
                    // The Point array travels as a Parcelable array, which the caller reads back
                    // with getParcelableArray.
                    i.putExtra("EXTRA_ROI_POINTS", clipPoints);
                    setResult(RESULT_OK, i);
                    finish();
                    overridePendingTransition(0, R.anim.scale_to_exit);
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        glassClipView.setClipActionListener(new GlassClipView.ClipActionListener() {

            @Override
            public void onClipStarted() {

            }

        });
        initCornerPoints();
    }

    public void initCornerPoints() {
        // corners in order: left-top, right-top, right-bottom, left-bottom
        bitmapCorners = new Point[4];
        bitmapCorners[0] = new Point(0, 0);
        bitmapCorners[1] = new Point(bitmap.getWidth(), 0);
        bitmapCorners[2] = new Point(bitmap.getWidth(), bitmap.getHeight());
        bitmapCorners[3] = new Point(0, bitmap.getHeight());
    }

    public static Intent createIntent(Context context, RoiBitmap roiBitmap) {
        Intent intent = new Intent(context, ClipActivity.class);
        intent.putExtra("EXTRA_ROIBITMAP_SIGNLE", roiBitmap);
        return intent;
    }

    /**
     * No result is set, so the caller receives RESULT_CANCELED with null data and ignores it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.scale_to_exit);
    }

}
