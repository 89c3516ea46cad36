/*
 * Copies selection, filter and callback extras from the intent that started this activity into
 * every intent it starts, so a chain of such screens keeps the same filters and callback settings.
 * Both startActivity and startActivityForResult copy the extras before delegating to the base
 * class.
 */
package com.tencent.pb.collectionfile.myfile.controller;

import android.content.Intent;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.controller.SuperActivity;

/**
 * 页面间透传与过滤后相关后续事件参数的基类
 */
public class TransParamActivity extends SuperActivity {

    @Override
    public void startActivity(Intent intent) {
        transIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        transIntent(intent);
        super.startActivityForResult(intent, requestCode);
    }

    private void transIntent(Intent intent) {
        Intent data = this.getIntent();
        // Strings are forwarded only when non-blank after trimming, and the array and parcelable
        // only when present. The message code is forwarded only when non-zero, so a code of 0 is
        // never passed on. A forwarded key replaces any value the outgoing intent already had.
        if (data != null && intent != null) {
            // 文件类型过滤参数：透传
            String fileTypeParamList = data.getStringExtra("extra_filter_type_list");
            if (!TextUtil.isNullOrEmptyWithTrim(fileTypeParamList)) {
                intent.putExtra("extra_filter_type_list", fileTypeParamList);
            }
            // 消息类型过滤参数：透传
            int[] messageTypeList = data.getIntArrayExtra("extra_filter_message_type_list");
            if (messageTypeList != null) {
                intent.putExtra("extra_filter_message_type_list", messageTypeList);
            }
            // select for result bundle：透传
            FilteredListFragment.SelectForResultBundle selectForResultBundle = data.getParcelableExtra("extra_select_for_result");
            if (selectForResultBundle != null) {
                intent.putExtra("extra_select_for_result", selectForResultBundle);
            }

            
            // 支持选择对象时的回调主题和消息码
            String topic = data.getStringExtra("extra_callback_event_topic");
            if (!TextUtil.isNullOrEmptyWithTrim(topic)) {
                intent.putExtra("extra_callback_event_topic", topic);
            }

            int msgcode = data.getIntExtra("extra_callback_event_msgcode", 0);
            if (msgcode != 0) {
                intent.putExtra("extra_callback_event_msgcode", msgcode);
            }
        }
    }

}
