/*
 * Grid screen that lists built-in chat backgrounds: three bundled drawables plus any pictures
 * named in the system config, which is fetched asynchronously unless WwConfig.IS_LOCAL_DEPLOY is
 * set. showWallpaperData rebuilds the list and gives each entry a status code (1 to download, 2
 * downloading, 3 downloaded, 4 selected). Tapping a status-1 item starts a download through
 * HttpDownloadHelper, using the item's list position as the download id, and onDownloadProgress
 * then moves the item through its states. A tap on a status-3 item, or a finished download, goes
 * to handleWithOneSelected. For a conversation origin that returns the choice to the caller and
 * closes; for the global origin it saves the choice and updates the grid in place.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.network.HttpDownloadHelper;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.WallPaperDataItem;
import com.tencent.weworklocal.foundation.callback.IGetSystemInfoCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.WwAllconfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 选择预设背景图界面
public class ConversationBuildInBgSelectActivity extends SuperActivity implements AdapterView.OnItemClickListener,
                                                                                  HttpDownloadHelper.OnDownloadListener,
                                                                                  TopBarView.IOnButtonClickedListener,
                                                                                  IGetSystemInfoCallback
{
    /*--------------------------------------------------- 通用声明 ------------------------------------------------------*/
    private static final String LOG_TAG_KROSS = "ConversationBuildInBgSelectActivity:kross";


    /*--------------------------------------------------- 常量及变量 ----------------------------------------------------*/
    // INTENT
    private static final String INTENT_KEY_CONV_ID = "intent_key_conv_id";
    /**
     * The same key strings as the entry screen's intent; this class writes them in obtainIntent
     * and reads them in onCreate.
     */
    private static final String INTENT_KEY_FROM = "intent_key_from";

    /**
     * Result extras read by the entry screen's onActivityResult: the chosen wallpaper name and its
     * list position.
     */
    public static final String INTENT_KEY_DATA = "data";
    public static final String INTENT_KEY_INDEX = "index";

    /**
     * Only FROM_ME_SETTING changes behaviour in handleWithOneSelected; any other value returns a
     * result to the caller.
     */
    public static final int FROM_CONV_SETTING = 1;
    public static final int FROM_ME_SETTING = 2;


    private ViewHolder mViewHolder = new ViewHolder();


    // 状态
    private Status mStatus =  new Status();

    /**
     * isDowdloading is set by the download start callback and cleared on failure, success or stop.
     * While it is set, item taps are ignored, and back or destroy stops the current download.
     */
    static final class Status {
        // 是否正在下载中
        boolean isDowdloading = false;

        // 入口来源
        int from = FROM_CONV_SETTING;
    }


    // 数据
    private Data mData = new Data();

    /**
     * wallpaperDataList is created in onCreate and shared with the adapter, so it is cleared and
     * refilled in place rather than replaced. Its positions also serve as download ids.
     */
    static final class Data {
        long conversationId = -1;
        List<WallPaperDataItem> wallpaperDataList = null;
        // 记录当前下载的图片在列表中的位置
        int currentDownloadingIndex = -1;
    }


    // 系统配置项
    private WwAllconfig.systemconfig mSystemConfig = null;


    // adapter
    private BuildInBgGridViewAdapter mAdapter = null;


    public static Intent obtainIntent(Context context, int from, long conversationId) {
        Intent intent = new Intent();
        intent.setClass(context, ConversationBuildInBgSelectActivity.class);

        intent.putExtra(INTENT_KEY_CONV_ID, conversationId);
        intent.putExtra(INTENT_KEY_FROM, from);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WwLog.i(LOG_TAG_KROSS, "onCreate [UO] 用户进入选择预设背景页面");


        // A missing id falls back to -1 and a missing origin to FROM_CONV_SETTING.
        mData.conversationId = getIntent().getLongExtra(INTENT_KEY_CONV_ID, -1L);
        mStatus.from = getIntent().getIntExtra(INTENT_KEY_FROM, FROM_CONV_SETTING);


        setContentView(R.layout.activity_conversation_build_in_bg_select);


        // The list has to exist before the adapter is built over it, and the adapter before initUi
        // attaches it to the grid.
        mData.wallpaperDataList = new ArrayList<>();
        mAdapter = new BuildInBgGridViewAdapter(this, mData.wallpaperDataList);


        initUi();


        // 本地部署时，不拉取后台数据
        if (WwConfig.IS_LOCAL_DEPLOY) {
            // With local deploy the grid is filled at once with the three bundled backgrounds and
            // no server pictures.
            showWallpaperData(null);
        } else {
            // 拉取系统配置项
            Application.getInstance().GetSettingManager().getSystemInfo(this, false);
        }
    }

    // 系统配置项返回回调
    @Override
    public void onResult(int errCode, WwAllconfig.systemconfig config) {
        // errCode is not checked; a null config still gives the three bundled entries.
        showWallpaperData(config);
    }

    private void showWallpaperData(WwAllconfig.systemconfig config) {
        // Clearing first keeps repeated callbacks from adding duplicates. Positions 0, 1 and 2
        // always hold the default, snow and star-night drawables, which the selection checks below
        // rely on.
        mData.wallpaperDataList.clear();
        // 初始化默认背景图
        mData.wallpaperDataList.add(WallPaperDataItem.newDefaultInstance());
        mData.wallpaperDataList.add(WallPaperDataItem.newDefaultInstance(R.drawable.message_list_view_background_snow));
        mData.wallpaperDataList.add(WallPaperDataItem.newDefaultInstance(R.drawable.message_list_view_background_starnight));


        mSystemConfig = config;


        WwAllconfig.WallPaperPic[] wallpaperData = null;


        // Local deploy ignores the config even if one was passed.
        if (WwConfig.IS_LOCAL_DEPLOY) {
            wallpaperData = new WwAllconfig.WallPaperPic[0];
        } else {
            if (mSystemConfig != null) {
                WwLog.i(LOG_TAG_KROSS, "onCreate sys config ver: " + mSystemConfig.version);
                wallpaperData = mSystemConfig.convWallpaperPics;
            }
        }


        // A null picture array is treated as empty, so the loop below simply adds nothing.
        if (wallpaperData == null) {
            wallpaperData = new WwAllconfig.WallPaperPic[0];
        }

        WwLog.i(LOG_TAG_KROSS, "onCreate 拉取到图片数量为: " + wallpaperData.length);


        // The stored name for this conversation decides which bundled item starts as selected:
        // empty or default gives position 0, snow gives 1, star_night gives 2.
        String currentWallPaper = ConvBgHelper.getWallPaperFilename(mData.conversationId);

        WwLog.i(LOG_TAG_KROSS, "onCreate conv: " + mData.conversationId + " 选择的背景图片为: " + currentWallPaper);

        // 状态: 1 待下载, 2 下载中, 3 已下载, 4 已选中
        if (currentWallPaper.equals("") || currentWallPaper.equals("default")) {
            mData.wallpaperDataList.get(0).status = 4;
        } else if (currentWallPaper.equals("snow")) {
            mData.wallpaperDataList.get(1).status = 4;
        } else if (currentWallPaper.equals("star_night")) {
            mData.wallpaperDataList.get(2).status = 4;
        }


        if (wallpaperData != null) {
            for (WwAllconfig.WallPaperPic wallpaper : wallpaperData) {
                // A server picture gets status 4 if its local file exists and its built name
                // equals the current wallpaper, 3 if the file exists but is not in use, and 1 if
                // it still needs downloading. Progress starts at 0. A picture already downloaded
                // but not in use shows as 3 and can be chosen without downloading again.
                WallPaperDataItem item = WallPaperDataItem.newInstance(wallpaper,
                        ConvBgHelper.isBuildInWallPaperExist(StringUtil.getStringFromUTF8Chars(wallpaper.wallpaperUrl))?
                                (currentWallPaper.equals(ConvBgHelper.buildBuildInWallPaperFileName(StringUtil.getStringFromUTF8Chars(wallpaper.wallpaperUrl)))?
                                        4 : 3) :
                                1, 0f);

                mData.wallpaperDataList.add(item);
            }
        }


        mAdapter.notifyDataSetChanged();
    }

    /**
     * Resets every item to unselected: bundled items to 3, and server items to 3 or 1 depending on
     * whether their file exists, so the caller can then mark a single item 4.
     */
    private void clearAllItemSelectedStatus(List<WallPaperDataItem> dataList) {
        for (WallPaperDataItem item : dataList) {
            if (item.isInnerBuild) {
                item.status = 3;
            } else {
                if (ConvBgHelper.isBuildInWallPaperExist(StringUtil.getStringFromUTF8Chars(item.wallPaperPic.wallpaperUrl))) {
                    item.status = 3;
                } else {
                    item.status = 1;
                }
            }
        }
    }

    private void initUi() {
        // topbar view
        mViewHolder.topBarView  = findViewById(com.tencent.qmui.R.id.top_bar_view);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mViewHolder.topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getString(R.string.select_from_build_in));

        mViewHolder.topBarView.setOnButtonClickedListener(this);


        // gridview
        mViewHolder.buildInPreviewList = findViewById(R.id.build_in_preview_list);
        // The grid shows the adapter built in onCreate, so a later notifyDataSetChanged redraws
        // it.
        mViewHolder.buildInPreviewList.setAdapter(mAdapter);
        mViewHolder.buildInPreviewList.setOnItemClickListener(this);
    }

    // 用户点击了左上角的返回按钮
    @Override
    public void onTopBarViewButtonClicked(View v, int buttonType) {
        if (buttonType == TopBarView.ButtonID.LEFT_BUTTON1) {
            WwLog.i(LOG_TAG_KROSS, "onTopBarViewButtonClicked [UO CL] 用户点击topbarview返回按钮");

            // The download is stopped by the id it was started with, the list position kept in
            // currentDownloadingIndex.
            if (mStatus.isDowdloading) {
                HttpDownloadHelper.stop(mData.currentDownloadingIndex);
            }

            finish();
        }
    }

    // 用户点击了某个item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while the start callback has marked a download as running.
        if (mStatus.isDowdloading) {
            WwLog.i(LOG_TAG_KROSS, "onItemClick [UO] 用户点击了第 " + position + " 个item，正在下载中，直接跳过");
            return;
        }

        WallPaperDataItem item = (WallPaperDataItem)mAdapter.getItem(position);


        WwLog.i(LOG_TAG_KROSS, "onItemClick [UO] 用户点击了item postion: " + position + " item: " + item.toString());


        // Status 1 starts a download and 3 selects; 2 (downloading) and 4 (already selected) do
        // nothing.
        switch (item.status) {
            case 1:
                // 开始下载，判断当前网络状态
                if (!NetworkUtil.isNetworkConnected()) {
                    WwLog.i(LOG_TAG_KROSS, "onItemClick [UO] 用户点击item position: " + position + " 网络不可用");
                    ToastUtil.showToast(R.string.conv_bg_dl_no_network_tip, Toast.LENGTH_SHORT);
                    return;
                }

                String url = StringUtil.getStringFromUTF8Chars(item.wallPaperPic.wallpaperUrl);
                String finalFileName = ConvBgHelper.buildBuildInWallPaperFileName(url);

                // The file is saved in the wallpaper directory under the name that
                // showWallpaperData and handleWithOneSelected build from the same URL, so the next
                // rebuild finds it through isBuildInWallPaperExist. The list position is the id
                // that onDownloadProgress and stop receive.
                HttpDownloadHelper.download(position, url, new File(ConvBgHelper.getWallpaperPath() + finalFileName),
                        16L, this);


                // 记录正在下载的图片索引
                mData.currentDownloadingIndex = position;

                // 设置item状态为正在下载中
                item.status = 2;
                // Status 2 is set here so the grid shows the item as downloading before the start
                // callback arrives.
                mAdapter.notifyDataSetChanged();
                break;

            case 3:
                handleWithOneSelected(item, position);
                break;

            default:
                break;
        }
    }

    // 下载状态回调
    @Override
    public void onDownloadProgress(int id, int status, float progress) {
        // id is the list position passed to download and indexes wallpaperDataList directly, so
        // the list must not be rebuilt while a download is running.
        switch (status) {
            case 1:    //  开始下载
                WwLog.i(LOG_TAG_KROSS, "onDownloadProgress id: " + id + " status: start");
                mStatus.isDowdloading = true;
                break;

            case 2:  //   下载中
                mData.wallpaperDataList.get(id).status = 2;
                mData.wallpaperDataList.get(id).progress = progress;
                mAdapter.notifyDataSetChanged();
                break;

            case 4:  // 下载失败
                WwLog.i(LOG_TAG_KROSS, "onDownloadProgress id: " + id + " status: failure");
                mStatus.isDowdloading = false;
                ToastUtil.showToast(R.string.bg_download_failure, Toast.LENGTH_SHORT);
                // A failed item goes back to status 1, so it can be tapped again to retry.
                mData.wallpaperDataList.get(id).status = 1;
                mAdapter.notifyDataSetChanged();
                break;

            case 3:  // 下载成功
                WwLog.i(LOG_TAG_KROSS, "onDownloadProgress id: " + id + " status: success");
                mStatus.isDowdloading = false;
                // Success moves straight to selection; for a conversation origin that closes the
                // screen.
                handleWithOneSelected(mData.wallpaperDataList.get(id), id);
                break;

            case 5:    // 终止下载
                // Stopping only clears the flag; the item keeps whatever status it had.
                mStatus.isDowdloading = false;
                break;

            default:
                break;
        }
    }

    /**
     * Bundled items are named from their drawable through bgResId2Name, and server items by the
     * file name built from their URL. The index passed along is the list position; for example,
     * choosing the snow drawable passes 1.
     */
    private void handleWithOneSelected(WallPaperDataItem selectedItem, int selectedItemIndex) {
        if (mStatus.from != FROM_ME_SETTING) {
            Intent intent = new Intent();

            if (selectedItem.isInnerBuild) {
                intent.putExtra(INTENT_KEY_DATA, ConvBgHelper.bgResId2Name(selectedItem.resId));
            } else {
                intent.putExtra(INTENT_KEY_DATA, ConvBgHelper.buildBuildInWallPaperFileName(StringUtil.getStringFromUTF8Chars(selectedItem.wallPaperPic.wallpaperUrl)));
            }
            intent.putExtra(INTENT_KEY_INDEX, selectedItemIndex);


            // The entry screen reads these extras when this result returns under
            // REQUEST_CODE_BUILD_IN.
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // 设置该背景为全局背景项
            if (selectedItem.isInnerBuild) {
                // For the global origin the choice is saved here; the screen stays open and only
                // the grid's statuses change.
                ConvBgHelper.setGlobalWallPaper(ConvBgHelper.bgResId2Name(selectedItem.resId), selectedItemIndex);
            } else {
                ConvBgHelper.setGlobalWallPaper(ConvBgHelper.buildBuildInWallPaperFileName(StringUtil.getStringFromUTF8Chars(selectedItem.wallPaperPic.wallpaperUrl)),
                        selectedItemIndex);
            }

            // 清除当前所有item的状态
            clearAllItemSelectedStatus(mData.wallpaperDataList);

            // 设置选中item的状态
            selectedItem.status = 4;

            mAdapter.notifyDataSetChanged();
        }
    }


	
	
	/*---------------------------------------------  系统操作相关代码 ---------------------------------------------------*/

    @Override
    public void onDestroy() {
        // The running download is stopped before teardown, using the same position id it was
        // started with.
        if (mStatus.isDowdloading) {
            HttpDownloadHelper.stop(mData.currentDownloadingIndex);
        }
        super.onDestroy();
    }

    @Override
    public boolean isOrientationUser() {
        return true;
    }


    static final class ViewHolder {
        TopBarView topBarView;

        GridView buildInPreviewList;
    }
}
