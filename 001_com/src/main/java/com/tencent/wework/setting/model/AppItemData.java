/*
 * Models one entry of an app grid or list: a platform app keyed by bussinessId, an open-API app
 * keyed by openId, a third-party app keyed by thirdappid, or a layout-only cell such as a blank, a
 * footer or the open/hide row, as chosen by itemType. Items can be written to a Parcel and rebuilt
 * from one, and the Parcel constructor and writeToParcel must keep the same field order. Two
 * orderings are offered. compareTo ranks platform apps by the BussinessOrder table.
 * MainGroupComparator sorts by group index, then by a fixed open-API rank, then by name. equals
 * and hashCode key open-API items on openId and appName, with equals also checking contentUri, and
 * key every other item on bussinessId.
 */
package com.tencent.wework.setting.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.span.VerticalCenterImageSpan;
import com.tencent.wework.common.utils.ProtobufUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.Comparator;
import java.util.HashMap;

public class AppItemData implements Parcelable, Cloneable, Comparable<AppItemData> {
    public static final int TYPE_OPEN_ID = 1001;
    public static final int TYPE_HIDE_ID = 1002;

    public static final int APP_FEATURE_TEST_APP_OPEN_ID = 5000;
    public static final int BUSINESSID_TYPE_CLOUD_LIVE = 11003;

    /**
     * Computed once when the class is initialised: 34dp converted to pixels, plus the main bottom
     * tab height dimension.
     */
    public static final int APP_LIST_LARGE_FOOTER_HEIGHT = WwUtil.dip2px(34.0F) + WwUtil.getDimen(R.dimen.main_bottom_tab_height);

    public interface GroupIndex {
        int GROUP_INDEX_1 = 1;
        int GROUP_INDEX_2 = 2;
        int GROUP_INDEX_3 = 3;
        int GROUP_INDEX_4 = 4;
        int GROUP_INDEX_DEFAULT = 0;
        int GROUP_INDEX_MANAGE_NEW = 999;
    }

    /**
     * 应用类型
     *
     */
    public static class EnterpriseAppType {
        public static final int TYPE_THRID_PARTY = 10000; // 第三方应用
        public static final int TYPE_OPEN_API = 20000; // 开放平台应用
    }

    public static class BussinessOrder {

        /**
         * Each constant below takes the current counter value and then increments it, so the
         * values follow declaration order: CARD_WALL is 101, CUSTOMER is 102, and so on up to
         * MEETING_APPOINT at 112. Inserting or moving a line renumbers every constant after it,
         * and since these are non-final statics, assigning one at runtime changes what compareTo
         * produces.
         */
        static int order_incr_seqc = 101; // 顺序号从101开始递增

        public static int BUSINESSID_ORDER_CARD_WALL = order_incr_seqc++; // 名片墙
        public static int BUSINESSID_ORDER_CUSTOMER = order_incr_seqc++; // 客户联系
        public static int BUSINESSID_ORDER_NOTICE = order_incr_seqc++; // 通知
        public static int BUSINESSID_ORDER_CHECKIN = order_incr_seqc++; // 签到
        public static int BUSINESSID_ORDER_WORKLOG = order_incr_seqc++; // 汇报
        public static int BUSINESSID_ORDER_APPLY_FOR_WORKBENCH = order_incr_seqc++; // 审批
        public static int BUSINESSID_ORDER_BBS = order_incr_seqc++; // 微话题
        public static int BUSINESSID_ORDER_PSTN = order_incr_seqc++; // 电话会议
        public static int BUSINESSID_ORDER_MAIL = order_incr_seqc++; // 邮件
        public static int BUSINESSID_ORDER_CLOUD_DISK = order_incr_seqc++; // 文档
        public static int BUSINESSID_ORDER_SERVICE = order_incr_seqc++; // 服务
        public static int BUSINESSID_ORDER_MEETING_APPOINT = order_incr_seqc++; // 会议室预约
        /**
         * Sits above the generated 101 to 112 range, so any unmapped item sorts after every listed
         * one.
         */
        public static int BUSINESSID_ORDER_DEFAULT = 999; // 默认顺序,放到最后
    }      

    /**
     * Rebuilds an item through the Parcel constructor, which reads fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Creator<AppItemData> CREATOR = new Creator<AppItemData>() {
        @Override
        public AppItemData createFromParcel(Parcel in) {
            return new AppItemData(in);
        }

        @Override
        public AppItemData[] newArray(int size) {
            return new AppItemData[size];
        }
    };

    public String iconUrl;

    public int iconResId;

    public String appName;

    public boolean isOpen;
    
    public String offlineAppFileid; //离线HTML应用，离线包的文件ID
    public long offlineAppSize;     // 离线包大小
    
    public long lastUsedTime;
    
    /**
     * 应用类型: 已开通， 未开通
     */
    public int itemType;
	private boolean mIsStart = false;
	private boolean mIsEnd = false;
	public String contentUri; // 点击跳转的URL
    
    public int bussinessId;
    public String tips;
    public long openId; // 开放平台ID
    public int thirdappid; // 第三方app id

    public int count;
    public int countColor;
    public String h5;
    public boolean openSendAuth;

	private boolean mIsBottomLeft = false;
	private boolean mIsBottomRight = false;
	public int appOpenId;
	public int isReportRealTimeLocation;
	/**
	 * Read by MainGroupComparator, where a higher value sorts earlier.
	 */
	public int mGroupIndex = 0;
	private int mGroupOrder;
	private String mGroupName;
	private int mFlag;
	public boolean onlyShowLeftCloseButton = false;
	public long convId;
	public int navTopbarColor = -1;
	
	/**
	 * Not written to the Parcel, so on an unparcelled item this is null, and isMyWeiXinApp and
	 * isUserCustom return false for it.
	 */
	public WwOpenapi.WSNewCorpAppDetail mDetail; // 应用的详细数据
	/**
	 * Stays -1 unless the six-argument constructor sets it or a Parcel supplies it.
	 */
	public int mFromType = -1;
    public int moreItemSize = 0;
    public int openOrHideId = 0;
    private WwOpenapi.CorpAppWxaInfo corpAppWxaInfo;
    
    public int enterPath = -1;
    
	/**
	 * A null detail counts as not a system app. Otherwise this tests bit value 64 of appFlag, the
	 * same bit that isSystemApp(int) checks on a stored flag.
	 */
	public static boolean isSystemApp(WwOpenapi.WSNewCorpAppDetail detail) {
		if (detail == null) {
			return false;
		}
		return WwUtil.hasBit(detail.appFlag, 64L);
	}

	public static boolean isSystemApp(int flag) {
		return WwUtil.hasBit(flag, 64L);
	}

	/**
	 * Reads mFlag, which only setFlag or a Parcel sets; it is not derived from mDetail.
	 */
	public boolean isSystemApp() {
		return isSystemApp(getFlag());
	}

	public boolean isWeiXinApp() {
		return WwUtil.hasBit(getFlag(), 2048L);
	}

	/**
	 * 是不是我的微信小程序
	 *
	 * @return
	 */
	public boolean isMyWeiXinApp() {
		return mDetail != null && mDetail.appExtraInfo != null && mDetail.appExtraInfo.myUseXcx;
	}

	public WwOpenapi.CorpAppWxaInfo getCorpAppWxaInfo() {
		return corpAppWxaInfo;
	}

	public void setCorpAppWxaInfo(WwOpenapi.CorpAppWxaInfo corpAppWxaInfo) {
		this.corpAppWxaInfo = corpAppWxaInfo;
	}

	/**
	 * Orders by descending group index. Within one group, two open-API items are ranked by the
	 * fixed openId table and then by name; any other tie returns 0.
	 */
	public static class MainGroupComparator implements Comparator<AppItemData> {
	    
	    /**
	     * The map is static, so all instances share it, and each constructor call rewrites the
	     * same six entries.
	     */
	    private static HashMap<Long, Integer> sAppIndexMap = new HashMap<>();
	    
	    public MainGroupComparator() {
	        sAppIndexMap.put(5629503261219425L, 3);
	        sAppIndexMap.put(5629503429219434L, 0);
	        sAppIndexMap.put(5629502856219423L, 1);
	        sAppIndexMap.put(5629500440219421L, 2);
	        sAppIndexMap.put(5629499934219428L, 5);
	        sAppIndexMap.put(5629501640219432L, 4);
	    }

		@Override
		public int compare(AppItemData lhs, AppItemData rhs) {
			if (lhs == null || rhs == null) {
				return 0;
			}
			int value = rhs.getGroupIndex() - lhs.getGroupIndex();
			// Applies only when both items have bussinessId TYPE_OPEN_API and the same group.
			if (value == 0 && lhs.bussinessId == rhs.bussinessId && EnterpriseAppType.TYPE_OPEN_API == lhs.bussinessId) {
			    Integer lhsIndex = sAppIndexMap.get(lhs.openId);
			    Integer rhsIndex = sAppIndexMap.get(rhs.openId);
			    
			    // An openId missing from the table gets rank 9999 so it follows every listed app;
			    // two unlisted apps are then ordered by name alone.
			    if (lhsIndex == null) {
			        lhsIndex = 9999;
			    }
			    
			    if (rhsIndex == null) {
			        rhsIndex = 9999;
			    }
			    
                value = lhsIndex - rhsIndex;
			    
			    if (value == 0) {
			        value = WeworkStringUtil.azCompare(lhs.appName, rhs.appName);
			    }
			}
			return value;
		}
	}

	/**
	 * Appends " x" after the title and replaces the "x" with the drawable through an image span.
	 * For the title "Mail" (length 4) the text is "Mail x" and the span covers index 5 to 6. A
	 * null item yields an empty builder, a null appName gives an empty title, and suffixIcon 0
	 * gives the plain title with no trailing space.
	 */
	public static SpannableStringBuilder createSuffixSpan(final AppItemData item,
														  final int suffixIcon, final int suffice_width, final int suffice_height) {
		SpannableStringBuilder mTitleText = new SpannableStringBuilder();
		if (item == null) {
			return mTitleText;
		}
		String title = item.appName;
		if (null == title) {
			title = "";
		}
		mTitleText.append(title);
		if (suffixIcon != 0) {
			mTitleText.append(" ");
			mTitleText.append("x");
			mTitleText.setSpan(new VerticalCenterImageSpan(WwUtil
							.getDrawable(suffixIcon), suffice_width, suffice_height),
					title.length() + 1, title.length() + 1 + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mTitleText;
	}

	/**
	 * Only the fields that reset() touches get set; bussinessId starts at 10000, the
	 * TYPE_THRID_PARTY value.
	 */
	public AppItemData() {
		reset();
	}

	public AppItemData(int itemType) {
		reset();
		this.itemType = itemType;
	}

	/**
	 * appName must be non-null because endsWith is called on it; a name ending in "业邮箱" is
	 * shortened to "邮箱". reset() is not called, so fields not assigned here keep Java defaults.
	 */
	public AppItemData(int bussinessId, int iconResId, String appName, boolean isOpen) {
		this.iconResId = iconResId;
		this.appName = appName.endsWith("业邮箱") ? "邮箱" : appName;
		iconUrl = null;
		itemType = APP_TYPE_CONTENT;
		this.bussinessId = bussinessId;
		this.isOpen = isOpen;
		contentUri = null;
	}

	/**
	 * Builds the open/hide row, marked as an end cell. bussinessId stays 0 because reset() is not
	 * called.
	 */
	public AppItemData(int moreItemSize, String appName, int appOpenId, int openOrHideId) {
		this.moreItemSize = moreItemSize;
		this.appName = appName;
		itemType = APP_TYPE_OPEN_AND_HIDE;
		this.openOrHideId = openOrHideId;
		this.appOpenId = appOpenId;
		mIsEnd = true;
		contentUri = null;
	}

	public AppItemData(int bussinessId, String iconUrl, String appName, boolean isOpen, String contentUri) {
		this(bussinessId, iconUrl, appName, isOpen, contentUri, -1);
	}
	/**
	 * Follows the same name rule and non-null requirement as the icon-resource constructor.
	 * iconResId is cleared so the URL is the only icon source.
	 */
	public AppItemData(int bussinessId, String iconUrl, String appName, boolean isOpen, String contentUri, int fromType) {
		this.iconUrl = iconUrl;
		this.appName = appName.endsWith("业邮箱") ? "邮箱" : appName;
		iconResId = 0;
		itemType = APP_TYPE_CONTENT;
		this.bussinessId = bussinessId;
		this.isOpen = isOpen;
		this.contentUri = contentUri;
		this.mFromType = fromType;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them, ending with corpAppWxaInfo through
	 * ProtobufUtil. mDetail and enterPath are not in the stream, so they keep their initial null
	 * and -1.
	 */
	protected AppItemData(Parcel in) {
		iconUrl = in.readString();
		iconResId = in.readInt();
		appName = in.readString();
		isOpen = in.readByte() != 0;
		itemType = in.readInt();
		bussinessId = in.readInt();
		contentUri = in.readString();
		tips = in.readString();
		openId = in.readLong();
		thirdappid = in.readInt();
		mIsStart = in.readByte() != 0;
		mIsEnd = in.readByte() != 0;
		mIsBottomLeft = in.readByte() != 0;
		mIsBottomRight = in.readByte() != 0;
		count = in.readInt();
		countColor = in.readInt();
		h5 = in.readString();
		openSendAuth = in.readByte() != 0;
		appOpenId = in.readInt();
		isReportRealTimeLocation = in.readInt();
		mGroupIndex = in.readInt();
		mGroupOrder = in.readInt();
		mGroupName = in.readString();
		mFlag = in.readInt();
		onlyShowLeftCloseButton = in.readByte() != 0;
		convId = in.readLong();
		navTopbarColor = in.readInt();
		moreItemSize = in.readInt();
		openOrHideId = in.readInt();
		lastUsedTime = in.readLong();
		offlineAppFileid = in.readString();
		mFromType = in.readInt();
		offlineAppSize = in.readLong();

		corpAppWxaInfo = ProtobufUtil.createFromParcel(in, WwOpenapi.CorpAppWxaInfo.class);
	}

	public static final int APP_TYPE_CONTENT = 0; // 正常内容项
	
	public static final int APP_TYPE_HAS_OPENED = 1; // 已开通
	public static final int APP_TYPE_NOT_OPENED = 2; // 未开通
	public static final int APP_TYPE_BLANK = 3; // 空白格
	public static final int APP_TYPE_MORE_APP = 4;
	public static final int APP_TYPE_BLANK_WITH_TEXT = 5; // 空白格带字
	public static final int APP_TYPE_BLANK_GRID = 6; //空白格

	public static final int APP_TYPE_NORMAL_FOOTER = 7;
	public static final int APP_TYPE_LARGE_FOOTER = 8;
	public static final int APP_TYPE_FEATURE_KEY_VALUE = 9;
	public static final int APP_TYPE_FEATURE_LIST = 10;
	public static final int APP_TYPE_FEATURE_IMG = 11;
	public static final int APP_TYPE_FEATURE_WEB = 12; // 标准网页类型
	public static final int APP_TYPE_BLANK_TEXT_ICON = 13; // 空白格，带icon图标和应用名称
	public static final int APP_TYPE_COUNT = 14;
	public static final int APP_TYPE_FAVORITE_TITLE = 15; // 收藏项标题
	public static final int APP_TYPE_FAVORITE_CONTENT = 16; // 收藏项内容
	public static final int APP_TYPE_OPEN_AND_HIDE = 1000; // 开通/隐藏

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppItemData) {
            final AppItemData another = (AppItemData) o;
            if (EnterpriseAppType.TYPE_OPEN_API == another.bussinessId) {
                if (openId != another.openId) {
                    return false;
                }
                // 如果appName变了，也认为不一样
                if (this.appName == null && another.appName != null) {
                    return false;
                }
                if (this.appName != null && !this.appName.equals(another.appName)) {
                    return false;
                }

                // 内容url不同，也认为不一样
                if (this.contentUri == null && another.contentUri != null) {
                    return false;
                }
                if (this.contentUri != null && !this.contentUri.equalsIgnoreCase(another.contentUri)) {
                    return false;
                }
                return true;
            } else {
                return another.bussinessId == this.bussinessId && EnterpriseAppType.TYPE_THRID_PARTY != this.bussinessId;
            }
        } else {
            return false;
        }
    }
	
	
	@Override
	public int hashCode() {
		if (EnterpriseAppType.TYPE_OPEN_API == bussinessId) {
			return 31 * (int) (openId ^ (openId >>> 32)) + (appName == null ? 0 : appName.hashCode());
		}
		return bussinessId;
	}

	/**
	 * 已经开通返回true,未开通返回false
	 * @param item
	 * @return
	 */
	public static boolean isOpen(AppItemData item) {
		if(item != null && item.isOpen) {
			return true;
		}
		return false;
	}
	
	/**
	 * Clears only identity and display fields. Counts, group data, flags, mDetail and position
	 * markers keep their values.
	 */
	public void reset() {
		this.appName = null;
		this.iconResId = 0;
		this.iconUrl = null;
		this.isOpen = false;
		this.itemType = APP_TYPE_CONTENT;
		this.bussinessId = 10000;
		this.contentUri = null;
	}

	@Override
	public int compareTo(AppItemData ano) {
		int myOrder = getBussinessOrder();
		int anoOrder = ano.getBussinessOrder();
		
		return myOrder - anoOrder;
	}

	private int getBussinessOrder() {
		switch (bussinessId) {
		case 10001:
			return BussinessOrder.BUSINESSID_ORDER_NOTICE;
		case 10004:
			return BussinessOrder.BUSINESSID_ORDER_MAIL;
		case 10007:
			return BussinessOrder.BUSINESSID_ORDER_PSTN;
		case 10085:
			return BussinessOrder.BUSINESSID_ORDER_MEETING_APPOINT;
		case 10034:
			return BussinessOrder.BUSINESSID_ORDER_BBS;
		case 10040:
			return BussinessOrder.BUSINESSID_ORDER_APPLY_FOR_WORKBENCH;
		case 10043:
			return BussinessOrder.BUSINESSID_ORDER_CUSTOMER;
		case 10015:
			return BussinessOrder.BUSINESSID_ORDER_SERVICE;
		case 10011:
			return BussinessOrder.BUSINESSID_ORDER_CHECKIN;
		case 10041:
			return BussinessOrder.BUSINESSID_ORDER_WORKLOG;
		case 10039:
			return BussinessOrder.BUSINESSID_ORDER_CARD_WALL;
		case 10031:
			return BussinessOrder.BUSINESSID_ORDER_CLOUD_DISK;
		default:
			return BussinessOrder.BUSINESSID_ORDER_DEFAULT;
		}
	}

	public boolean isStart() {
		return mIsStart;
	}

	public void setStart(boolean isStart) {
		mIsStart = isStart;
	}

	public boolean isEnd() {
		return mIsEnd;
	}

	public void setEnd(boolean isEnd) {
		mIsEnd = isEnd;
	}
	public void setBottomLeft(boolean isLeft) {
		mIsBottomLeft = isLeft;
	}
	public boolean isBottomLeft() {
		return mIsBottomLeft;
	}
	public void setBottomRight(boolean isRight) {
		mIsBottomRight = isRight;
	}
	public boolean isBottomRight() {
		return mIsBottomRight;
	}

	/**
	 * 隐藏的应用
	 *
	 * @return
	 */
	public boolean isHidden() {
		// An open-API item with a null or empty contentUri counts as hidden; items of any other
		// kind are never hidden.
		return bussinessId == EnterpriseAppType.TYPE_OPEN_API && TextUtils.isEmpty(contentUri);
	}

	/**
	 * 获取应用的id
	 *
	 * @return
	 */
	public long getAppId() {
		if (bussinessId == EnterpriseAppType.TYPE_THRID_PARTY) {
			return thirdappid;
		} else {
			if (bussinessId == EnterpriseAppType.TYPE_OPEN_API) {
				return openId;
			} else {
				return (long)bussinessId;
			}
		}
	}

	// 兼容老的， 新的请使用setGroupIndex
	public int getLocalGroupIndex() {
		// Uses a fixed table keyed on bussinessId and ignores mGroupIndex: two ids map to group 3,
		// eleven map to group 2, and all others map to GROUP_INDEX_DEFAULT.
		switch (bussinessId) {
		case 10004:
		case 10007:
			return GroupIndex.GROUP_INDEX_3;

		case 10001:
		case 10011:
		case 10018:
		case 10019:
		case 10031:
		case 10034:
		case 10039:
		case 10040:
		case 10041:
		case 10043:
		case 10085:
			return GroupIndex.GROUP_INDEX_2;

		default:
			return GroupIndex.GROUP_INDEX_DEFAULT;
		}
	}

	public int getGroupIndex() {
		return mGroupIndex;
	}

	public void setGroupIndex(int mGroupIndex) {
		this.mGroupIndex = mGroupIndex;
	}

	public int getGroupOrder() {
		return mGroupOrder;
	}

	public void setGroupOrder(int mGroupOrder) {
		this.mGroupOrder = mGroupOrder;
	}

	public String getGroupName() {
		return StringUtil.toString(mGroupName);
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
		
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCountColor(int color) {
		this.countColor = color;
	}

	public boolean isOpenApi() {
		return bussinessId == EnterpriseAppType.TYPE_OPEN_API;
	}

	public boolean isThirdParty() {
		return bussinessId == EnterpriseAppType.TYPE_THRID_PARTY;
	}

	public int getFlag() {
		return mFlag;
	}

	public void setFlag(int mFlag) {
		this.mFlag = mFlag;
	}

	/**
	 * True only when mDetail and its appExtraInfo exist and the custom-info type is positive.
	 */
	public boolean isUserCustom() {
		return mDetail != null && mDetail.appExtraInfo != null &&
				mDetail.appExtraInfo.corpappCustominfoType > 0;
	}

    @Override
    public AppItemData clone() {
		try {
			return (AppItemData) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String toString() {
		return "[" + appName + ", " + iconUrl + ", " + iconResId + "]";
	}

    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iconUrl);
		dest.writeInt(iconResId);
		dest.writeString(appName);
		dest.writeByte((byte) (isOpen ? 1 : 0));
		dest.writeInt(itemType);
		dest.writeInt(bussinessId);
		dest.writeString(contentUri);
		dest.writeString(tips);
		dest.writeLong(openId);
		dest.writeInt(thirdappid);
		dest.writeByte((byte) (mIsStart ? 1 : 0));
		dest.writeByte((byte) (mIsEnd ? 1 : 0));
		dest.writeByte((byte) (mIsBottomLeft ? 1 : 0));
		dest.writeByte((byte) (mIsBottomRight ? 1 : 0));
		dest.writeInt(count);
		dest.writeInt(countColor);
		dest.writeString(h5);
		dest.writeByte((byte) (openSendAuth ? 1 : 0));
		dest.writeInt(appOpenId);
		dest.writeInt(isReportRealTimeLocation);
		dest.writeInt(mGroupIndex);
		dest.writeInt(mGroupOrder);
		dest.writeString(mGroupName);
		dest.writeInt(mFlag);
		dest.writeByte((byte)(onlyShowLeftCloseButton ? 1 : 0));
		dest.writeLong(convId);
		dest.writeInt(navTopbarColor);
		dest.writeInt(moreItemSize);
		dest.writeInt(openOrHideId);
		dest.writeLong(lastUsedTime);
		dest.writeString(offlineAppFileid);
		dest.writeInt(mFromType);
		dest.writeLong(offlineAppSize);

		ProtobufUtil.writeToParcel(dest, corpAppWxaInfo);
	}
}
