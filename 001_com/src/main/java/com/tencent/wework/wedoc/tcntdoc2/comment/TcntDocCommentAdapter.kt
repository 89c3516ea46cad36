/*
 * Keeps a flat list of comment cells for a RecyclerView, where each main comment has a main cell
 * and, while its replies are expanded, their sub cells follow right after it. mainComments mirrors
 * the main cells in display order, and the methods that add, archive or remove comments update
 * both lists together before reporting the main list to the listener. New comments carry temporary
 * anchor and comment ids: addComment uses newAnchorIndexMap to decide whether a comment is a new
 * main comment or a reply, and updateCommentByTempId later merges server data into the comment it
 * finds.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment

import android.text.TextUtils
import com.tencent.wework.common.list.BaseRecyclerAdapter
import com.tencent.wework.common.utils.Log
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocBaseCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocEmptyCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocMainCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocSubCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener

class TcntDocCommentAdapter(private val listener: TcntDocCommentCellListener) : BaseRecyclerAdapter<TcntDocBaseCommentCell>() {
  companion object {
    private const val TAG = "TcntDocCommentAdapter"
  }

  /**
   * 从web带过来的全局评论数
   */
  var globalCommentNumFromWeb: Int = 0

  /**
   * 从web带过来的划线评论数
   */
  var inlineCommentNumFromWeb: Int = 0

  /**
   * 新增一条评论后，返回是有新的锚点id，此时不知道在列表放在什么位置
   *
   * key: anchorId
   * value: index
   */
  var newAnchorIndexMap = HashMap<String, Int>()

  /**
   * 主评论列表
   */
  var mainComments = ArrayList<TcntDocComment>()

  /**
   * 是否是归档列表
   */
  var isArchivePanel = false

  /**
   * Built once and reused, so removeEmptyCell removes the same instance that addEmptyCell
   * inserted.
   */
  private val emptyCell: TcntDocEmptyCommentCell by lazy {
    TcntDocEmptyCommentCell(TcntDocComment(), listener)
  }

  /**
   * Rebuilds every cell from scratch as collapsed main cells, so any sub cells that were showing
   * are dropped.
   */
  fun setData(array: ArrayList<TcntDocComment>) {
    cells.clear()
    mainComments.clear()
    mainComments.addAll(array)
    if (mainComments.size > 1) {
      // 根据锚点是否有文字排序, 没有锚点文字的在前, 其余保留原始顺序
      mainComments.sortBy { if (!TextUtils.isEmpty(it.anchorText)) 1 else 0 }
    }
    for (item in mainComments) {
      cells.add(TcntDocMainCommentCell(item, listener))
    }
    listener.onCommentAmountChange(mainComments)
  }

  /**
   * position is the main cell's index, and replies are inserted directly after it in the given
   * order.
   */
  fun addSubComments(position: Int, list: List<TcntDocComment>) {
    val cells = ArrayList<TcntDocBaseCommentCell>()
    list.forEach {
      cells.add(TcntDocSubCommentCell(it, listener))
    }
    addAll(position + 1, cells)
  }

  /**
   * 评论取消归档
   */
  fun unArchiveComment(cell: TcntDocBaseCommentCell) {
    // 同 archiveComment
    archiveComment(cell)
  }

  /**
   * 评论归档
   */
  fun archiveComment(cell: TcntDocBaseCommentCell) {
    // Only main comments leave mainComments. A sub comment is left in place and only logged.
    if (cell.data.isMain) {
      mainComments.remove(cell.data)
      if (cell.data.isSubCommentShowing) {
        // 删除主评论及其展开的子评论
        val index = indexOf(cell)
        if (index > -1) {
          // The range starts at the main cell and is sized by subCommentCount, so it also covers
          // the reply cells shown under it.
          remove(index, index + cell.data.subCommentCount)
        } else {
          Log.w(TAG, "archiveComment", "cell is not in cells", cell.data.commentId)
        }
      } else {
        // 子评论没展开，直接删除
        remove(cell)
      }
    } else {
      // 子评论不能归档
      Log.w(TAG, "archiveComment", "cannot archive sub comment", cell.data.commentId)
    }

    notifyDataSetChanged()
    listener.onCommentAmountChange(mainComments)
  }

  /**
   * 删除一条评论
   */
  fun removeComment(cell: TcntDocBaseCommentCell) {
    if (cell.data.isMain) {
      // 主评论
      if (cell.data.subComments.isEmpty()) {
        // 没有子评论，直接删除
        mainComments.remove(cell.data)
        remove(cell)
      } else {
        // 有子评论，需要将第一条子评论提成上来
        val index = mainComments.indexOf(cell.data)
        if (index > -1) {
          val comment = cell.data.subComments.first()
          cell.data.subComments.removeAt(0)
          comment.isMain = true
          comment.subComments = cell.data.subComments
          // 新的主评论身上带上老的展开状态
          comment.isSubCommentShowing = comment.subComments.isNotEmpty() && cell.data.isSubCommentShowing
          // 新的主评论身上带上老的锚点文本
          comment.anchorText = cell.data.anchorText
          mainComments[index] = comment
          if (cell.data.isSubCommentShowing) {
            // 展开需要把旧的子评论对应的cell去掉
            val cellIndex = indexOf(cell)
            if (cellIndex > -1) {
              // When replies are expanded, the cell right after the main cell belongs to the
              // promoted reply, which now lives in the reused main cell.
              remove(cellIndex + 1)
            }
          }
          // The existing main cell is rebound to the promoted comment instead of being replaced,
          // so it keeps its position in cells.
          cell.updateData(comment)
        }
      }
    } else {
      // 子评论
      cell.data.parentComment?.subComments?.remove(cell.data)
      remove(cell)
    }
    notifyDataSetChanged()
    listener.onCommentAmountChange(mainComments)
  }

  /**
   * 新增一条评论
   */
  fun addComment(data: TcntDocComment): Int {
    // A temp anchor id recorded in newAnchorIndexMap means a brand-new anchor, so the comment
    // becomes a main comment. Any other id is treated as a reply to an existing anchor.
    return if (newAnchorIndexMap.containsKey(data.tempAnchorId)) {
      addMainComment(data)
    } else {
      addSubComment(data)
    }
  }

  /**
   * 新增主评论
   */
  private fun addMainComment(data: TcntDocComment): Int {
    data.isMain = true

    val cell = TcntDocMainCommentCell(data, listener)
    var added = -1
    if (cells.isEmpty()) {
      mainComments.add(0, data)
      add(cell)
      added = 0
    } else {
      // The recorded value is an index into mainComments. Example: map {"a1"→2}, and
      // mainComments[2] has id "c3", whose cell is at 6 because of expanded replies. The new
      // comment goes to mainComments[2] and to cells[6], and the method returns 2.
      val newAnchorIndex = newAnchorIndexMap[data.anchorId] ?: -1
      if (newAnchorIndex > -1) {
        // 更新mainComments数据
        if (newAnchorIndex < mainComments.size) {
          val commentId = mainComments[newAnchorIndex].commentId
          val index = cells.indexOfFirst {
            it is TcntDocMainCommentCell && it.data.commentId == commentId
          }
          if (index > -1) {
            mainComments.add(newAnchorIndex, data)
            add(index, cell)
            added = newAnchorIndex
          } else {
            Log.w(TAG, "addMainComment", "cannot find main cell by commentId", commentId, newAnchorIndex)
          }
        }
        // The entry is dropped whenever an index was recorded, even if the insert failed, so each
        // recorded index is used at most once.
        newAnchorIndexMap.remove(data.anchorId)
      } else {
        Log.w(TAG, "addMainComment", "newAnchorIndex is -1, comment=", data.anchorId, data.commentId)
      }
    }
    notifyDataSetChanged()
    listener.onCommentAmountChange(mainComments)

    return added
  }

  /**
   * 新增子评论
   */
  private fun addSubComment(data: TcntDocComment): Int {
    val tempAnchorId = data.tempAnchorId

    // 查找锚点对应的主评论cell
    var index = cells.indexOfFirst {
      it is TcntDocMainCommentCell && it.data.anchorId == tempAnchorId
    }
    if (index > -1) {
      val parentCell = cells[index]
      data.parentComment = parentCell.data
      // New replies are placed first in the parent's subComments, which matches the cell inserted
      // right after the parent.
      parentCell.data.subComments.add(0, data)

      // index + 1 就是新子评论在列表的位置
      index++

      // 子评论展开时直接插入子评论cell
      if (parentCell.data.isSubCommentShowing) {
        add(index, TcntDocSubCommentCell(data, listener))
      } else {
        // 如果不展开，就帮用户展开
        listener.onCommentNumClick(parentCell)
      }
    } else {
      Log.w(TAG, "addSubComment: anchorId not found", tempAnchorId)
    }

    return index
  }

  /**
   * 通过tempId查找并更新评论
   */
  fun updateCommentByTempId(data: TcntDocComment): TcntDocComment? {
    var result: TcntDocComment? = null
    // Searches the visible cells first, matching both temp ids. If nothing is found, it searches
    // the replies of the main comment whose anchorId equals the temp anchor id.
    val cell = findCellByTempId(data.tempAnchorId, data.tempCommentId)
    if (cell == null) {
      // 找不到cell时，在主评论的子评论中查找
      val newComment = findDataInSubCommentsByTempId(data.tempAnchorId, data.tempCommentId)
      if (newComment != null) {
        newComment.update(data)
        result = newComment
      }
    } else {
      cell.data.update(data)
      // Only a visible cell is rebound. A reply found in the data alone is updated without
      // touching any cell.
      cell.updateData(cell.data)
      result = cell.data
    }

    return result
  }

  /**
   * 通过评论查找cell
   */
  fun findCellByCommentId(commentId: String): TcntDocBaseCommentCell? {
    // Returns the first match across both main and sub cells, or null.
    return cells.firstOrNull {
      it.data.commentId == commentId
    }
  }

  /**
   * 通过临时id查找评论cell
   */
  private fun findCellByTempId(tempAnchorId: String, tempCommentId: String): TcntDocBaseCommentCell? {
    return cells.firstOrNull {
      it.data.tempCommentId == tempCommentId &&
          it.data.tempAnchorId == tempAnchorId
    }
  }

  /**
   * 通过一个临时id匹配上已存在的评论
   */
  private fun findDataInSubCommentsByTempId(tempAnchorId: String, tempCommentId: String): TcntDocComment? {
    val cell = mainComments.firstOrNull {
      it.anchorId == tempAnchorId
    } ?: return null
    return cell.subComments.firstOrNull {
      it.tempCommentId == tempCommentId
    }
  }

  fun addEmptyCell() {
    add(emptyCell)
  }

  fun removeEmptyCell() {
    remove(emptyCell)
  }
}
