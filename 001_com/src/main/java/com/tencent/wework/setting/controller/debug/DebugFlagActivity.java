/*
 * Builds one page of a debug-flag settings screen from a static tree of DebugItem entries that a
 * subclass fills in through initViewData. onCreate reads the path to this page from the Intent as
 * item indices, table indices and a depth. It walks sDebugItemDefine down that many levels to find
 * this page's items and title, then initUi builds the views and initItems adds one row per item.
 * Folder rows (type 0) post MSG_WHAT_CLICK to mHandler, which adds the clicked position to both
 * paths and starts a page one level deeper. Click rows (type 1) run their action, switch rows
 * (type 2) flip and report their value, and table rows (type 3) put their own items inside a
 * captioned CommonTableView. The two path arrays and the depth are the only state carried from one
 * level to the next.
 */
package com.tencent.wework.setting.controller.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.model.ClickDebugItem;
import com.tencent.wework.setting.model.DebugItem;
import com.tencent.wework.setting.model.DebugTable;
import com.tencent.wework.setting.model.FolderDebugItem;
import com.tencent.wework.setting.model.SwitchDebugItem;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.CommonTableView;

/**
 * 开发者模式-功能开关设置页面
 * 动态UI控件 + 递归逻辑
 */
public abstract class DebugFlagActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener {

    /**
     * 日志打印TAG标志
     **/
    private static final String TAG = "DebugFlagSettingActivity2";

    private static final String LOG_TAG = "DebugFlagSettingActivity2";

    /**
     * 跳入页面传参
     **/
    private static final String KEY_INTENT_INDEX = "key_intent_index";
    /**
     * Holds an int array with one slot per level above this page: the index of the DebugTable that
     * held the clicked folder at that level, or INVALID_INDEX when the folder sat directly in the
     * page list.
     */
    private static final String KEY_INTENT_TABLE_INDEX = "key_intent_table_index";
    /**
     * Depth of the page. 0 is the root list taken straight from sDebugItemDefine, and each folder
     * click adds 1.
     */
    private static final String KEY_INTENT_PAGE_INDEX = "key_intent_page_index";

    /**
     * 上下文无效index
     **/
    private int INVALID_INDEX = -1;

    /**
     * 当前页面点击item的index
     **/
    private int[] mIndex = new int[]{INVALID_INDEX};

    /**
     * 当前页面item所属table的index，如果为INVALID_INDEX，表示item不在table中
     **/
    private int[] mTableIndex = new int[]{INVALID_INDEX};

    /**
     * ui递归页面层数标记
     **/
    private int pageIndex = 0;

    /**
     * 当前页面Data，通过递归查找改变
     **/
    private DebugItem[] mData = null;

    /**
     * 开发者功能item列表，子类初始化
     **/
    protected static DebugItem[] sDebugItemDefine = null;

    TopBarView topBarView;

    /**
     * 消息Handler
     **/
    private Handler mHandler = new Handler() {
        // msg.arg1 is the clicked row's index within its container and msg.arg2 is the index of
        // the table holding it (INVALID_INDEX for top-level rows); both are written into slot
        // pageIndex of the copied paths.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DebugFlagActivity.MSG_WHAT_CLICK:
                    // Example: on the root page (pageIndex 0, no path extras), clicking the folder
                    // at index 2 inside table 1 starts DebugFlagSettingActivity2 with index {2},
                    // tableIndex {1} and pageIndex 1.
                    startActivity(DebugFlagSettingActivity2.obtainIntent(DebugFlagActivity.this, getIndexList(msg.arg1, mIndex, pageIndex), getIndexList(msg.arg2, mTableIndex, pageIndex), pageIndex + 1));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 标题栏显示文字
     **/
    private String mTopBarViewTitle = null;

    /**
     * Handler Message标志
     **/
    public static final int MSG_WHAT_CLICK = 0x01;

    /**
     * 方法描述：获取当前页面下一级index
     */
    @NonNull
    private int[] getIndexList(int index, int[] list, int i) {
        // A root page started without extras has no path yet, so the new path is just the clicked
        // index.
        if (null == list)
            return new int[]{index};
        // The result has slots 0..i. The copied prefix must hold at most i+1 entries, which is
        // true for the path of a depth-i page, because that path has i entries.
        int[] result = new int[i + 1];
        for (int j = 0; j < list.length; j++) {
            result[j] = list[j];

        }
        // Slot i is written after the copy, so the new index wins. Example: getIndexList(4, {2},
        // 1) returns {2, 4}.
        result[i] = index;
        return result;
    }

    /**
     * 获取intent对象
     */
    public static Intent obtainIntent(Context context, int[] index, int[] tableIndex, int pageIndex) {
        // Targets DebugFlagSettingActivity2 and packs the three extras that onCreate reads back
        // under the same keys.
        Intent intent = new Intent();
        intent.setClass(context, DebugFlagSettingActivity2.class);
        intent.putExtra(KEY_INTENT_INDEX, index);
        intent.putExtra(KEY_INTENT_TABLE_INDEX, tableIndex);
        intent.putExtra(KEY_INTENT_PAGE_INDEX, pageIndex);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViewData runs right after super, so sDebugItemDefine is set before the tree walk
        // below reads it. This happens on every page, not only the root.
        super.onCreate(savedInstanceState);
        /*子类初始化数据*/
        initViewData();
        // The title stays null on the root page, and initUi then falls back to the debug_flag
        // string.
        mTopBarViewTitle = null;
        //初始化数据
        Intent i = getIntent();
        int[] index = i.getIntArrayExtra(KEY_INTENT_INDEX);
        int[] tableIndex = i.getIntArrayExtra(KEY_INTENT_TABLE_INDEX);
        // Both arrays may be null when the page was started without extras. That only works with
        // pageIndex 0, because the walk below never indexes them then.
        mIndex = index;
        mTableIndex = tableIndex;
        // A missing depth extra defaults to 0, which gives the root page.
        pageIndex = i.getIntExtra(KEY_INTENT_PAGE_INDEX, 0);

        // The walk starts at the root list and steps one level per loop pass.
        mData = sDebugItemDefine;
        for (int j = 0; j < pageIndex; j++) {
            // If the folder at level j sat inside a DebugTable, step into that table's items
            // first, since the folder's index counts positions within the table.
            if (tableIndex[j] != INVALID_INDEX) {
                mData = ((DebugTable) mData[tableIndex[j]]).getItems();
            }
            // The entry on the path has to be a FolderDebugItem, because only type-0 rows post the
            // click that builds a path.
            FolderDebugItem folder = (FolderDebugItem) mData[index[j]];
            mData = folder.getItems();
            // After the loop the title is the name of the last folder entered. Example: index
            // {2,0} and tableIndex {1,-1} opens folder 2 in table 1 of the root, then folder 0 of
            // that folder, and shows the second folder's name.
            mTopBarViewTitle = folder.mName;
        }
        /*初始化Ui*/
        initUi();
    }

    /*方法描述：初始化UI*/
    private void initUi() {
        setContentView(R.layout.setting_debug_flag_layout_2);
        topBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        String string = mTopBarViewTitle;
        if (string == null) {
            string = WwUtil.getString(com.tencent.wework.setting.R.string.debug_flag);
        }
        // LEFT_BUTTON2 carries the page title next to the back icon.
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, string);
        topBarView.setOnButtonClickedListener(this);
        ScrollView scrollView = findViewById(R.id.scrolle_view);
        // 动态UI
        LinearLayout linearLayout = new LinearLayout(WwUtil.APPLICATION_CONTEXT);
        linearLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.setting_paddingHor));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        // A ScrollView holds a single child, so every row goes into this one vertical
        // LinearLayout.
        scrollView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Top-level rows carry INVALID_INDEX as their table index. A folder clicked here therefore
        // leaves INVALID_INDEX in the table path, and onCreate then skips the table step.
        initItems(mData, INVALID_INDEX, linearLayout);
    }


    /**
     * 方法描述：生成动态UI控件
     *
     * @param items  控件数据
     * @param table  所属table的index
     * @param parent 承载容器
     */
    private void initItems(final DebugItem[] items, final int table, LinearLayout parent) {
        // Null items give an empty page instead of a crash.
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            // The loop counter is copied into a final local so the click listener can capture it.
            final int index = i;
            // The fixed row height applies only to rows added straight to a plain LinearLayout.
            // Rows inside a table go through addItem without these params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.setting_item_height));
            final DebugItem debugItem = items[i];
            final CommonItemView commonItemView = new CommonItemView(this);
            switch (debugItem.mType) {
                case 0:
                    commonItemView.setContentInfo("> " + debugItem.mName);
                    commonItemView.showDetailIcon(false);
                    commonItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Posting to the handler defers starting the next page until the click
                            // callback has returned.
                            mHandler.obtainMessage(MSG_WHAT_CLICK, index, table).sendToTarget();
                        }
                    });
                    commonItemView.setAccessoryChecked(false, null);
                    commonItemView.hideSwitchView();
                    break;
                case 1:
                    commonItemView.setContentInfo(debugItem.mName);
                    commonItemView.setDefaultNextButton();
                    commonItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A type-1 item has to be a ClickDebugItem, or this cast throws when
                            // the row is tapped.
                            final ClickDebugItem clickDebugItem = (ClickDebugItem) debugItem;
                            clickDebugItem.onClick(DebugFlagActivity.this);
                        }
                    });
                    commonItemView.setAccessoryChecked(false, null);
                    commonItemView.hideSwitchView();
                    break;
                case 2:
                    final SwitchDebugItem switchDebugItem = (SwitchDebugItem) debugItem;
                    commonItemView.showDetailIcon(false);
                    commonItemView.setRightIconType(2);
                    commonItemView.setContentInfoWithLimit(debugItem.mName);
                    // The switch starts from mInitValue each time the page is built, not from the
                    // last toggled state.
                    commonItemView.setAccessoryChecked(switchDebugItem.mInitValue, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The view flips its own checked state first, so onSwitchChange
                            // receives the new value.
                            commonItemView.setChecked(!commonItemView.isChecked());
                            switchDebugItem.onSwitchChange(DebugFlagActivity.this, commonItemView.isChecked());
                        }
                    });
                    break;
                case 3:
                    final CommonTableView tableView = new CommonTableView(this);
                    // The table is attached before its rows are added, and commit runs only after
                    // the recursive call has filled it.
                    parent.addView(tableView);
                    tableView.setCaption(debugItem.mName);
                    // Rows inside this table get i, the table's position in items, as their table
                    // index. A folder clicked inside it reports that value in msg.arg2.
                    initItems(((DebugTable) debugItem).getItems(), i, tableView);
                    tableView.commit();
                    break;
            }
            // Table rows were already attached in case 3. Every other row is added here, including
            // an item whose mType is outside 0–3, which appears as a blank CommonItemView.
            if (items[index].mType != 3) {
                // Inside a table the row goes through the table's addItem; otherwise it is a
                // direct child with the fixed height.
                if (parent instanceof CommonTableView) {
                    ((CommonTableView) parent).addItem(commonItemView);
                } else {
                    parent.addView(commonItemView, params);
                }
            }
        }
    }

    /**
     * Only the back icon is handled, and finishing pops this one level back to its parent page.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int i) {
        switch (i) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
        }
    }

    /**
     * Because the field is static, every page re-sets the same shared tree before walking it.
     */
    protected abstract void initViewData();//子类初始化sDebugItemDefine

}
