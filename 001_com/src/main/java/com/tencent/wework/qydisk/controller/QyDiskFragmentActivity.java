/*
 * Hosts one disk-browsing fragment and holds the state its fragments read back: the scene code,
 * forwarded bytes, inner-share path and name, file selections and a cached white-board entry. The
 * static factory methods write extras under the IntentExtra keys, initData reads them back into
 * fields, and initView builds a QyDiskFragment from those fields, so initData must have run before
 * initView. The move factories also store their target list in the QyDiskEngine singleton before
 * returning the intent, so that selection travels outside the intent. Several getters return their
 * data only for particular scene values and return null otherwise.
 */
package com.tencent.wework.qydisk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.controller.swipeback.widget.SwipeBackAttribute;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params;
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_SelectFutureResult;
import com.tencent.wework.qydisk.data.WhiteBoardData;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.proto.QyDiskProto;
import com.tencent.wework.qydisk.util.QyDiskSaveUtil;
import com.tencent.wework.qydisk.view.QyDiskNavigateBarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SwipeBackAttribute(32)
public class QyDiskFragmentActivity extends SuperActivity {
    private static final String TAG = "QyDiskFragmentActivity";

    /**
     * Scene code taken from EXTRA_CLOUD_DISK_SCENE; initData passes this 0 as the default, so an
     * intent without the extra leaves 0. It decides what getForwardBytesData, getInnerSharedPath,
     * getInnerSharedFileName and initLoadingView return or do.
     */
    private int mScene = 0;
    private String mObjectId;
    private String mTitle;

    /**
     * Bytes from EXTRA_FORWARD_BYTES_DATA; getForwardBytesData hands them out only when the scene
     * is 1 or 3, even if another scene carried them.
     */
    private byte[] mData = null;
    /**
     * 分享到空间选择
     ***/
    private String mLocalPath = "";
    /**
     * File name for the inner share; like mLocalPath it is returned only in scene 5 and is null
     * when the intent lacks the extra.
     */
    private String mInnerShareFileName = "";

    private String mSpaceId = "";
    /**
     * Ordered selection kept free of duplicates by updateItemSelect; callers get it through
     * getSelectFileList.
     */
    private List<QyDiskFile> mSelectFileList = new ArrayList<>();
    /**
     * One instance for the activity's lifetime; getSharedSelectBundle hands out this same object,
     * so every fragment that asks shares its sets.
     */
    private SharedSelectBundle mSharedSelectBundle = new SharedSelectBundle();
    /**
     * Object ids from EXTRA_SELECTED_OBJECT_IDS, passed to QyDiskFragment.create; null when the
     * intent carries no such list.
     */
    private List<String> mHighlightFileList;
    /**
     * Decoded from the EXTRA_SPACE_ITEM bytes; stays null when the extra is absent or decoding
     * throws, and initView copies it into the fragment's mSpace as is.
     */
    private QyDiskProto.SpaceItem mSpaceItem;
    /**
     * initData replaces this empty default with the EXTRA_PARAMS value, which is null when the
     * intent carries none, so getParams_2 can return null.
     */
    private QyDiskFragmentActivity_Params mParams = new QyDiskFragmentActivity_Params();

    private boolean mFromSpaceList = false;
    private boolean mIsFromSearch = false;  // 是否从搜索结果点进文件所在的文件夹

    /**
     * The fragment that initView adds to fragment_container.
     */
    private SuperFragment mCurrentFragment = null;
    /**
     * Extra keys shared by the factory methods that write them and initData that reads them; a key
     * spelled differently on either side would silently yield the default value.
     */
    public static class IntentExtra {
        public static final String EXTRA_CLOUD_DISK_SCENE = "extra_cloud_disk_scene";
        public static final String EXTRA_SPACE_ITEM = "extra_space_item";
        public static final String EXTRA_SEARCH_MODE = "extra_search_mode";
        public static final String EXTRA_SPACE_ID = "extra_space_id";
        public static final String EXTRA_OBJECT_ID = "extra_object_id";
        public static final String EXTRA_TITLE = "extra_title";
        public static final String EXTRA_SELECT_RESULT = "extra_select_result";
        public static final String EXTRA_SELECT_FUTURE_RESULT = "extra_select_future_result";
        public static final String EXTRA_SELECTED_OBJECT_IDS = "extra_selected_object_ids";
        public static final String EXTRA_FORWARD_BYTES_DATA = "extra_forward_bytes_data";
        public static final String EXTRA_PARAMS = "extra_params";

        // 用于标志是否从搜索结果进入文件所在的文件夹
        public static final String EXTRA_IS_FROM_SEARCH_RESULT = "extra_is_from_search_result";
        // 用于标志是否从空间列表中进入空间
        public static final String EXTRA_FROM_SPACE_LIST = "extra_from_space_list";

        // 内部分享路径
        public static final String EXTRA_INNER_SHARE_LOCAL_PATH = "extra_inner_share_local_path";
        public static final String EXTRA_INNER_SHARE_FILE_NAME = "extra_inner_share_file_name";
    }

    /**
     * Inner-share launch that sets scene 5, the only scene in which getInnerSharedPath and
     * getInnerSharedFileName return the path and name stored here.
     */
    public static Intent obtainInnerShareIntent(Activity activity, String spaceId, String objectId, String filePath, String fileName){
        Intent intent = new Intent(activity, QyDiskFragmentActivity.class);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_CLOUD_DISK_SCENE, 5);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH, filePath);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_INNER_SHARE_FILE_NAME, fileName);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_SPACE_ID, spaceId);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_OBJECT_ID, objectId);
        return intent;
    }

    /**
     * Same as the other inner-share factory but with no object id, so mObjectId is null and
     * initView tags the fragment with the space id.
     */
    public static Intent obtainInnerShareIntent(Activity activity, String spaceId, String filePath, String fileName){
        Intent intent = new Intent(activity, QyDiskFragmentActivity.class);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_CLOUD_DISK_SCENE, 5);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH, filePath);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_INNER_SHARE_FILE_NAME, fileName);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_SPACE_ID, spaceId);
        return intent;
    }

    /**
     * Parcelable holding a single object id; writeToParcel and the Parcel constructor must write
     * and read the fields in the same order.
     */
    public static class CloudDiskSelectResult implements Parcelable {
        public String objectid = "";

        public CloudDiskSelectResult() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.objectid);
        }

        /**
         * Reads the one string written by writeToParcel; readString can yield null, replacing the
         * "" default.
         */
        protected CloudDiskSelectResult(Parcel in) {
            this.objectid = in.readString();
        }

        /**
         * Creator the Parcelable contract requires for rebuilding instances and arrays from a
         * Parcel.
         */
        public static final Parcelable.Creator<CloudDiskSelectResult> CREATOR = new Parcelable.Creator<CloudDiskSelectResult>() {
            @Override
            public CloudDiskSelectResult createFromParcel(Parcel source) {
                return new CloudDiskSelectResult(source);
            }

            @Override
            public CloudDiskSelectResult[] newArray(int size) {
                return new CloudDiskSelectResult[size];
            }
        };
    }

    public static Intent obtainMoveIntent(Activity activity, QyDiskFile file, QyDiskFile target_parent) {
        // Returns null with no target; otherwise file must be non-null because its top object id,
        // object id and display name become the space id, object id and title.
        if (target_parent == null) return null;
        return obtainMoveIntent(activity,
                file.getTopObjectId(), file.getObjectId(),
                file.getFileDisplayName(), target_parent);
    }

    // 用于点击文件移动功能
    public static Intent obtainMoveIntent(Activity activity, String space_id,
                                          String object_id, String title, QyDiskFile target_parent) {
        // With no target parent no intent is built and nothing is stored in the engine.
        if (target_parent == null) return null;

        // The single target is wrapped in a list and stored in the QyDiskEngine singleton; the
        // intent carries no target, so the receiving code has to read it from the engine.
        List<QyDiskFile> list = new ArrayList<>();
        list.add(target_parent);
        QyDiskEngine.getInstance().setSelectCloudDiskFileList(list);

        Intent intent = new Intent(activity, QyDiskFragmentActivity.class);
        // Scene 4 is set by both move factories.
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_CLOUD_DISK_SCENE
                , 4);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_SPACE_ID, space_id);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_OBJECT_ID, object_id);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_TITLE, title);
        return intent;
    }

    // 用于批量文件移动功能
    public static Intent obtainMoveIntent(Activity activity, QyDiskFile space
            , List<QyDiskFile> target_parentList) {
        // Returns null when WwUtil.isEmpty reports the list empty, before anything is stored in
        // the engine.
        if (WwUtil.isEmpty(target_parentList)) return null;

        // The whole list goes to the engine, as in the single-file move.
        QyDiskEngine.getInstance().setSelectCloudDiskFileList(target_parentList);

        Intent intent = new Intent(activity, QyDiskFragmentActivity.class);
        intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_CLOUD_DISK_SCENE
                , 4);
        // space is optional; without it no space id, object id or title is written, so initData
        // reads null for all three and initView ends up with a null fragment tag.
        if (space != null) {
            intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_SPACE_ID, space.getTopObjectId());
            intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_OBJECT_ID, space.getObjectId());
            intent.putExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_TITLE, space.getFileDisplayName());
        }
        return intent;
    }

    /**
     * used for creating searching fragment.
     *
     * @param spaceId        spaceid.
     * @param objectId       drived-file if exists. usually be null/
     * @param title          fragment title.
     * @param highlightFiles highlighting files.
     */
    public static Intent obtainIntent(String spaceId, String objectId, String title
            , List<String> highlightFiles, int scene, boolean isFromSearchActivity) {
        // Built on the application context, which is why FLAG_ACTIVITY_NEW_TASK is added below:
        // Android requires that flag to start an activity from a non-activity context.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, spaceId);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, objectId);

        // Copied into an ArrayList because putStringArrayListExtra accepts only ArrayList; an
        // empty or null list writes nothing, so mHighlightFileList reads back as null.
        if (highlightFiles != null && highlightFiles.size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            Iterator<String> iterator = highlightFiles.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
            intent.putStringArrayListExtra(IntentExtra.EXTRA_SELECTED_OBJECT_IDS, list);
        }

        intent.putExtra(IntentExtra.EXTRA_TITLE, title);
        // Read back in initData into mIsFromSearch, exposed through isIsFromSearch.
        intent.putExtra(IntentExtra.EXTRA_IS_FROM_SEARCH_RESULT, isFromSearchActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 获得需要跳转的intent
     **/
    public static Intent obtainIntent(int scence, QyDiskProto.SpaceItem spaceItem) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scence);
        if (spaceItem != null) {
            // Serialized with MessageNano.toByteArray because the proto object cannot go into the
            // intent directly; initData decodes it with SpaceItem.parseFrom.
            intent.putExtra(IntentExtra.EXTRA_SPACE_ITEM, MessageNano.toByteArray(spaceItem));
        }
        return intent;
    }

    /**
     * 获得需要跳转的intent
     **/
    public static Intent obtainIntent(int scene, String s, byte bytes[]) {
        // Delegates to the four-argument form with no params.
        return obtainIntent(scene, s, bytes, null);
    }

    /**
     * Opens the space; isFromSearchActivity marks a space opened from the search results.
     */
    public static Intent obtainIntent(int scene, String spaceId, boolean isFromSearchActivity) {
        // The cast is needed: with (scene, spaceId, null, null) both the (int, String, byte[],
        // Params) and (int, String, String, byte[]) overloads match, so the call would not
        // compile; the cast picks the byte[] form.
        Intent intent = obtainIntent(scene, spaceId, (byte[]) null, null);
        intent.putExtra(IntentExtra.EXTRA_IS_FROM_SEARCH_RESULT, isFromSearchActivity);
        return intent;
    }

    public static Intent obtainIntent(int scene, String s, byte bytes[],
                                      QyDiskFragmentActivity_Params params) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, s);
        // Bytes and params are written only when non-null, so absent values read back as null in
        // initData.
        if (bytes != null) {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, bytes);
        }
        if (params != null) {
            intent.putExtra(IntentExtra.EXTRA_PARAMS, params);
        }
        return intent;
    }

    /**
     * 获取intent for result
     **/
    public static Intent obtainIntentForResult(int scene, QyDiskFragmentActivity_SelectFutureResult selectFutureResult,
                                               QyDiskFragmentActivity_Params params, String s) {
        // Passes "" as the object id; initView treats "" like null via StringUtil.isNullOrEmpty
        // and falls back to the space id for the fragment tag.
        return obtainIntentForResult(scene, selectFutureResult, params, s, "");
    }

    public static Intent obtainIntentForResult(int scene, QyDiskFragmentActivity_SelectFutureResult selectFutureResult,
                                               QyDiskFragmentActivity_Params params, String s, final String s2) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        if (selectFutureResult != null) {
            // Stores whatever IntentFactory.build produces for the select-future result; nothing
            // is written when it is null.
            intent.putExtra(IntentExtra.EXTRA_SELECT_FUTURE_RESULT, IntentFactory.build(selectFutureResult));
        }
        if (params != null) {
            intent.putExtra(IntentExtra.EXTRA_PARAMS, params);
        }
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, s);
        // s2 may be ""; see the tag fallback in initView.
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, s2);
        return intent;
    }

    /**
     * Writes no space id, so mSpaceId is null and the fragment tag is null unless an object id is
     * added later.
     */
    public static Intent obtainIntent(int scene, byte bytes[], QyDiskFragmentActivity_Params params) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        if (bytes != null) {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, bytes);
        }
        if (params != null) {
            intent.putExtra(IntentExtra.EXTRA_PARAMS, params);
        }
        return intent;
    }

    public static Intent obtainIntent(int scene, String s, String objectId, byte[] bytes) {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, s);
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, objectId);
        if (bytes != null) {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, bytes);
        }
        return intent;
    }

    public static Intent obtainIntent(int scene, String s, String objectId, byte[] bytes
            , QyDiskFragmentActivity_Params params) {
        // Same as the four-argument object-id form, plus the params extra when given.
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, s);
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, objectId);
        if (params != null) {
            intent.putExtra(IntentExtra.EXTRA_PARAMS, params);
        }
        if (bytes != null) {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, bytes);
        }
        return intent;
    }

    public static Intent obtainIntent(Activity activity, int scene, byte[] bytes, String spaceId) {
        // Uses the caller's activity as context, so unlike the application-context factories no
        // NEW_TASK flag is added.
        Intent intent = new Intent(activity, QyDiskFragmentActivity.class);
        intent.putExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, scene);
        if (bytes != null) {
            intent.putExtra(IntentExtra.EXTRA_FORWARD_BYTES_DATA, bytes);
        }
        intent.putExtra(IntentExtra.EXTRA_SPACE_ID, spaceId);
        return intent;
    }

    /**
     * Request codes for starting activities for a result; each value is distinct so
     * onActivityResult handlers can tell the callers apart.
     */
    public static class RequestCode {
        public static final int REQUEST_CODE_FILE_FORWARD = 257;
        public static final int REQUEST_CODE_UPLOAD_FILE_FROM_FAVORITE = 258;
        public static final int REQUEST_CODE_PERM_MODIFY = 259;
        public static final int REQUEST_CODE_CLOUD_DISK_CREATE = 260;
        public static final int REQUEST_CODE_FILE_MOVE = 261;
        public static final int REQUEST_CODE_FOR_FILE_SCAN = 262; // 扫一扫进入微盘
        public static final int REQUEST_CODE_UPLOAD_FILE_FROM_EXPLORER = 263;
        public static final int REQUEST_CODE_FILE_DETAIL = 264; // 从单独打开的文件跳到微盘
        public static final int REQUEST_CODE_ORDERLY_FORWARD = 265;
        public static final int REQUEST_CODE_FILE_BATCH_MOVE = 272;
        public static final int REQUEST_CODE_SELECT_DIR = 273;
        public static final int REQUEST_CODE_FILE_INNER_SHARE = 274; // 分享空间内部挑选目录
        public static final int REQUEST_CODE_CHOOSE_FILES = 275;
    }

    /**
     * Selection state shared between fragments through the activity; set membership follows
     * QyDiskFile's equals and hashCode.
     */
    public static class SharedSelectBundle {
        public Set<QyDiskFile> fixedSelectedSet = new HashSet<>();
        public Set<QyDiskFile> selectedSet = new HashSet<>();
        public QyDiskFile target;

        /**
         * Empties both sets in place and drops the target, so holders of this bundle see the reset
         * instead of keeping a stale copy.
         */
        public void reset() {
            this.fixedSelectedSet.clear();
            this.selectedSet.clear();
            this.target = null;
        }
    }

    public SharedSelectBundle getSharedSelectBundle() {
        // Returns the live bundle, not a copy; changes made by one caller are visible to all.
        return mSharedSelectBundle;
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The layout supplies fragment_container, used by initView, and loading_view, used by
        // initLoadingView.
        setContentView(R.layout.qy_cloud_disk_fragment_activity_layout);
        setOnBackStackResumeEnabled();
        return super.initLayout(inflater);
    }

    QyDiskFragmentActivity_Params getParams_2() {
        // Package-private; may return null after initData, see mParams.
        return mParams;
    }

    public List<QyDiskFile> getSelectFileList() {
        // Passes the live list through WwUtil.toUnemptyList.
        return WwUtil.toUnemptyList(mSelectFileList);
    }

    public void updateItemSelect(QyDiskFile record, boolean action) {
        // Adding skips an element already present and removing drops one equal element; for
        // example, starting from [a], (a, true) keeps [a], (b, true) gives [a, b], then (a, false)
        // gives [b].
        if (action && !mSelectFileList.contains(record)) {
            mSelectFileList.add(record);
        } else if (!action) {
            mSelectFileList.remove(record);
        }
    }

    public void clearSelectFileList() {
        // The field starts non-null and no shown code reassigns it; the check only guards the
        // call.
        if (mSelectFileList != null) {
            mSelectFileList.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        Intent intent = getIntent();
        // Passing mScene as the default keeps 0 when the extra is missing.
        mScene = intent.getIntExtra(IntentExtra.EXTRA_CLOUD_DISK_SCENE, mScene);
        mObjectId = intent.getStringExtra(IntentExtra.EXTRA_OBJECT_ID);
        mTitle = intent.getStringExtra(IntentExtra.EXTRA_TITLE);

        mData = getIntent().getByteArrayExtra(QyDiskFragmentActivity.IntentExtra.EXTRA_FORWARD_BYTES_DATA);
        mLocalPath = getIntent().getStringExtra(IntentExtra.EXTRA_INNER_SHARE_LOCAL_PATH);
        mInnerShareFileName = getIntent().getStringExtra(IntentExtra.EXTRA_INNER_SHARE_FILE_NAME);
        mHighlightFileList = intent.getStringArrayListExtra(IntentExtra.EXTRA_SELECTED_OBJECT_IDS);
        mParams = intent.getParcelableExtra(IntentExtra.EXTRA_PARAMS);
        mSpaceId = intent.getStringExtra(IntentExtra.EXTRA_SPACE_ID);
        byte[] spaceItemBytes = intent.getByteArrayExtra(IntentExtra.EXTRA_SPACE_ITEM);
        // A missing extra skips decoding; a decoding failure is only logged, leaving mSpaceItem
        // null, and the activity continues.
        if (spaceItemBytes != null) {
            try {
                mSpaceItem = QyDiskProto.SpaceItem.parseFrom(spaceItemBytes);
            } catch (Exception e) {
                Log.d(TAG, "initData() Exception. ", e);
            }
        }
        mFromSpaceList = intent.getBooleanExtra(IntentExtra.EXTRA_FROM_SPACE_LIST, false);
        mIsFromSearch = intent.getBooleanExtra(IntentExtra.EXTRA_IS_FROM_SEARCH_RESULT, false);
    }

    @Override
    public void initView() {
        super.initView();
        // Runs before the fragment is added so the loading view can be shown while a save is in
        // progress.
        initLoadingView();

        QyDiskFragment qyDiskFragment = QyDiskFragment.create(
                mSpaceId, mObjectId, mHighlightFileList, mTitle, mScene);
        // mSpace is set after create, so create itself does not see the space item.
        qyDiskFragment.mSpace = mSpaceItem;
        mCurrentFragment = qyDiskFragment;
        // Tag is the object id, or the space id when the object id is null or ""; for example,
        // object id "" and space id "s1" give the tag "s1".
        String fragmentTag = mObjectId;
        if (StringUtil.isNullOrEmpty(fragmentTag)) {
            fragmentTag = mSpaceId;
        }
        addFragment(mCurrentFragment, com.tencent.wework.qydisk.R.id.fragment_container, fragmentTag);
    }

    public byte[] getForwardBytesData() {
        // Only scenes 1 and 3 expose the forwarded bytes; any other scene gets null even if bytes
        // were passed.
        if (mScene == 1
                || mScene == 3) {
            return mData;
        } else {
            return null;
        }
    }

    public String getInnerSharedPath() {
        // Scene 5 is the scene both inner-share factories set.
        if (mScene == 5) {
            return mLocalPath;
        }
        return null;
    }

    public String getInnerSharedFileName() {
        if (mScene == 5) {
            return mInnerShareFileName;
        }
        return null;
    }

    public boolean isFromSpaceList() {
        return mFromSpaceList;
    }

    public boolean isIsFromSearch() {
        return mIsFromSearch;
    }

    // 转存文件进行中时展示加载界面
    private void initLoadingView() {
        // The loading view is built only in scene 1 while QyDiskSaveUtil reports both a saved path
        // and an active load; otherwise mLoadingView stays null.
        if (mScene == 1 && QyDiskSaveUtil.INSTANCE.hasSavedPath()
                && QyDiskSaveUtil.INSTANCE.isLoading()) {
            // 初始化加载界面
            mLoadingView = findViewById(R.id.loading_view);
            TopBarView topBarView = (TopBarView) mLoadingView.findViewById(com.tencent.wework.qydisk.R.id.top_nav_bar);
            topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
                    com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_back, null);
            topBarView.setSubTitleButton(0,
                    WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_save_sub_title));
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON4
                    , com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_search, 0);
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2
                    , com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_add, 0);
            topBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1
                    , com.tencent.wework.qydisk.R.drawable.svg_topbar_icon_delete, 0);
            // The back button and RIGHT_BUTTON1 clear the loading flag before finishing, so a
            // later launch does not show the loading view again; the other buttons do nothing
            // here.
            topBarView.setOnButtonClickedListener((ivw, id) -> {
                if (id == TopBarView.ButtonID.LEFT_BUTTON1
                        || id == TopBarView.ButtonID.RIGHT_BUTTON1) {
                    QyDiskSaveUtil.INSTANCE.setLoading(false);
                    finish();
                }
            });
            QyDiskNavigateBarView navigateBarView = (QyDiskNavigateBarView) mLoadingView
                    .findViewById(R.id.nav_bar_view);
            List<QyDiskNavigateBarView.NavBarDataItem> navList = new ArrayList<>();
            // The navigation bar gets a single root entry labelled with the enterprise-disk
            // string.
            navList.add(0, new QyDiskNavigateBarView.NavBarDataItem(
                    "root_disk", WwUtil.getString(R.string.enterprise_disk)
                    , false));
            navigateBarView.setBavLabelList(navList);
            setLoadingViewVisibility(View.VISIBLE);
        }
    }

    public void setLoadingViewVisibility(int visibility) {
        // No-op when initLoadingView did not create the view, so callers may call this in any
        // scene.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visibility);
        }
    }

    /***************** 更新/获取 白板的缓存数据 *******************/
    public void updateWhiteBoardCache(WhiteBoardData whiteBoardData) {
        // Keeps the read state across refreshes: if the old cache had hasRead true, the new data
        // is set to true before it replaces the old entry.
        if (mWhiteBoard != null) whiteBoardData.setHasRead(mWhiteBoard.getHasRead());
        mWhiteBoard = whiteBoardData;
    }

    public void updateWhiteBoardReadState(boolean hasread){
        // Creates a placeholder entry so the read state can be recorded before any data arrives;
        // updateWhiteBoardCache later carries it onto the real data.
        if(mWhiteBoard == null) {
            mWhiteBoard = new WhiteBoardData("", 0L, 0);
        }
        mWhiteBoard.setHasRead(hasread);
    }

    public WhiteBoardData getWhiteBoardCache() {
        // Null until updateWhiteBoardCache or updateWhiteBoardReadState has run.
        return mWhiteBoard;
    }

    private WhiteBoardData mWhiteBoard;
    /**
     * Set only by initLoadingView; setLoadingViewVisibility checks it for null.
     */
    private View mLoadingView = null;
}
