/*
 * Extends BaseBlock with a root view that the constructor chooses one of three ways to get: looked
 * up by id, passed in directly, or inflated from a ViewStub and then looked up by the inflated id.
 * onCreate resolves that view after the base class has created the children and called
 * initListeners, and only then calls initViews. Subclasses should therefore use blockRootView only
 * from initViews onward.
 */
package com.tencent.wework.common.block

import android.view.View
import com.tencent.wework.common.utils.ViewUtil

/**
 * 界面块
 */
abstract class BaseUiBlock : BaseBlock {

    /**
     * 获取视图的方式
     */
    private var viewInflateType: Int = 0

    /**
     * Stays -1 unless the id constructor is used.
     */
    private var id: Int = -1

    /**
     * ViewStub的Id
     */
    private var viewStubId: Int = 0

    private var inflatLayoutResId: Int = 0

    private var inflatedViewId: Int = 0

    var blockRootView: View? = null

    /**
     * 当前界面块判断当前是否可见,有时块有自己的可见性，而UI块ViewGroup有自己的可见性
     */
    open fun isBlockRootViewVisible(): Boolean = true

    private constructor()

    /**
     * 由xml写
     */
    constructor(id: Int) : this() {
        this.id = id
        this.viewInflateType =
            VIEW_INFLATE_TYPE_ID
    }

    /**
     * 代码构建
     */
    constructor(view: View) : this() {
        this.blockRootView = view
        this.viewInflateType =
            VIEW_INFLATE_TYPE_VIEW
    }

    /**
     * 利用ViewStub懒加载
     *
     * @param viewStubId       ViewStub的Id
     * @param inflatedViewId   ViewStub加载后视图的Id
     * @param inflatLayoutResId ViewStub需要加载的layout资源id
     */
    constructor(viewStubId: Int, inflatedViewId: Int, inflatLayoutResId: Int) {
        this.viewInflateType =
            VIEW_INFLATE_TYPE_VIEW_STUB
        this.viewStubId = viewStubId
        this.inflatLayoutResId = inflatLayoutResId
        this.inflatedViewId = inflatedViewId
    }

    override fun onCreate(rootView: View) {
        super.onCreate(rootView)
        // The VIEW type has no branch, so the view passed to the constructor is kept as it is.
        when (viewInflateType) {
            VIEW_INFLATE_TYPE_ID ->
                blockRootView = rootView.findViewById(id)

            VIEW_INFLATE_TYPE_VIEW_STUB -> {
                ViewUtil.inflateViewStub(rootView, viewStubId, inflatedViewId, inflatLayoutResId)
                // The lookup is made under rootView, so inflatedViewId must match the id the
                // inflated view ends up with; otherwise blockRootView is null.
                blockRootView = rootView.findViewById(inflatedViewId)
            }
        }
        initViews()
    }

    protected open fun initViews() {}

    /**
     * 设置界面块的可见性
     *
     * @param isVisible 是否可见
     */
    open fun setBlockViewVisibility(isVisible: Boolean) {
        // blockRootView may still be null here if onCreate has not run or the lookup failed.
        ViewUtil.setViewVisibility(blockRootView, isVisible)
    }

    companion object {
        /**
         * 界面块获取View的方法
         * 它的优点在于可以自己控制界面块的加载
         *
         */

        /**
         * id
         */
        const val VIEW_INFLATE_TYPE_ID = 0

        /**
         * view构造视图
         */
        const val VIEW_INFLATE_TYPE_VIEW = 1

        /**
         * ViewStub加载
         */
        const val VIEW_INFLATE_TYPE_VIEW_STUB = 2
    }
}
