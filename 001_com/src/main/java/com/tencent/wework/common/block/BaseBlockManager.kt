/*
 * Owns the ordered top-level blocks of one screen: subclasses register them in loadBlocks during
 * construction, onCreate stores the WhiteBoard and creates each block, and lifecycle and
 * onTPFEvent calls reach every block in add order. Blocks are also indexed by their exact runtime
 * class for lookup.
 */
package com.tencent.wework.common.block

import android.view.ViewGroup
import com.tencent.wework.common.utils.WwUtil

/**
 * 界面块工作单元,便于集中管理各个UI界面块，它是演出的舞台，里面有什么角色都是安排好的，除特殊情况外，如明星血崩、剧团不开心，不好随意改组合（即频繁添加删除界面块）
 *
 * @param type 用于区分同一业务不同场景而产生的不同界面布局
 */
abstract class BaseBlockManager(val type: Int) {

    var whiteBoard: WhiteBoard? = null

    /**
     * 所有块
     */
    private val blockList: ArrayList<BaseBlock> = ArrayList()

    /**
     * 所有块，键值对，方便查找
     */
    private val blockMap: LinkedHashMap<Class<out BaseBlock>, ArrayList<BaseBlock>> =
        LinkedHashMap()

    init {
        // Runs in the base constructor, before a subclass's own property initializers, so
        // loadBlocks cannot rely on those properties.
        loadBlocks()
    }

    /**
     * 排戏，设置界面块的顺序以及添加增删改某些界面块
     */
    abstract fun loadBlocks()

    /**
     * 建房，初始化块所需的UI
     */
    fun onCreate(whiteBoard: WhiteBoard, rootView: ViewGroup) {
        this.whiteBoard = whiteBoard
        rootView.apply {
            for (block in blockList) {
                block.onCreate(this)
            }
        }
    }

    /**
     * 设置工作单元，向下通知必要的事件
     */
    fun addBlock(block: BaseBlock) {
        block.blockManager = this
        blockList.add(block)
        // The key is the runtime class, so a subclass instance is not found under its parent
        // class.
        if (WwUtil.isEmpty(blockMap[block::class.java])) {
            blockMap[block::class.java] = ArrayList()
        }
        blockMap[block::class.java]?.add(block)
    }

    fun onDestroy() {
        for (block in blockList) {
            block.onDestroy()
        }
        // Only the map is cleared, so getTargetUiBlock then returns null while blockList still
        // holds the blocks.
        blockMap.clear()
    }

    /**
     * 通知所有块
     */
    fun onPause() {
        for (block in blockList) {
            block.onPause()
        }
    }

    /**
     * 通知所有块
     */
    fun onResume() {
        for (block in blockList) {
            block.onResume()
        }
    }

    fun onTPFEvent(
        topic: String?,
        msgCode: Int,
        arg1: Int,
        arg2: Int,
        obj: Any?
    ) {
        for (block in blockList) {
            block.onTPFEvent(topic, msgCode, arg1, arg2, obj)
        }
    }

    fun getTargetUiBlock(blockKey: Class<out BaseBlock>): BaseBlock? {
        if (!WwUtil.isEmpty(blockMap[blockKey])) {
            // If two blocks of the same class were added, the one added first is returned.
            return blockMap[blockKey]!![0]
        }
        return null
    }

}
