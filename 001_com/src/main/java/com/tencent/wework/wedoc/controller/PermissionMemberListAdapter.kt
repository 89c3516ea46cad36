/*
 * Builds the rows of a permission member list on a RecyclerView: a plain member row, a section
 * header and an "add member" row, each chosen by an integer view type. onCreateViewHolder inflates
 * the layout for that type, and the ViewHolder's init registers that layout's child views so
 * setData can fetch them later. setData reads the item's type, checks that the item has the
 * matching class, and fills in the views. Member rows also look at the next item to decide which
 * divider to show, so the order of the adapter's items controls how rows are split visually.
 */
package com.tencent.wework.wedoc.controller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.MultiPhotoImageView
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter
import com.tencent.wework.common.views.recyclerview.BaseViewHolder

class PermissionMemberListAdapter : BaseRecyclerViewAdapter() {
    /**
     * Kinds of member, read from CustomerItem.itemType by getDefaultIcon; only DEP changes the
     * fallback avatar.
     */
    object ItemType {
        const val USER = 0
        const val DEP = 1
        const val GROUP = 2
    }

    /**
     * View-type codes; the same values are compared with viewType here and with
     * BaseAdapterItem.type in setData, so an item's type must be one of these to be drawn.
     */
    companion object {
        const val CUSTOMER_ITEM = 1
        const val CUSTOMER_ITEM_HEADER = 2
        const val ADD_MEMBER = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Unknown view types leave vh unset, so reading it throws
        lateinit var vh: ViewHolder
        when (viewType) {
            CUSTOMER_ITEM -> vh = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mail_perm_member_item, parent, false), this, viewType)
            PermissionMemberListAdapter.CUSTOMER_ITEM_HEADER -> vh = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.common_list_item_index_header, parent, false), this, viewType)
            PermissionMemberListAdapter.ADD_MEMBER -> vh = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.doc_permission_add_member_item, parent, false), this, viewType)
        }
        return vh
    }

    class ViewHolder(itemView: View?, adapter: BaseRecyclerViewAdapter?, viewType: Int) : BaseViewHolder(itemView, adapter, viewType) {
        /**
         * Each view type registers only the ids in its own layout; getView in setData can only
         * return views registered here, so new views need an installView call for the matching
         * type.
         */
        init {
            when (viewType) {
                PermissionMemberListAdapter.CUSTOMER_ITEM -> {
                    installView(R.id.photo)
                    installView(R.id.name)
                    installView(R.id.detailInfo)
                    installView(R.id.item_layout)
                    installView(R.id.divider)
                    installView(R.id.whole_divider)
                    installView(R.id.perm_layout)
                    installView(R.id.permInfo)
                }
                PermissionMemberListAdapter.CUSTOMER_ITEM_HEADER -> {
                    installView(R.id.item_header)
                }
                PermissionMemberListAdapter.ADD_MEMBER -> {
                    installView(R.id.title)
                    installView(R.id.add_btn)
                    installView(R.id.add_image)
                }
            }
        }

        override fun setData(prev: BaseAdapterItem<*>?, curr: BaseAdapterItem<*>?, next: BaseAdapterItem<*>?) {
            // A null item or an unknown type leaves the row as it was; a type that does not match
            // the item's class also returns without binding.
            when (curr?.type) {
                PermissionMemberListAdapter.CUSTOMER_ITEM -> {
                    if (curr !is CustomerItem) return
                    val item = curr
                    getView<MultiPhotoImageView>(R.id.photo).setDefaultAvataRes(getDefaultIcon(curr))
                    getView<MultiPhotoImageView>(R.id.photo).setPhotoUrl(item.iconRes)
                    getView<TextView>(R.id.name).setText(item.name)

                    getView<LinearLayout>(R.id.perm_layout).visibility = View.VISIBLE
                    // Only flag == 1 shows the browse label; any other flag, or a missing
                    // permissionItem, shows the modify label.
                    getView<TextView>(R.id.permInfo).setText(if(item.permissionItem?.flag == 1) WwUtil.getString(R.string.tcnt_doc_permission_browse) else WwUtil.getString(R.string.tcnt_doc_permission_modify))
                    if (item.detailInfo.isNotEmpty()) {
                        getView<TextView>(R.id.detailInfo).visibility = View.VISIBLE
                        getView<TextView>(R.id.detailInfo).setText(item.detailInfo)
                    } else {
                        getView<TextView>(R.id.detailInfo).visibility = View.GONE
                    }

                    // Divider depends on the following row: another member gets the inset divider,
                    // while a header, the end of the list (next is null) or any other item gets
                    // the full-width divider. For example, members A, B and then a header give A
                    // an inset line and B a full line.
                    if (next is CustomerItemHeader) {
                        getView<View>(R.id.divider).visibility = View.GONE
                        getView<View>(R.id.whole_divider).visibility = View.VISIBLE
                    } else if (next is CustomerItem) {
                        getView<View>(R.id.divider).visibility = View.VISIBLE
                        getView<View>(R.id.whole_divider).visibility = View.GONE
                    } else {
                        getView<View>(R.id.divider).visibility = View.GONE
                        getView<View>(R.id.whole_divider).visibility = View.VISIBLE
                    }

                }
                PermissionMemberListAdapter.CUSTOMER_ITEM_HEADER -> {
                    if (curr !is CustomerItemHeader) return
                    getView<TextView>(R.id.item_header).setText(curr.name)
                }
                PermissionMemberListAdapter.ADD_MEMBER -> {
                    if (curr !is AddMemberItem) return
                    getView<TextView>(R.id.title).setText(curr.title)
                }
            }

        }

        /**
         * Departments get the group placeholder avatar; USER, GROUP and any other value keep the
         * single-contact placeholder.
         */
        private fun getDefaultIcon(item: CustomerItem): Int {
            var res = R.drawable.contact_avatar_default
            when (item.itemType) {
                ItemType.DEP -> res = R.drawable.contact_group_avatar_default
            }
            return res
        }

    }

}
