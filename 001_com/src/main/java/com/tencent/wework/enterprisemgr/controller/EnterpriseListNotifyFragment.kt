package com.tencent.wework.enterprisemgr.controller

import android.view.View
import android.widget.AdapterView
import com.tencent.wework.common.views.SlideMenu

/**
 * The enterprise list in the main page's slide menu: the user's enterprises with their unread
 * message counts, as on the enterprise list page, opened as a sub page. Tapping an enterprise
 * handles it as the list page does and then tells the main page the menu's content is done with.
 */
class EnterpriseListNotifyFragment : EnterpriseListFragment() {

    private var slideMenuListener: SlideMenu.OnSlideMenuInteractionListener? = null

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        super.onItemClick(parent, view, position, id)
        slideMenuListener?.onHideSlideMenuFragment()
    }

    companion object {
        fun newInstance(listener: SlideMenu.OnSlideMenuInteractionListener): EnterpriseListNotifyFragment {
            val fragment = EnterpriseListNotifyFragment()
            fragment.slideMenuListener = listener
            fragment.setIsSubPage(true)
            return fragment
        }
    }
}
