/*
 * Groups constants, callback interfaces and small data holders for open-API app features. The URL
 * fields are String.format templates whose %1$s and %2$s slots take an id and a title. VisualRange
 * describes a visible scope as two select-all flags, each with its own list of InternalData
 * entries. Both parcelable classes write their fields to a Parcel and read them back in one fixed
 * order.
 */
package com.tencent.wework.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.web.IJsonData;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.Arrays;
import java.util.List;

public class OpenApiEngineKey {

    /**
     * Has no placeholder and is used as is.
     */
    public static final String JS_WEB_SELECTOR_URL2 = "https://work.weixin.qq.com/wework_admin/h5_contacts/app_perms?type=app_perms";

    /**
     * %1$s takes the app id.
     */
    public static final String JS_WEB_SELECTOR_URL = "https://work.weixin.qq.com/wework_admin/h5_contacts/app_message?type=app_message&app_id=%1$s";
    public static final String JS_WEB_SELECTOR_URL_WITH_APP_ID = "https://work.weixin.qq.com/wework_admin/h5_contacts/app_message?app_id=%1$s&type=app_perms";
    /**
     * Filled in argument order: app id into %1$s, title into %2$s.
     */
    public static final String JS_WEB_SELECTOR_URL_WITH_APP_ID_AND_TITLE = "https://work.weixin.qq.com/wework_admin/h5_contacts/app_message?app_id=%1$s&type=app_perms&title=%2$s";
    /**
     * Here %1$s takes a template id instead of an app id.
     */
    public static final String JS_WEB_SELECTOR_URL_WITH_TEMPLATE_ID_AND_TITLE = "https://work.weixin.qq.com/wework_admin/h5_contacts/journal_white_list?template_id=%1$s&type=app_perms&title=%2$s";

    /**
     * 获取ActionCode回调接口
     */
    public interface IGetUrlActionCodeCallback {
        void onGetUrlActionCodeCallback(int error, String url, String actionCode, WwOpenapi.GetUrlActionCodeResp rsp);
    }

    /**
     * 获取应用详情列表回调接口
     */
    public interface IGetNewAppDetailListCallback {
        void onGetNewAppDetailList(int error, List<WwOpenapi.WSNewCorpAppDetail> appDetailList);
    }

    /**
     * 获取单个应用详情回调接口
     */
    public interface IGetOneAppDetailListCallback {
        void onGetOneAppDetailList(int error, WwOpenapi.WSNewCorpAppDetail appDetail);
    }

    public interface CallbackCode {
        int CALL_BACK_DATA_CHANGE = 100;
    }

    public interface VisualRangeKey {
        /**
         * Used as the labels in VisualRange.toString.
         */
        String KEY_SELECT_ALL = "selectAll";
        String KEY_SELECT_LIST = "selectList";
    }

    public interface VisualRangeType {
        String TYPE_CONTACT = "contact";
        String TYPE_PARTY = "party";
        String TYPE_SUPERIOR = "superior";
        String TYPE_TAG = "tag";
    }

    // 可见范围
    public static class VisualRange implements Parcelable, IJsonData {
        /**
         * Defaults are empty strings and arrays rather than null, so a range built with the
         * no-argument constructor can be read without null checks.
         */
        public String title = "";
        public boolean selectAll;
        public InternalData[] selectList = new InternalData[0];

        /**
         * Parcelled after selectAll and selectList with the same flag-then-array layout.
         */
        public boolean selectCircleAll;
        public InternalData[] selectCircleList = new InternalData[0];

        public static class InternalData implements Parcelable, IJsonData {
            public long id;
            public String name = "";
            public String avatar = "";
            public String type = "";
            public long circleId;

            /**
             * Reads fields in exactly the order writeToParcel writes them: id, name, avatar, type,
             * circleId. Changing one side without the other shifts every later field.
             */
            protected InternalData(Parcel in) {
                this.id = in.readLong();
                this.name = in.readString();
                this.avatar = in.readString();
                this.type = in.readString();
                this.circleId = in.readLong();
            }

            /**
             * Used by VisualRange's createTypedArray to rebuild entries.
             */
            public static final Creator<InternalData> CREATOR = new Creator<InternalData>() {
                @Override
                public InternalData createFromParcel(Parcel in) {
                    return new InternalData(in);
                }

                @Override
                public InternalData[] newArray(int size) {
                    return new InternalData[size];
                }
            };

            public InternalData() {

            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(this.id);
                dest.writeString(this.name);
                dest.writeString(this.avatar);
                dest.writeString(this.type);
                dest.writeLong(this.circleId);
            }

            @Override
            public String toString() {
                // circleId is left out of this text.
                return com.tencent.android.support.util.StringUtil.formatArguments("id", this.id, "name", this.name, "type", this.type, "avatar", this.avatar);
            }
        }

        /**
         * Must mirror writeToParcel: title, selectAll byte, selectList, selectCircleAll byte,
         * selectCircleList. Any non-zero byte reads as true.
         */
        protected VisualRange(Parcel in) {
            this.title = in.readString();
            this.selectAll = in.readByte() != 0;
            this.selectList = in.createTypedArray(InternalData.CREATOR);

            this.selectCircleAll = in.readByte() != 0;
            this.selectCircleList = in.createTypedArray(InternalData.CREATOR);
        }

        public VisualRange() {

        }

        public static final Creator<VisualRange> CREATOR = new Creator<VisualRange>() {
            @Override
            public VisualRange createFromParcel(Parcel in) {
                return new VisualRange(in);
            }

            @Override
            public VisualRange[] newArray(int size) {
                return new VisualRange[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeByte((byte) (this.selectAll ? 1 : 0));
            dest.writeTypedArray(this.selectList, flags);

            dest.writeByte((byte) (this.selectCircleAll ? 1 : 0));
            dest.writeTypedArray(this.selectCircleList, flags);
        }

        /**
         * Returns the same instance when given one and a new empty range for null; nothing is
         * copied.
         */
        public static VisualRange build(VisualRange visualRange) {
            if (visualRange == null) {
                return new VisualRange();
            }

            return visualRange;
        }

        @Override
        public String toString() {
            // Only selectAll and selectList are printed; the title and circle fields are omitted.
            return StringUtil.formatArguments(VisualRangeKey.KEY_SELECT_ALL, selectAll, VisualRangeKey.KEY_SELECT_LIST, Arrays.asList(selectList));
        }
    }

    /**
     * Plain holder with no behaviour; fields start at 0 and null.
     */
    public static class AppSource {

        public long id;
        public int appFlag;
        public String extraParam;
    }
}
