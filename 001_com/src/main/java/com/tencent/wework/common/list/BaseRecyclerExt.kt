/*
 * Lets a BaseRecyclerCell reach its neighbours through the adapter's cells list and fetch
 * ViewModels scoped to its host activity or one of that activity's fragments, falling back to
 * GlobalScopeLifecycle's top activity when the RecyclerView's context does not fit.
 */
package com.tencent.wework.common.list

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.tencent.wework.common.utils.GlobalScopeLifecycle

fun BaseRecyclerCell<*>.preCell(): BaseRecyclerCell<*>? {
    // A cell missing from cells gives a null index, so getItem receives -1, just as it does for
    // the first cell; a cell at index 2 asks for item 1.
    val index = adapter?.cells?.indexOf(this)?.takeIf { it >= 0 }
    return adapter?.getItem(index?.let { it - 1 } ?: -1)
}

fun BaseRecyclerCell<*>.nextCell(): BaseRecyclerCell<*>? {
    val index = adapter?.cells?.indexOf(this)?.takeIf { it >= 0 }
    return adapter?.getItem(index?.let { it + 1 } ?: -1)
}

fun <VM : ViewModel> BaseRecyclerCell<*>.viewModelOfActivity(viewModelClass: Class<VM>): VM? {
    return (recyclerView?.context?.takeIf { it is ViewModelStoreOwner }
            ?: GlobalScopeLifecycle.getTopActivity())
        ?.let { it as? ViewModelStoreOwner }
        ?.let { ViewModelProvider(it).get(viewModelClass) }
}

fun <VM : ViewModel> BaseRecyclerCell<*>.viewModelOfFragment(viewModelClass: Class<VM>, fragmentTag: String? = null, fragmentId: Int? = null, fragmentClass: Class<out Fragment>? = null): VM? {
    val context = recyclerView?.context as? Activity
                ?: GlobalScopeLifecycle.getTopActivity() ?: return null
    val frags = (context as? FragmentActivity)?.supportFragmentManager ?: return null
    // Selectors are tried in the order tag, id, class; when none is given, the first fragment in
    // the manager's list is used.
    val fragment = if (!fragmentTag.isNullOrEmpty()) {
        frags.findFragmentByTag(fragmentTag)
    } else if (fragmentId != null) {
        frags.findFragmentById(fragmentId)
    } else if (fragmentClass != null) {
        frags.fragments.firstOrNull { fragmentClass.isInstance(it) }
    } else frags.fragments.firstOrNull()
    return (fragment?.let { ViewModelProvider(it).get(viewModelClass) })
}
