/*
 * Wraps one contact entry for the choose list and answers the list's display questions from it:
 * data type, texts, icons, photos and child counts. For the default image, select icon and right
 * icon, a value set in the base class takes precedence. Each item also carries the chain of
 * ancestors it was reached through, ordered from the outermost to the direct parent.
 * pushParentToChainList derives that chain from the parent's own chain, and the id lookups read it
 * from the end. Two int tags, the folder source and the special item type, are stored as set and
 * default to 0.
 */
package com.tencent.wework.msg.model.contact;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友选择界面使用到的数据类型
 */
public class ContactChooseItemData extends CommonChooseItemData implements IContactChooseItemData {

    /**
     * 生成这个数据的来源 - 正常
     */
    public static final int FROM_FOLDER_TYPE_NORMAL = 0;
    /**
     * 生成这个数据的来源 - 群协作文件夹
     */
    public static final int FROM_FOLDER_TYPE_GROUP_CORP_FOLDER = 1;
    /**
     * 生成这个数据的来源 - 圈子协作文件夹
     */
    public static final int FROM_FOLDER_TYPE_CIRCLE_CORP_FOLDER = 2;
    /**
     * 生成这个数据的来源 - 腾讯的合作外部联系人
     */
    public static final int FROM_FOLDER_TYPE_TENCENT_PARTNER = 3;

    /**
     * 数据的来源
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromFolderType {
    }

    /**
     * 数据来源
     */
    private int mFromFolderType;

    /**
     * 特殊项类型 - 正常项
     */
    public static final int SPECIAL_ITEM_TYPE_NORMAL = 0;
    /**
     * 特殊项类型 - 圈子协作文件夹
     */
    public static final int SPECIAL_ITEM_TYPE_CIRCLE_CORP_FOLDER = 1;
    /**
     * 特殊项类型 - 群协作文件夹
     */
    public static final int SPECIAL_ITEM_TYPE_GROUP_CORP_FOLDER = 2;
    /**
     * 特殊项类型 - 搜索结果
     */
    public static final int SPECIAL_ITEM_TYPE_SEARCH_RESULT = 3;
    /**
     * 特殊项类型 - 合作外部联系人分组
     */
    public static final int SPECIAL_ITEM_TYPE_TENCENT_PARTNER_FOLDER = 7;

    /**
     * 特殊项
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SpecialItemType {
    }

    /**
     * Special item tag taking a SPECIAL_ITEM_TYPE value; it stays 0 (normal) until
     * setSpecialItemType is called.
     */
    private int mSpecialItemType;

    /**
     * Backing contact as given to the constructor; the getters that check it answer null, 0 or
     * type 1 when it is null.
     */
    private ContactItem contact;

    // 父级对象链表
    private List<ContactChooseItemData> mParentChainList = new ArrayList();

    public ContactChooseItemData(ContactItem contactItem) {
        contact = contactItem;
    }

    @Override
    public List<ContactChooseItemData> getParentChainList() {
        // Read-only view, so callers cannot edit the chain through it; later changes to the
        // underlying list still show through the view.
        return Collections.unmodifiableList(mParentChainList);
    }

    public void setParentChainList(List<ContactChooseItemData> parentChainList) {
        // Keeps the given list itself rather than a copy, so popParentToChainList later removes
        // from that same list.
        mParentChainList = parentChainList;
    }


    /**
     * Replaces this item's chain with the parent's chain plus the parent at the end, so an item
     * reached through A and then B gets [A, B]; a null parent leaves the chain unchanged.
     */
    public void pushParentToChainList(ContactChooseItemData parent) {

        if (parent == null) {
            return;
        }

        List<ContactChooseItemData> parentChainList = TypeCastKt.safeCastList(parent.getParentChainList(), ContactChooseItemData.class);

        // A fresh list is built, so the parent's own chain is not modified by this item.
        List<ContactChooseItemData> newParentChainList = new ArrayList<>();

        if (WwUtil.getSize(parentChainList) > 0) {
            newParentChainList.addAll(parentChainList);
        }

        newParentChainList.add(parent);

        setParentChainList(newParentChainList);
    }

    public void popParentToChainList() {

        if (WwUtil.getSize(mParentChainList) <= 0) {
            return;
        }

        // Drops the last entry, the direct parent, so the previous ancestor becomes the parent; an
        // empty chain is left as is.
        mParentChainList.remove(WwUtil.getSize(mParentChainList) - 1);
    }

    /**
     * 获取到关联的好友联系人对象
     *
     * @return 联系人对象
     */
    @Override
    public ContactItem getContactItem() {
        return contact;
    }


    /**
     * 该数据的远端id
     *
     * @return id
     */
    @Override
    public long getItemRemoteId() {
        return contact.getItemId();
    }

    /**
     * 获取到近一层的虚拟部门id
     *
     * @return 最近的虚拟部门
     */
    @Override
    public long getNearGroupParentVirtualId() {

        if (WwUtil.getSize(mParentChainList) <= 0) {
            return 0;
        }

        // Scans from the direct parent outwards and returns the first virtual group department's
        // id; with chain [A virtual, B, C] the result is A's id, and with no virtual ancestor it
        // is 0.
        for (int i = mParentChainList.size() - 1; i >= 0; i--) {
            ContactChooseItemData data = mParentChainList.get(i);

            if (data.getContactItem() != null && data.getContactItem().getDepartment() != null && data.getContactItem().getDepartment().getInfo() != null && data.getContactItem().getDepartment().getInfo().isVirtualGroupDepartment) {
                return data.getItemRemoteId();
            }
        }

        return 0;
    }

    /**
     * 父级节点的id
     *
     * @return 父级数据的远端id
     */
    public long getParentRemoteId() {
        if (WwUtil.getSize(mParentChainList) <= 0) {
            return 0;
        }

        // The last entry is the direct parent, so chain [A, B] gives B's id.
        return WwUtil.getLastOne(mParentChainList).getItemRemoteId();
    }

    /**
     * 获取到数据的类型，仅供选择界面使用
     *
     * @return 数据类型
     */
    @Override
    public int getDataType() {

        // Types 2 and 3 pass through unchanged; a null contact, type 1 or any other type reports
        // 1.
        if (contact != null) {
            if (contact.mType == 2) {
                return 2;
            } else if (contact.mType == 3) {
                return 3;
            }
        }

        return 1;
    }

    /**
     * @return 联系人视图类型为0时返回1，否则返回0
     */
    @Override
    public int getViewType() {

        // A null contact gives 0.
        if (contact != null && contact.getViewType() == 0) {
            return 1;
        }

        return 0;
    }

    /**
     * 提供头像地址列表，仅联系人类型有效
     *
     * @return 头像地址列表
     */
    @Override
    public List<String> getImagePhotoList() {

        // Only type 1 contacts supply photo URLs; other types and a null contact give null.
        if (contact != null && contact.mType == 1) {
            return contact.getContactImageUrlList();
        }

        return null;
    }

    /**
     * 优先使用父类设定的默认头像，否则按来源类型取联系人的默认头像
     *
     * @return 图片资源id
     */
    @Override
    public int getDefaultImageResid() {

        int superDefaultImageResid = super.getDefaultImageResid();

        // A positive value from the base class wins; otherwise the contact picks its default from
        // the source code computed by getFromType.
        if (superDefaultImageResid > 0) {
            return superDefaultImageResid;
        }

        return contact.getContactDefaultImageResid(getFromType());
    }

    /**
     * 获取到主内容行标题
     *
     * @return 主行内容文字
     */
    @Override
    public CharSequence getMainContent() {

        if (contact == null) {
            return null;
        }
        // Type 1 contacts use the overload with explicit flags; other types use the default text.
        if (contact.mType == 1) {
            return contact.getContactListMainText(null, false, true, false);
        } else {
            return contact.getContactListMainText();
        }
    }

    @Override
    public CharSequence getMainTextSuffix() {

        if (contact == null) {
            return null;
        }

        return contact.getMainTextSuffix();
    }

    @Override
    public int getMainTextSuffixTextColor() {

        if (contact == null) {
            return 0;
        }

        return contact.getMainTextSuffixColorResId();
    }

    /**
     * 如果没设定，就使用默认的
     *
     * @return 图片资源id
     */
    @Override
    public int getSelectIconResId() {

        int resId = super.getSelectIconResId();

        // Zero or negative from the base class means unset, so the shared circle check box
        // background is used.
        if (resId <= 0) {
            return R.drawable.common_circle_check_box_background;
        }
        return resId;
    }

    /**
     * 返回右侧的icon
     *
     * @return 图片资源ID
     */
    @Override
    public int getRightIconResid() {

        int rightIconResId = super.getRightIconResid();

        // A positive base value is used as is; a negative base value hides the icon by returning
        // 0, even for a department; a zero base value gives departments (type 2)
        // setting_next_normal and everything else no icon.
        if (rightIconResId > 0) {
            return rightIconResId;
        }

        if (rightIconResId < 0) {
            return 0;
        }

        if (contact != null && contact.mType == 2) {
            return R.drawable.setting_next_normal;
        }

        return 0;
    }

    /**
     * 是否可以打开子文件夹
     *
     * @return 是否可以进入
     */
    @Override
    public boolean canOpenSubFolder() {
        // Defers entirely to the base class; the contact type plays no part.
        return super.canOpenSubFolder();
    }

    /**
     * 设置id来源
     *
     * @param setFromFolderType 来源
     */
    public void setFromFolderType(@FromFolderType int setFromFolderType) {
        mFromFolderType = setFromFolderType;
    }

    /**
     * 获取到id来源
     *
     * @return id来源
     */
    public @FromFolderType
    int getFromFolderType() {
        return mFromFolderType;
    }

    /**
     * 计算数据来源类型
     *
     * @return 来源类型
     */
    private int getFromType() {
        // Maps the folder source onto the code passed to getContactDefaultImageResid: the circle
        // folder (2) gives 3, the group folder (1) gives 4, FROM_FOLDER_TYPE_TENCENT_PARTNER (3)
        // gives 2, and normal or any other value gives 0.
        if (mFromFolderType == FROM_FOLDER_TYPE_CIRCLE_CORP_FOLDER) {
            return 3;
        } else if (mFromFolderType == FROM_FOLDER_TYPE_GROUP_CORP_FOLDER) {
            return 4;
        } else if (mFromFolderType == FROM_FOLDER_TYPE_TENCENT_PARTNER) {
            return 2;
        }

        return 0;
    }

    /**
     * 特殊项类型设定
     *
     * @param specialItemType 特殊类型
     */
    public void setSpecialItemType(int specialItemType) {
        mSpecialItemType = specialItemType;
    }

    /**
     * 获取到特殊项类型
     *
     * @return 特殊类型
     */
    public int getSpectionItemType() {
        // Returns the tag stored by setSpecialItemType, or 0 if it was never set.
        return mSpecialItemType;
    }

    /**
     * 获取到子部门数量
     *
     * @return 数量
     */
    public int getChildDepartmentsCount() {
        // Only department items (data type 2) that have department data report a child count; all
        // others give 0.
        if (getDataType() == 2 && contact != null && contact.getDepartment() != null) {
            return contact.getDepartment().getChildDepartmentsCount();
        }

        return 0;
    }

    /**
     * 项目是否为虚拟分组
     *
     * @return 是否为虚拟分组
     */
    public boolean isVirtualGroupNode() {
        // Applies to this item itself the same virtual-group test that getNearGroupParentVirtualId
        // applies to each ancestor.
        return contact != null && contact.getDepartment() != null && contact.getDepartment().getInfo() != null && contact.getDepartment().getInfo().isVirtualGroupDepartment;
    }

}
