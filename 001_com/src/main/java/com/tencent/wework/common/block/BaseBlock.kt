/*
 * Builds a tree of UI blocks that share one manager: each block forwards onCreate, onResume,
 * onPause and onDestroy to its children in add order, and onCreate takes context and activity from
 * the given root view before creating the children and calling initListeners.
 */
package com.tencent.wework.common.block

import android.content.Context
import android.view.View
import androidx.annotation.CallSuper
import com.tencent.wework.common.controller.SuperActivity

/**
 * 界面块，用于将界面抽象成更细粒度组件，更易维护
 */
abstract class BaseBlock {
    /**
     * 上下文
     */
    var context: Context? = null
        protected set

    /**
     * 所在的SuperActivity
     */
    var activity: SuperActivity? = null

    /**
     * 所隶属的模块的根视图
     */
    private var rootView: View? = null

    /**
     * 父级容器，方便知道从哪添加的
     */
    var parentBlock: BaseBlock? = null

    /**
     * 子块
     */
    private val blockList: ArrayList<BaseBlock> = ArrayList()

    /**
     * 集中管理块在工作单元，向下通知
     */
    var blockManager: BaseBlockManager? = null

    /**
     * 设置工作单元，向下通知必要的事件
     */
    fun addBlock(block: BaseBlock) {
        block.parentBlock = this
        // The manager is copied when the child is added, so if the parent is registered with its
        // manager after its children are added, the children's blockManager and whiteBoard stay
        // null.
        block.blockManager = blockManager
        // The child is created here only if this block has already run onCreate; otherwise the
        // loop in onCreate creates it later.
        rootView?.apply {
            block.onCreate(this)
        }
        blockList.add(block)
    }

    val whiteBoard: WhiteBoard?
        get() = blockManager?.whiteBoard

    @CallSuper
    open fun onCreate(rootView: View) {
        this.rootView = rootView
        this.context = rootView.context
        // Throws ClassCastException unless the root view's context is a SuperActivity.
        this.activity = context as SuperActivity
        for (block in blockList) {
            block.onCreate(rootView)
        }
        // Runs after all children are created, so in BaseUiBlock it runs before blockRootView is
        // looked up.
        initListeners()
    }

    protected open fun initListeners() {}

    @CallSuper
    open fun onResume() {
        for (block in blockList) {
            block.onResume()
        }
    }

    @CallSuper
    open fun onPause() {
        for (block in blockList) {
            block.onPause()
        }
    }

    @CallSuper
    open fun onDestroy() {
        for (block in blockList) {
            block.onDestroy()
        }
    }

    open fun onTPFEvent(
        topic: String?,
        msgCode: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?
    ) {
    }

}
