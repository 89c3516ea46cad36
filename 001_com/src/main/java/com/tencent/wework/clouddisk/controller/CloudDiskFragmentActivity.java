/*
 * Opens a cloud-disk browsing screen that hosts a single CloudDiskFragment. The static
 * obtainIntent factories pack the scene, folder ids, title and optional forward bytes into an
 * Intent, and initData reads them back into fields. initView builds the fragment from those
 * fields, so it must run after initData. The fragment reaches the bottom action bar, the shared
 * selection bundle and the forward bytes through the public getters, and activity results are
 * passed on to it.
 */
package com.tencent.wework.clouddisk.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.view.CloudDiskFragmentActionBar;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.utils.WwUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 云盘Fragment的Activity
 */
@SwipeBackAttribute(32)
public class CloudDiskFragmentActivity extends SuperActivity
{
    private static final String TAG = "CloudDiskFragmentActivity";

    /**
     * Also serves as the default when the Intent carries no scene extra.
     */
    private int mScene = CloudDiskScene.NORMAL;
    private String mTopObjectId;
    private String mObjectId;
    private String mTitle;
    /**
     * Kept for every scene, but getForwardBytesData hands it out only in SELECT_DIR.
     */
    private byte[] mData = null;

    private CloudDiskFragmentActionBar mBottomActionBar;

    /**
     * One instance per activity, handed out by getSharedSelectBundle so every holder reads and
     * writes the same sets.
     */
    private SharedSelectBundle mSharedSelectBundle = new SharedSelectBundle();
    private CloudDiskFragment mCurrentFragment = null;

    /**
     * 列表选中共享数据
     */
    public static class SharedSelectBundle
    {
        public Set<CloudDiskFile> fixedSelectedSet = new HashSet<>();
        public Set<CloudDiskFile> selectedSet = new HashSet<>();
        public CloudDiskFile target;

        /**
         * Clears the existing sets instead of replacing them, so anyone holding a reference to a
         * set sees it emptied.
         */
        public void reset()
        {
            this.fixedSelectedSet.clear();
            this.selectedSet.clear();
            this.target = null;
        }
    }

    /**
     * 云盘场景
     */
    public static class CloudDiskScene
    {
        public static final int NORMAL = 0;
        public static final int SELECT_DIR = 1;
        public static final int NOTIFY_JUMP = 2;
        public static final int CHOOSE_FILE = 8;
    }

    /**
     * RequestCode
     */
    public static class RequestCode
    {
        public static final int REQUEST_CODE_FILE_FORWARD = 257;
    }

    /**
     * IntentExtra
     */
    public static class IntentExtra
    {
        public final static String EXTRA_CLOUD_DISK_SCENE = "extra_cloud_disk_scene";
        public final static String EXTRA_TOP_OBJECT_ID = "extra_top_object_id";
        public final static String EXTRA_OBJECT_ID = "extra_object_id";
        public final static String EXTRA_TITLE = "extra_title";

        public final static String EXTRA_FORWARD_BYTES_DATA = "extra_forward_bytes_data";
    }

    public static Intent obtainIntent()
    {
        // No ids or title are put, so initData leaves mTopObjectId, mObjectId and mTitle null.
        return obtainIntent(CloudDiskScene.NORMAL, null);
    }

    public static Intent obtainIntent(int scene, byte[] data)
    {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, CloudDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);

        // With null data the extra is left out and getByteArrayExtra later returns null.
        if (data != null)
        {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, data);
        }

        // Android requires this flag when the Intent is started from a non-Activity context, such
        // as the application context used to build it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Puts no forward bytes, so mData stays null for Intents built here.
     */
    public static Intent obtainIntent(String topObjectId, String objectId, String title, int scene)
    {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, CloudDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        intent.putExtra(IntentExtra.EXTRA_TOP_OBJECT_ID, topObjectId);
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, objectId);
        intent.putExtra(IntentExtra.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater)
    {
        setContentView(R.layout.cloud_disk_fragment_activity_layout);

        setOnBackStackResumeEnabled();

        // Must come after setContentView, because the bar lives in that layout.
        mBottomActionBar = (CloudDiskFragmentActionBar) findViewById(R.id.bottom_action_bar);

        return super.initLayout(layoutInflater);
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet)
    {
        super.initData(context, attributeSet);

        Intent intent = getIntent();
        mScene = intent.getIntExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, mScene);
        mTopObjectId = intent.getStringExtra(IntentExtra.EXTRA_TOP_OBJECT_ID);
        mObjectId = intent.getStringExtra(IntentExtra.EXTRA_OBJECT_ID);
        mTitle = intent.getStringExtra(IntentExtra.EXTRA_TITLE);
        mData = getIntent().getByteArrayExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA);
    }

    @Override
    public void initView()
    {
        super.initView();

        // The ids and title may be null when the Intent came from the two-argument factory.
        mCurrentFragment = CloudDiskFragment.create(mTopObjectId, mObjectId, mTitle, mScene);
        addFragment(mCurrentFragment, R.id.fragment_container);
    }

    public CloudDiskFragmentActionBar getBottomActionBar()
    {
        return mBottomActionBar;
    }

    public SharedSelectBundle getSharedSelectBundle()
    {
        return mSharedSelectBundle;
    }

    public byte[] getForwardBytesData()
    {
        // A SELECT_DIR Intent with bytes returns them; any other scene returns null even if the
        // extra was set.
        if (mScene == CloudDiskScene.SELECT_DIR)
        {
            return mData;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Stays null until initView has run, so results arriving earlier are not passed on.
        if (mCurrentFragment != null)
        {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
