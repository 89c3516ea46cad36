/*
 * Debug screen for badge and vendor detection. It shows the build fields and the detected vendor
 * string, lets the tester set a badge count, records which problem checkboxes are ticked, and can
 * send the shown report as a text message. updateDisplay rebuilds the text from setBadgeResult and
 * report and stores it in data. Every action that changes one of those fields ends by calling
 * updateDisplay, so the message sent is the text last shown.
 */
package com.tencent.wework.manufacturer;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

public class DebugManufacturerActivity extends SuperActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the view references looked up once in onCreate.
     */
    static final class ViewHolder {
        TextView info;
        EditText badgeCount;
        Button btnSetBadge;
        Button btnSendToDev;
        CheckBox errorNormal;
        CheckBox errorManufacturer;
        CheckBox errorBadge;

        private ViewHolder() {}
    }

    private ViewHolder mViewHolder = new ViewHolder();
    /**
     * Space-separated labels of the ticked checkboxes. It is null until the first toggle; after
     * that the report line is shown even when no box is ticked and the string is empty.
     */
    private String report;
    /**
     * The last text built by updateDisplay; the send button posts exactly this string.
     */
    private String data;
    /**
     * Null until the set-badge button is first pressed, which keeps that section hidden.
     */
    private String setBadgeResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All listeners are attached before the first updateDisplay, so the initial text holds
        // only the device fields and the vendor string.
        setContentView(R.layout.debug_manufacturer_activity);
        mViewHolder.info = (TextView) findViewById(com.tencent.R.id.info);
        mViewHolder.btnSetBadge = (Button) findViewById(R.id.btn_set_badge);
        mViewHolder.btnSetBadge.setOnClickListener(this);
        mViewHolder.btnSendToDev = (Button) findViewById(R.id.send_to_dev);
        mViewHolder.btnSendToDev.setOnClickListener(this);

        mViewHolder.errorNormal = (CheckBox) findViewById(R.id.error_type_normal);
        mViewHolder.errorNormal.setOnCheckedChangeListener(this);
        mViewHolder.errorManufacturer = (CheckBox) findViewById(R.id.error_type_manufacturer);
        mViewHolder.errorManufacturer.setOnCheckedChangeListener(this);
        mViewHolder.errorBadge = (CheckBox) findViewById(R.id.error_type_badge);
        mViewHolder.errorBadge.setOnCheckedChangeListener(this);

        mViewHolder.badgeCount = (EditText) findViewById(R.id.badge_count);
        updateDisplay();
    }

    /**
     * Builds an explicit intent for launching this screen from any context.
     */
    public static Intent obtainIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DebugManufacturerActivity.class);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_badge:
                String text = mViewHolder.badgeCount.getText().toString().trim();
                int count = 0;
                // Blank input means 0; text that is not a valid int is rejected with a toast.
                if (text != null && !text.equalsIgnoreCase("")) {
                    try {
                        count = Integer.valueOf(text);
                    } catch (NumberFormatException e) {
                        ToastUtil.showToast("invalid badge count", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                ToastUtil.showToast("set badge " + count, Toast.LENGTH_SHORT);
                // Passes 1000 as badgeID and null as the notification. BadgeHelper.setBadge
                // swallows errors, so the toast above appears whatever the outcome.
                BadgeHelper.setBadge(this, count, 1000, null);

                // The support flag is read after the attempt, and NormalMfr clears it when its
                // reflective call fails, so the message can reflect this attempt. The first text
                // says there was no error, the device counts as supported, and the tester should
                // check the home screen; the second says an error occurred and the device is
                // unsupported.
                if( ManufacturerHelper.INSTANCE.getManufacturer().isSupportBadge() ) {
                    setBadgeResult = "没有报错，认为是支持的设备，可能成功了，请返回桌面检查一下角标是否设置成功";
                } else {
                    setBadgeResult = "报错了，不支持的设备";
                }
                updateDisplay();
                break;

            case R.id.send_to_dev:
                final long[] userList = {1688851418280912L};
                // The lookup's result code is not checked; the users array goes straight to
                // conversation creation.
                UserManager.getUserByIdWithScene(userList, 4, 0,
                        new IGetUserByIdCallback() {
                            @Override
                            public void onResult(int result, User[] users) {
                                ConversationEngine.getInstance().createConversation(users,
                                        new ConversationEngineDefine.IConversationCreateCallBack() {

                                            @Override
                                            public void onCreateConverResult(int i, long convId) {
                                                MessageManager manager = MessageManager.getInstance();
                                                manager.sendTextualMessage(convId, data, false, false);
                                                ToastUtil.showToast("发送成功", Toast.LENGTH_SHORT);
                                            }
                                        });
                            }
                        });
                break;

            default:
                // do nothing
        }
    }

    private void updateDisplay() {
        StringBuilder sb = new StringBuilder();

        sb.append("Build.BRAND: ");
        sb.append(Build.BRAND).append("\n");
        sb.append("Build.MANUFACTURER: ");
        sb.append(Build.MANUFACTURER).append("\n");
        sb.append("Build.MODEL: ");
        sb.append(Build.MODEL).append("\n");
        sb.append("Build.VERSION.CODENAME: ");
        sb.append(Build.VERSION.CODENAME).append("\n");
        sb.append("Build.VERSION.RELEASE: ");
        sb.append(Build.VERSION.RELEASE).append("\n");
        sb.append("Build.VERSION.INCREMENTAL: ");
        sb.append(Build.VERSION.INCREMENTAL).append("\n");
        sb.append("Build.VERSION.SDK_INT: ");
        sb.append(Build.VERSION.SDK_INT).append("\n");
        sb.append("------------------\n");

        sb.append("识别当前设备厂商为: ");
        // Calls getManufacturer, so vendor detection runs again on each refresh.
        sb.append(ManufacturerHelper.INSTANCE.getManufacturer().getMfrString()).append("\n");

        if (setBadgeResult != null ) {
            sb.append("------------------\n");
            sb.append("set badge的结果: ");
            sb.append(setBadgeResult).append("\n");
        }

        if (report != null) {
            sb.append("------------------\n");
            sb.append("report type: " + report).append("\n");
        }
        // Saved so that the send action posts exactly what is on screen.
        data = sb.toString();
        mViewHolder.info.setText(data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the text from all three boxes, not only the one that changed, so the order is
        // fixed: normal, vendor misdetected, badge not taking effect.
        StringBuilder sb = new StringBuilder();
        if (mViewHolder.errorNormal.isChecked()) {
            sb.append("正常 ");
        }
        if (mViewHolder.errorManufacturer.isChecked()) {
            sb.append("厂商识别错误 ");
        }
        if (mViewHolder.errorBadge.isChecked()) {
            sb.append("角标设置不生效 ");
        }
        report = sb.toString();
        updateDisplay();
    }
}
