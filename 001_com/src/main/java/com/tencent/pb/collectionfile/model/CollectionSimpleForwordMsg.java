/*
 * Turns a numeric message type and an optional detail text into the short label shown for a
 * forwarded or collected message. Callers fill the public fields, and getTypeStr reads only mType
 * and mSendDetail.
 */
package com.tencent.pb.collectionfile.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.WwUtil;

public class CollectionSimpleForwordMsg {
    public CharSequence mSendDetail;
    public long mSendId;
    public String mSendName;
    public int mType;

    /**
     * Type -1 matches no case, so by default getTypeStr returns the generic favorite_type_other
     * string.
     */
    public CollectionSimpleForwordMsg() {
        this.mSendId = -1;
        this.mSendName = "";
        this.mSendDetail = "";
        this.mType = -1;
    }

    public CharSequence getTypeStr() {
        int resid = R.string.favorite_type_other;
        String detailStr = "";
        // 按消息内容类型选择显示的文字
        switch (this.mType) {
            // Types 4 and 36 show the detail text itself. When the detail is empty, they fall back
            // to the reference summary, and they use the generic string only if that is empty too.
            case 4:
            case 36:
                if (TextUtil.isNullOrEmptyWithoutTrim(this.mSendDetail)) {
                    detailStr = WwUtil.getString(R.string.conversation_summary_reference);
                } else {
                    detailStr = this.mSendDetail.toString();
                }
                if (TextUtils.isEmpty(detailStr)) {
                    detailStr = WwUtil.getString(resid);
                }
                return detailStr;
            case 7:
            case 14:
            case 19:
            case 48:
                resid = R.string.favorite_type_img;
                break;
            case 9:
            case 16:
            case 21:
            case 50:
                resid = R.string.favorite_type_voice;
                break;
            case 5:
            case 17:
            case 22:
            case 23:
            case 51:
                resid = R.string.favorite_type_video;
                break;
            case 6:
                resid = R.string.favorite_type_loc;
                break;
            // These types return at once with the detail formatted into a template, so the empty
            // check below is skipped.
            case 8:
            case 15:
            case 20:
            case 49:
                return String.format(WwUtil.getString(R.string.favorite_type_file_name), this.mSendDetail);
            case 13:
                resid = R.string.favorite_type_link;
                break;
        }
        // Example: mType 13 sets the link string id and leaves detailStr empty, so the string for
        // that id is returned.
        if (TextUtils.isEmpty(detailStr)) {
            detailStr = WwUtil.getString(resid);
        }
        return detailStr;
    }
}
