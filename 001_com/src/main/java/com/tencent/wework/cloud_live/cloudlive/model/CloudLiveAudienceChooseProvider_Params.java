/*
 * Plain holder for an audience picker's inputs: the watchers to list, ids to disable, shared
 * picker settings, ids that stay selected and items checked at start.
 */
package com.tencent.wework.cloud_live.cloudlive.model;

import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.msg.model.contact.CommonChooseParams;

import java.util.List;
import java.util.Set;

public class CloudLiveAudienceChooseProvider_Params {

    public GroupliveCgi.Watcher[] watchers;
    public long[] mDisalbeItemIds;

    public CommonChooseParams mSelectParams;

    // 需要固定选择的成员id列表
    public Set<Long> fixSelectedIdSet;

    // 初始化就选中的的数据
    public List<CloudLiveAudienceChooseItemData> initSelectedItemList;
}
