/*
 * Holds the public, mutable settings for a contact selection data provider: which folders to show,
 * the starting department and the chain before it, selection parameters, disabled ids, filter
 * flags and preselected items. Fields are read and written directly, with defaults set where they
 * are declared.
 */
package com.tencent.wework.msg.model.contact;

import com.tencent.weworklocal.foundation.model.Department;

import java.util.List;
import java.util.Set;

public class ContactItemChooseDataProvider_Params {
    /**
     * Each value above zero is a distinct single bit, so flags can be OR-ed into mDataFilterType
     * and tested with a mask without overlapping.
     */
    public interface DataFilterType {

        int DATA_FILTER_TYPE_NOT_SET = 0;
        int DATA_FILTER_TYPE_DISPLAY_ALL = 2;
        int DATA_FILTER_TYPE_FILTER_WECHAT_CONTACT = 4;
        int DATA_FILTER_TYPE_FILTER_WECHAT_EXIST = 8;
        int DATA_FILTER_TYPE_FILTER_EXTERNAL_GROUP_CONVERSATION = 16;
        int DATA_FILTER_TYPE_DISPLAY_CORP_ONLY = 32;
        int DATA_FILTER_TYPE_FILTER_OUT_FRIEND = 64;
    }

    public enum IndexDataType {
        Normal, RecentContact, OutContact, WechatFriendV30
    }


    public boolean isShowFrameworkFolder = false;
    public boolean isShowOutFriendFolder = false;
    public boolean isShowTencentPartenerFolder = false;
    public boolean isShowCircleCorpFolder = false;
    public boolean isShowGroupConversationMemberFolder = false;

    public CommonChooseParams mSelectParams;

    public Department mInitDepartment = null;

    // 初始部门以外的前置部门链
    public List<IContactChooseItemData> mInitDepartmentParentChainList = null;

    public boolean loadDepartmentAutoSkipRoot = true;

    /**
     * Stored as the enum ordinal, so the default is 0; reordering IndexDataType would change what
     * stored ints mean.
     */
    public int indexPageDataSourceType = IndexDataType.Normal.ordinal();

    public long[] mDisalbeItemIds;

    /**
     * Starts at 0, with no filter bit set.
     */
    public int mDataFilterType = DataFilterType.DATA_FILTER_TYPE_NOT_SET;

    public List<IContactChooseItemData> initSelectedItemList = null;

    public Set<Long> fixSelectedIdSet = null;
}
