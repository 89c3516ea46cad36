/*
 * Recycler adapter for a document's permission member list, which mixes section headers, member
 * rows and an add-member row. onCreateViewHolder inflates one layout per view type. The
 * ViewHolder's init installs the child ids for that type, and setData later fetches those ids with
 * getView and fills them from the bound item. Member rows read an ItemType code to pick the
 * default avatar, the name suffix and its colour, and whether a fixed label replaces the item's
 * own permission name. They also look at the next item to choose between the short and full-width
 * divider.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.CommonExternalContactDisplayView
import com.tencent.wework.common.views.MultiPhotoImageView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter
import com.tencent.wework.common.views.recyclerview.BaseViewHolder

class TcntPermissionMemberListAdapter : BaseRecyclerViewAdapter() {

    /**
     * One holder class serves all three view types; the viewType passed at construction decides
     * which child ids are installed.
     */
    inner class ViewHolder(itemView: View?, adapter: BaseRecyclerViewAdapter?, viewType: Int) :
        BaseViewHolder(itemView, adapter, viewType) {
            override fun setData(prev: BaseAdapterItem<*>?, curr: BaseAdapterItem<*>?, next: BaseAdapterItem<*>?) {
                // A null item or an unlisted type leaves the row untouched, and each branch
                // returns early if the item's class does not match its type code.
                when (curr?.type) {
                    CUSTOMER_ITEM -> {
                        if (curr !is CustomerItem) {
                            return
                        }
                        // The default avatar is set before the photo URL and is chosen by
                        // getDefaultIcon from the item's ItemType.
                        val item = curr
                        (getView(com.tencent.qmui.R.id.photo) as MultiPhotoImageView).setDefaultAvataRes(getDefaultIcon(item))
                        (getView(com.tencent.qmui.R.id.photo) as MultiPhotoImageView).setPhotoUrl(item.iconRes)
                        // Forced visible on every bind, since RecyclerView reuses holders across
                        // items.
                        val layout = getView(R.id.perm_layout) as LinearLayout
                        layout.visibility = View.VISIBLE
                        val permInfo = getView(R.id.permInfo) as TextView
                        // This is the item's own permission label, and SHARE_ROOM and CREATOR rows
                        // overwrite it further down.
                        permInfo.text = WwUtil.getString(item.permissionNameResId)

                        // For OUTER_VID, the suffix is the common_sbc_at string followed by
                        // cropName, in the outer_name_suffix colour. It is added only when
                        // cropName is non-empty; otherwise the name is shown with an empty suffix.
                        if (item.itemType == ItemType.OUTER_VID) {
                            if (item.cropName.isNotEmpty()) {
                                val suffix = TextUtils.concat(
                                    WwUtil.getString(R.string.common_sbc_at),
                                    item.cropName
                                );
                                (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView
                                    ).setText(
                                    item.name,
                                    suffix
                                );
                                (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView)
                                    .setRightTextColor(WwUtil.getColor(R.color.outer_name_suffix));
                            } else {
                                (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView
                                    ).setText(
                                    item.name,
                                    ""
                                );
                            }
                        } else if (item.itemType == ItemType.WECHAT_VID) {
                            // WECHAT_VID builds the suffix and sets the wechat green colour
                            // without checking cropName.
                            val suffix = TextUtils.concat(
                                WwUtil.getString(R.string.common_sbc_at),
                                item.cropName
                            );
                            (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView
                                ).setText(
                                item.name,
                                suffix
                            );
                            (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView).setRightTextColor(
                                WwUtil.getColor(R.color.wechat_green_text_color)
                            );
                        } else {
                            (getView(com.tencent.qmui.R.id.name) as CommonExternalContactDisplayView
                                ).setText(
                                item.name,
                                ""
                            );
                        }
                        // An empty detailInfo hides the line instead of leaving a blank text view.
                        if (item.detailInfo.isNotEmpty()) {
                            (getView(R.id.detailInfo) as TextView).visibility = View.VISIBLE;
                            (getView(R.id.detailInfo) as TextView).text = item.detailInfo;
                        } else {
                            (getView(R.id.detailInfo) as TextView).visibility = View.GONE;
                        }
                        (getView(com.tenpay.R.id.right_arrow) as ImageView).visibility =
                            if (item.isClickable) View.VISIBLE else View.GONE;
                        // These checks run after the generic label and arrow settings. As a
                        // result, SHARE_ROOM and CREATOR rows always show their fixed label and
                        // never the arrow, whatever isClickable holds.
                        if (item.itemType == ItemType.SHARE_ROOM) {
                            (getView(R.id.permInfo) as TextView).text = WwUtil.getString(R.string.tcntdoc_permission_room_member);
                            (getView(com.tenpay.R.id.right_arrow) as ImageView).visibility = View.GONE;
                        } else if (item.itemType == ItemType.CREATOR) {
                            (getView(R.id.permInfo) as TextView).text = WwUtil.getString(R.string.tcntdoc_permission_creator);
                            (getView(com.tenpay.R.id.right_arrow) as ImageView).visibility = View.GONE;
                        }
                        // The divider depends on what follows this row. Before another member row
                        // it is the short divider. Before a header, at the end of the list (next
                        // is null) or before an add-member row, it is the full-width divider.
                        if (next is CustomerItemHeader) {
                            getView<View>(com.tenpay.R.id.divider).visibility = View.GONE;
                            getView<View>(R.id.whole_divider).visibility = View.VISIBLE;
                        } else if (next is CustomerItem) {
                            getView<View>(com.tenpay.R.id.divider).visibility = View.VISIBLE;
                            getView<View>(R.id.whole_divider).visibility = View.GONE;
                        } else {
                            getView<View>(com.tenpay.R.id.divider).visibility = View.GONE;
                            getView<View>(R.id.whole_divider).visibility = View.VISIBLE;
                        }
                    }
                    CUSTOMER_ITEM_HEADER -> {

                        if (curr !is CustomerItemHeader) {
                            return
                        }
                        val customerItemHeader = curr
                        // Header rows show only the header item's name.
                        val itemHeader = getView(R.id.item_header) as TextView

                        itemHeader.text = customerItemHeader.name

                    }
                    ADD_MEMBER -> {
                        if (curr !is AddMemberItem) {
                            return
                        }
                        val addMemberItem = curr
                        // The add-member row binds only its title text here.
                        val title = getView(com.tencent.R.id.title) as TextView
                        title.text = addMemberItem.title

                    }
                }
            };
            /**
             * SHARE_ROOM and DEP have their own drawables. Every other code, including USER,
             * GROUP, CREATOR and unknown values, falls back to contact_avatar_default.
             */
            private fun getDefaultIcon(item: CustomerItem): Int {
                when (item.itemType) {
                    ItemType.SHARE_ROOM -> {
                        return R.drawable.doc_perm_share_room;
                    }
                    ItemType.DEP -> {
                        return R.drawable.contact_group_avatar_default;
                    }

                }
                return R.drawable.contact_avatar_default;
            }

            /**
             * Each branch installs exactly the ids that setData later fetches with getView for the
             * same type, so a new view looked up in setData must also be added here.
             */
            init {
                when (viewType) {
                    CUSTOMER_ITEM -> {
                        installView(com.tencent.qmui.R.id.photo)
                        installView(com.tencent.qmui.R.id.name)
                        installView(R.id.detailInfo)
                        installView(R.id.item_layout)
                        installView(com.tenpay.R.id.divider)
                        installView(R.id.whole_divider)
                        installView(R.id.perm_layout)
                        installView(R.id.permInfo)
                        installView(com.tenpay.R.id.right_arrow)
                    }
                    CUSTOMER_ITEM_HEADER -> {
                        installView(R.id.item_header)
                    }
                    ADD_MEMBER -> {
                        installView(com.tencent.R.id.title)
                        installView(R.id.add_btn)
                        installView(R.id.add_image)
                    }
                }
            }
    }

    /**
     * Each type gets its own layout, all wrapped in the same ViewHolder class. The viewType
     * argument must be forwarded so the holder's init installs the matching views.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // An unknown view type leaves vh uninitialized and fails on return
        lateinit var vh: ViewHolder
        when (viewType) {
            CUSTOMER_ITEM ->
                vh = ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.tcnt_perm_member_item, parent, false),
                    this, viewType
                )

            CUSTOMER_ITEM_HEADER ->
                vh = ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.common_list_item_index_header, parent, false),
                    this, viewType
                )
            ADD_MEMBER ->
                vh = ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.doc_permission_add_member_item, parent, false),
                    this, viewType
                )
        }
        return vh
    }

    /**
     * These codes describe the member kind stored in CustomerItem.itemType and are separate from
     * the adapter view types below. USER and GROUP get no special handling in this adapter.
     */
    object ItemType {
        const val USER = 0;
        const val DEP = 1;
        const val GROUP = 2;
        const val CREATOR = 3;
        const val SHARE_ROOM = 4;
        const val OUTER_VID = 5;
        const val WECHAT_VID = 6;
    }

    /**
     * These are the adapter view types that viewType and curr.type are compared against in
     * onCreateViewHolder, init and setData.
     */
    companion object {
        const val CUSTOMER_ITEM = 1
        const val CUSTOMER_ITEM_HEADER = 2
        const val ADD_MEMBER = 3
    }
}
