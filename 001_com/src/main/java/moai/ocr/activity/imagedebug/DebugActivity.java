/*
 * Debug screen that pages through every image file in the test folder on external storage, with a
 * label showing the current file's path. The folder is created if it is missing. Names are sorted
 * and turned into full paths before going to DebugAdapter, and the page listener uses the same
 * array. Closing the screen calls DebugInitializer.
 */
package moai.ocr.activity.imagedebug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.Arrays;

import moai.ocr.R;
import moai.ocr.view.edit.PhotoViewPager;

import unnamed.DebugInitializer;

/**
 * 调试时查看图片
 *
 * 将需要调试的图片放到sdcard/test文件夹下
 */
public class DebugActivity extends Activity {
    private PhotoViewPager viewPager;
    private TextView currPathView;
    private String[] imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug);
        viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        currPathView = (TextView) findViewById(R.id.curr);

        // The test folder is built from the external storage root plus "test", for example
        // /sdcard/test.
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Log.i("DebugActivity", "sdcardPath = " + sdcardPath);
        String testFolderPath = sdcardPath + File.separator + "test";
        File file = new File(testFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        imagePaths = file.list();
        // list() returns null when the folder can't be read
        if (imagePaths == null) {
            imagePaths = new String[0];
        }
        // Sorting compares plain names before the folder prefix is added, so "10.jpg" comes before
        // "2.jpg".
        Arrays.sort(imagePaths);

        // Each entry is replaced in place by its full path, so the adapter and onPageSelected both
        // read absolute paths.
        for (int i = 0; i < imagePaths.length; i++) {
            imagePaths[i] = testFolderPath + File.separator + imagePaths[i];
        }
        Log.i("DebugActivity", "paths" + Arrays.toString(imagePaths));
        DebugAdapter debugAdapter = new DebugAdapter(imagePaths);
        viewPager.setAdapter(debugAdapter);
        debugAdapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position comes from the same array the adapter was built on, so it is always
                // a valid index.
                currPathView.setText(imagePaths[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // DebugInitializer.init runs only after super.finish() has been called.
        DebugInitializer.init();
    }
}
