/*
 * Turns a list fragment into a self-contained screen driven by one Parcelable parameter. The
 * refresh parameter is read lazily from the hosting activity's intent. The subclass's requestData
 * and loadMoreData are wrapped in an anonymous repository inside an anonymous view model, which
 * initViewModel hands to the base list. The companion builds the Intent that opens
 * BaseContentActivity with the parameter and the fragment's class name, under the same "type" key
 * the lazy read uses.
 */
package com.tencent.wework.common.list.easy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tencent.wework.common.list.BaseContentActivity
import com.tencent.wework.common.list.LoadMoreDirection
import kotlin.reflect.KClass

abstract class BoostListFragment<PARAM : Parcelable, DATA> : EasyListFragment<PARAM, DATA>() {
    val EXTRA_PARAM = "type"
    /**
     * Read on first use, so the fragment must be attached by then; a null activity or a missing
     * extra under "type" throws NullPointerException.
     */
    val initParam: PARAM by lazy {
        (this.activity!!.intent.getParcelableExtra(EXTRA_PARAM) ?: let {
            null
        })!!
    }

    override fun refreshParam(): PARAM {
        return initParam
    }

    /**
     * Load-more calls therefore pass a null request, leaving only the stored offset to tell pages
     * apart unless a subclass overrides this.
     */
    override fun loadMoreParam(scrollDirection: LoadMoreDirection): PARAM? {
        return null
    }

    abstract fun requestData(
        request: PARAM,
        requestCallBack: Callback12<DATA>,
        errorCallBack: Callback22<Int?, Any?>
    )

    abstract fun loadMoreData(
        request: PARAM?,
        offset: Any?,
        requestCallBack: Callback12<DATA>,
        errorCallBack: Callback22<Int?, Any?>
    )

    /**
     * Kept because inside the anonymous objects below, this would mean the object, not the
     * fragment.
     */
    val fragment = this
    /**
     * Built once per fragment instance; its repository just forwards both calls and their
     * callbacks to the fragment.
     */
    val simpleViewModel by lazy {
        object : EasyViewModel<PARAM, DATA>() {
            override fun initEaysRepository(): EasyRepository<PARAM, DATA> {
                return object : EasyRepository<PARAM, DATA>() {
                    override fun requestData(
                        request: PARAM,
                        requestCallBack: Callback12<DATA>,
                        errorCallBack: Callback22<Int?, Any?>
                    ) {
                        fragment.requestData(request, requestCallBack, errorCallBack)
                    }

                    override fun loadMoreData(
                        request: PARAM?,
                        offset: Any?,
                        requestCallBack: Callback12<DATA>,
                        errorCallBack: Callback22<Int?, Any?>
                    ) {
                        fragment.loadMoreData(request, offset, requestCallBack, errorCallBack)
                    }
                }
            }
        }
    }


    /**
     * Null leaves the root view's background as it is.
     */
    open fun getListBackgroundColor(): Int? {
        return null
    }

    final override fun initViewModel(): EasyViewModel<PARAM, DATA> {
        return simpleViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
            ?.let() {
                it.apply {
                    getListBackgroundColor()?.let {
                        setBackgroundColor(it)
                    }
                }
            }
    }

    companion object {
        private const val EXTRA_PARAM = "type"

        fun <PARAM : Parcelable, DATA, T : BoostListFragment<PARAM, DATA>> obtainIntent(
            context: Activity,
            param: PARAM,
            fragment: KClass<T>
        ): Intent {
            return Intent(context, BaseContentActivity::class.java).apply {
                putExtra(EXTRA_PARAM, param)
                putExtra("fragment_class", fragment.java.name)
            }
        }

        /**
         * Same as the first overload, plus the boolean flag under oritation_to_user.
         */
        fun <PARAM : Parcelable, DATA, T : BoostListFragment<PARAM, DATA>> obtainIntent(
            context: Activity,
            param: PARAM,
            fragment: KClass<T>,
            isOritationToUser: Boolean
        ): Intent {
            return Intent(context, BaseContentActivity::class.java).apply {
                putExtra(EXTRA_PARAM, param)
                putExtra("fragment_class", fragment.java.name)
                putExtra("oritation_to_user", isOritationToUser)
            }
        }
    }
}
