/*
 * Lists the files found under the src_log root subdirectory and lets the user open or share them.
 * initData reads the file list once and gives the adapter one SettingUiItem per file, whose
 * mItemId is that file's index in mLogFiles. The adapter then calls genListItemView and
 * renderListItemView to build and label each row. A tap previews the file through
 * FileDownloadEngine. A long press hands the file to FeedbackHelper and, if that succeeds, opens
 * the share picker. ListView positions include one header row, so both handlers subtract the
 * header count before indexing mLogFiles.
 */
package com.tencent.wework.setting.controller.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.setting.controller.SettingListAdapter;
import com.tencent.wework.setting.model.FeedbackHelper;
import com.tencent.wework.setting.model.SettingUiItem;
import com.tencent.wework.setting.views.FontSizeSettingItemView;
import com.tencent.weworklocal.common.controller.FileDownloadEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingLogPickerActivity extends SuperActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TopBarView.IOnButtonClickedListener, SettingListAdapter.IListItemRender {
    private static final String TAG = "SettingLogPickerActivity";

    private TopBarView mTopBarView = null;
    private ListView mListView = null;
    private SettingListAdapter mDataAdapter = null;

    private List<File> mLogFiles;

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The file list is read once here, and every row index below refers to this list.
        mLogFiles = FileUtil.getFiles(FileUtil.getRootSubDirPath("src_log"));

        mDataAdapter = new SettingListAdapter(this);
        mDataAdapter.setListItemRender(this);

        updateConfigData();
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is set directly and null is returned instead of handing back a view.
        this.setContentView(R.layout.setting_comm_picker_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mListView = findViewById(R.id.item_list);
    }

    @Override
    public void initView() {
        initTopBarView();
        initItemView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, "查看应用日志");
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        /* header view */
        CommonListFooterItemView headerView = new CommonListFooterItemView(this);
        headerView.showItemFooter(true);
        headerView.setMoreText(null);
        // The header is added before setAdapter, which ListView required before API 19.
        mListView.addHeaderView(headerView);

        /* data list */
        mListView.setAdapter(mDataAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    private void updateConfigData() {
        final List<SettingUiItem> data = new ArrayList<>();
        for (int i = 0; i < mLogFiles.size(); i++) {
            // The item id is the file's position in mLogFiles. Example: the third file gets id 2,
            // and renderItem later shows mLogFiles.get(2).getName().
            data.add(new SettingUiItem(i, 0));
        }

        /* update adapter */
        mDataAdapter.updateData(data);
    }

    private void doBackClicked() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both back paths end in doBackClicked, which finishes the activity.
        doBackClicked();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        doBackClicked();
    }

    @Override
    public void onTopBarViewButtonClicked(View viewBtn, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBackClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public View genListItemView(SettingUiItem item) {
        // A FontSizeSettingItemView serves as a plain single-line row with the common item height.
        // Its text is set later in renderItem.
        final FontSizeSettingItemView view = new FontSizeSettingItemView(this);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height));
        view.setLayoutParams(param);
        return view;
    }

    private void renderItem(SettingUiItem item, final FontSizeSettingItemView view) {
        final int index = item.mItemId;
        // Relies on mItemId being the index into mLogFiles that updateConfigData assigned.
        view.setText(mLogFiles.get(index).getName());
    }


    @Override
    public void renderListItemView(SettingUiItem itemData, View viewAt, int position, int itemType) {
        renderItem(itemData, (FontSizeSettingItemView) viewAt);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Removes the header offset. Example: position 1 with one header maps to the file at index
        // 0.
        final int index = position - mListView.getHeaderViewsCount();
        final SettingUiItem item = (SettingUiItem) mDataAdapter.getItem(index);
        // When the adapter has no item at that index, the tap is ignored.
        if (item == null) {
            return;
        }
        final PreviewFileUsingSDKActivity.Param param = new PreviewFileUsingSDKActivity.Param();
        // The preview receives the same absolute path as both the working path and the original
        // path.
        param.filePath = mLogFiles.get(index).getAbsolutePath();
        param.originalPath = mLogFiles.get(index).getAbsolutePath();
        FileDownloadEngine.previewKnownFile(this, true, param);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // List positions count the header, so it is subtracted, and a long press on the header
        // itself is ignored. For example, position 3 maps to the file at index 2.
        final int index = position - mListView.getHeaderViewsCount();
        if (index < 0) {
            return false;
        }
        // If FeedbackHelper cannot prepare the file, no share screen opens and the long press is
        // left unconsumed.
        boolean result = FeedbackHelper.updateShareItemFromFile(mLogFiles.get(index));

        if (result) {
            SelectFactory.openShareSelect(this, null, 102);
        }
        return result;
    }
}
