/*
 * Lists the user's devices from the DeviceHelper singleton and lets the user open a device's
 * details or delete one. initData builds the adapter and a main-looper Handler and asks
 * DeviceHelper for the list, and initView registers this activity as the list's change listener.
 * Each start, mode switch or list change schedules one delayed refresh message, and the handler
 * then copies DeviceHelper's current list into mDataItems and notifies the adapter. Deleting runs
 * from a long click or a row's delete button, through a confirmation dialog, to
 * LocalLoginEngine.deleteDevice, and its result is shown as a toast posted through the same
 * handler.
 */
package com.tencent.wework.setting.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.login.controller.LocalLoginEngine;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.model.DeviceAdapter;
import com.tencent.wework.setting.model.DeviceHelper;
import com.tencent.wework.setting.views.DeviceListItemView;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

import org.wwchromium.base.ThreadUtils;

/**
 * 设备管理界面
 */
public class DeviceListActivity extends CommonActivity implements Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DeviceHelper.DeviceListChangeListener, DeviceListItemView.DelOnClickListener {
    private static final String TAG = "DeviceListActivity";

    /**
     * A null context falls back to the application context.
     */
    public static void start(Context context) {
        context = (context == null ? WwUtil.APPLICATION_CONTEXT : context);
        Intent intent = new Intent(context, DeviceListActivity.class);
        WwUtil.startActivitySafely(context, intent);
    }

    public static class RequestCode {
        /**
         * Request code used when opening DeviceDetailInfoActivity; onActivityResult matches on it.
         */
        public static final int REQUEST_CODE_DEVICE_DETAIL_EDIT = 257;
    }

    /**
     * Message codes for mHandler; each code is coalesced on its own, so a pending refresh never
     * cancels a pending toast.
     */
    static final class MsgCode {
        private MsgCode() {
        }

        public static final int MSG_CODE_REFRESH = 0x10;
        public static final int MSG_CODE_DEL_SUCCESS = 0x11;
        public static final int MSG_CODE_DEL_FAILED = 0x12;
    }

    @BindView(R.id.device_list)
    ScrollListView mListView;

    @BindView(R.id.device_list_tips)
    TextView mTopTipsWithDescribe;

    @BindView(R.id.common_item_divider_above_account)
    View mTopTips;

    private List<Common.CliInfoExtend> mDataItems;
    private DeviceAdapter mAdapter;
    /**
     * Created in initData on the main looper; requestRefresh, sendDelSuccess and sendDelFailed
     * dereference it, so they need initData to have run.
     */
    private Handler mHandler;

    public DeviceListActivity() {
        mHandler = null;
    }

    @Override
    public int baseContentLayout() {
        return R.layout.activity_device_list_layout;
    }
    @Override
    public void bindView() {
        super.bindView();
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // The list object stays the same for the activity's life; doRefreshView clears and refills
        // it instead of replacing it.
        mDataItems = new ArrayList<>();

        mAdapter = new DeviceAdapter(this);
        mAdapter.setDelClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        mHandler = new Handler(Looper.getMainLooper(), this);

        // Only asks for the list here; the rows themselves are filled from
        // DeviceHelper.getDeviceList in doRefreshView.
        DeviceHelper.getInstance().requestDeviceList();
    }

    @Override
    public void initView() {
        super.initView();
        boolean needShowTips = false;
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        getTopBar().setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.setting_device_manager);
        // Hands the adapter the shared mDataItems list, which is still empty at this point.
        mAdapter.updateListData(mDataItems);

        getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_edit);

        DeviceHelper.getInstance().setDeviceListChangeListener(this);
        // Schedules the first fill of the rows 100 ms ahead, after the change listener is set.
        requestRefresh();
        List<LoginModeUtil.LoginType> loginTypes = LoginModeUtil.getSupportLoginTypeList(LoginModeUtil.LoginType.TYPE_UNKNOWN);
        // needShowTips is true only when the third-party login type is supported and exactly one
        // login type is supported overall; then the plain divider view shows and the descriptive
        // tips text is hidden, and otherwise the reverse.
        if (LoginModeUtil.getThirdLoginType().isSupport() && loginTypes.size() == 1) {
            needShowTips = true;
        }
        mTopTipsWithDescribe.setVisibility(needShowTips ? View.GONE : View.VISIBLE);
        mTopTips.setVisibility(needShowTips ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        super.onTopBarViewButtonClicked(view, buttonId);

        switch (buttonId) {
            case TopBarView.ButtonID.RIGHT_BUTTON0: {
                // 按此按钮可切换编辑删除模式和普通模式
                mAdapter.setEditDelMode(!mAdapter.isEditDelMode());

                // The right button reads OK while in edit mode and Edit otherwise.
                if (mAdapter.isEditDelMode()) {
                    getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_ok);
                } else {
                    getTopBar().setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_edit);
                    clearMultiSelectMode();
                }

                // Rows are redrawn through the delayed refresh, so they pick up the new mode.
                requestRefresh();
                break;
            }
        }
    }

    public void clearMultiSelectMode() {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // In edit mode the long click is not consumed and no menu appears; the true returned
        // further down tells the list that the event was handled.
        if (mAdapter.isEditDelMode()) {
            return false;
        }
        final Common.CliInfoExtend item = (Common.CliInfoExtend) mAdapter.getItem(pos);

        if (null == item) {
            WwLog.e(TAG, "data null in pos:", pos);
            return false;
        }

        List<String> opList = new ArrayList<>();

        opList.add(WwUtil.getString(R.string.delete));
        // The menu has a single entry, so index 0 is Delete; it leads to the same confirmation
        // dialog as a row's delete button.
        DialogUtil.showCommonListDialog(this, null, opList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (0 == which) {
                    delDevice(item.cliInfo);
                }
            }
        });

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        final Common.CliInfoExtend item = (Common.CliInfoExtend) mAdapter.getItem(pos);
        DeviceListItemView deviceListItemView = null;
        // A row view that is not a DeviceListItemView is treated like a missing item and ignored.
        if (view instanceof DeviceListItemView) {
            deviceListItemView = (DeviceListItemView) view;
        }

        if (null == item || null == deviceListItemView) {
            WwLog.e(TAG, "data null in pos:", pos);
            return;
        }

        // 非编辑删除模式下, 点击就显示详情
        if (!mAdapter.isEditDelMode()) {
            // Clicks in edit mode do nothing here.
            showDeviceDetailInfo(item);
        }
    }

    private void showDeviceDetailInfo(Common.CliInfoExtend deviceItem) {
        Intent detailIntent = DeviceDetailInfoActivity.createIntent(DeviceListActivity.this, deviceItem);
        WwUtil.startActivitySafely(this, RequestCode.REQUEST_CODE_DEVICE_DETAIL_EDIT, detailIntent);
    }

    /**
     * Deletes one device: the list passed to LocalLoginEngine holds just this device. The progress
     * indicator stays up until the callback, which dismisses it first. An errcode of 0 means
     * success and any other value means failure, and only on success is the device also removed
     * from DeviceHelper's list.
     */
    public void doDelDevice(final Common.CliInfo device) {
        List<Common.CliInfo> delDeviceItems = new ArrayList<>();
        delDeviceItems.add(device);

        showProgress(null);
        LocalLoginEngine.deleteDevice(delDeviceItems, new ICommonResultCallback() {
            @Override
            public void onResult(int errcode) {
                dismissProgress();
                if (0 != errcode) {
                    sendDelFailed();
                } else {
                    sendDelSuccess();
                    DeviceHelper.getInstance().delDevice(device);
                }
            }
        });
    }

    /**
     * Asks for confirmation, with the device's display name formatted into the tips string; only
     * the positive button goes on, and it runs doDelDevice through ThreadUtils.runOnUiThread.
     */
    public void delDevice(final Common.CliInfo device) {
        final String deviceName = DeviceHelper.getDeviceName(device);
        String contentText = String.format(WwUtil.getString(R.string.setting_device_manager_del_tips),
                deviceName);

        DialogUtil.showCommonDialog(this, null, contentText,
                getString(R.string.delete), getString(R.string.common_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    doDelDevice(device);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onClick(Common.CliInfoExtend deviceInfo) {
        delDevice(deviceInfo.cliInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCode.REQUEST_CODE_DEVICE_DETAIL_EDIT:
                do {
                    // A non-OK result is only logged; an OK result leaves this method with no
                    // further action.
                    if (Activity.RESULT_OK != resultCode) {
                        WwLog.log(4, TAG, "onActivityResult data is null or result error.");
                        break;
                    }

                } while (false);
                break;

            default:
                WwLog.log(4, TAG, "onActivityResult requestCode is not edit");
                break;
        }
    }

    @Override
    public void onChange(List<Common.CliInfoExtend> deviceList) {
        WwLog.log(4, TAG, "deviceList onChange ");
        requestRefresh();
    }

    /**
     * Drops any pending refresh before posting a new one 100 ms ahead. For example, if onChange
     * fires at 0, 30 and 60 ms, only the message posted at 60 ms survives, and the list is redrawn
     * once, at about 160 ms.
     */
    private void requestRefresh() {
        mHandler.removeMessages(MsgCode.MSG_CODE_REFRESH);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_REFRESH, 100L);
    }

    private void doRefreshView() {
        // Takes the whole current list from DeviceHelper each time, so rows removed there vanish
        // here on the next refresh.
        mDataItems.clear();
        mDataItems.addAll(DeviceHelper.getInstance().getDeviceList());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void sendDelSuccess() {
        // Coalesced the same way as refreshes, and posted through the main-looper handler so the
        // toast shows on the main thread whatever thread the delete callback runs on.
        mHandler.removeMessages(MsgCode.MSG_CODE_DEL_SUCCESS);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DEL_SUCCESS, 100L);
    }

    private void sendDelFailed() {
        mHandler.removeMessages(MsgCode.MSG_CODE_DEL_FAILED);
        mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_DEL_FAILED, 100L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MsgCode.MSG_CODE_REFRESH: {
                doRefreshView();
                return true;
            }
            case MsgCode.MSG_CODE_DEL_FAILED: {
                ToastUtil.showToast(WwUtil.getString(R.string.common_del_fail), Toast.LENGTH_SHORT);
                return true;
            }
            case MsgCode.MSG_CODE_DEL_SUCCESS: {
                ToastUtil.showToast(WwUtil.getString(R.string.common_del_success), Toast.LENGTH_SHORT);
                return true;
            }
        }

        // Codes not listed above are left unhandled by returning false.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the DeviceHelper singleton so its change callbacks stop reaching this
        // destroyed activity.
        DeviceHelper.getInstance().setDeviceListChangeListener(null);
    }
}
