/*
 * Attaches input filters to a TextView that cap text length and reject emoji, using either a mixed
 * Chinese-English length rule or a plain English length rule built by InputFilterFactory. Each
 * filter event is logged and then forwarded to an optional caller callback.
 */
package com.tencent.wework.cloud_live.liveappointment.utils;

import android.widget.TextView;

import com.tencent.wework.common.utils.InputFilterFactory;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ViewUtil;

/**
 * 输入框特殊过滤器管理器
 */

public class ViewInputFilterHelper {
    private static final String TAG = "ViewInputFilterHelper";

    /**
     * 添加 中英文总长度maxLength的过滤器 ，不允许emoji
     */
    public static void addZhInputFilter(TextView targetView, final IOnInputFilterCallback filterCallback,int maxLength) {
        // filterCallback may be null, in which case filter events are only logged; otherwise the
        // factory's int value is passed on unchanged.
        ViewUtil.addInputFilter(targetView, InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
            @Override
            public void onFilter(int i) {
                Log.w(TAG, "addZhInputFilter onFilter: ", i);
                if (filterCallback != null) {
                    filterCallback.onFilter(i);
                }
            }
        }).setChZhLengthFilter(maxLength).setEmojiFilter().build());
    }

    /**
     * 添加英文总长度maxLenght的过滤器 ，不允许emoji
     */
    public static void addEnInputFilter(TextView targetView, final IOnInputFilterCallback filterCallback, int maxLenght) {
        // Same as the mixed rule above, but the length limit uses the English rule from the
        // factory.
        ViewUtil.addInputFilter(targetView, InputFilterFactory.newInstance(new InputFilterFactory.IOnInputFilterCallback() {
            @Override
            public void onFilter(int i) {
                Log.w(TAG, "addEnInputFilter onFilter: ", i);
                if (filterCallback != null) {
                    filterCallback.onFilter(i);
                }
            }
        }).setEnLengthFilter(maxLenght).setEmojiFilter().build());
    }

    /**
     * Notified with the factory's value each time a filter added by this helper acts on input.
     */
    public interface IOnInputFilterCallback {
        void onFilter(int i);
    }

}
