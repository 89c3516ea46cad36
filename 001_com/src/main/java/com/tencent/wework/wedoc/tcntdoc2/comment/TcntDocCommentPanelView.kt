/*
 * Shows a slide-up panel that lists a document's comments and holds an input box for adding or
 * editing one. Actions go out through a TcntDocCommentPanelListener, and results the web side
 * pushes back are applied through notifyCommentAction. setData fills the adapter and showPanel
 * animates the container in. The send button then calls docAddComment or docEditComment, depending
 * on actionType and editingAnchorId. Keyboard show and hide events from onKeyboardStateChanged
 * save or restore the global draft and reset the editing target. TopBarTouchListener lets a
 * downward drag move the container and dismiss the panel.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.veltevio.wxwork.R
import com.rockerhieu.emojicon.EmojiconEditText
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.ThreadUtils
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.ViewUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.setting.views.CommonItemButton
import com.tencent.wework.statistics.SS
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocBaseCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocMainCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentCellListener
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocCommentPanelListener
import com.tencent.wework.wedoc.utils.CommentsEditBarHelper

/**
 * Implements the cell and edit-bar callbacks so cells and CommentsEditBarHelper report back here.
 * The context must be an Activity, because the init block casts it unconditionally.
 */
class TcntDocCommentPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener, TcntDocCommentCellListener, CommentsEditBarHelper.ICommentsEditState {

    companion object {

        private const val SCROLL_TO_POSITION_DELAY = 250L

        private const val TAG = "TcntDocCommentListView"

        //点击评论气泡，新增评论
        private const val GLOBAL_COMMENT_ANCHOR_ID = "new-comment"
        /**
         * Chooses which listener method the send button calls: REPLY adds a comment at
         * editingAnchorId, EDIT replaces the content of editingCommentId.
         */
        private const val ACTION_TYPE_REPLY = 0 // 回复，新增
        private const val ACTION_TYPE_EDIT = 1 //编辑，修改


        private const val MENU_ID_REPLY = 1
        private const val MENU_ID_EDIT = 2
        private const val MENU_ID_ARCHIVE = 3
        private const val MENU_ID_DELETE = 4
        private const val MENU_ID_UN_ARCHIVE = 5

        /**
         * Computed once when the class loads. A downward drag released at or beyond this distance
         * hides the panel. Example: screen 2000 px, status bar 80 px and dp120 = 360 px give (2000
         * - 80 - 360) / 2 = 780 px.
         */
        private val TOUCH_ANIM_THRESHOLD = (WwUtil.getScreenHeight() - WwUtil.getStatusBarHeight() - WwUtil.getDimen(R.dimen.dp120)) / 2

        private const val ANIM_DURATION = 200L
    }

    /**
     * Restored to the status bar when the hide animation ends; the alpha color is applied while
     * the panel is shown.
     */
    private var statusBarColor: Int = WwUtil.getColor(R.color.top_bar_bacground_color)
    private var statusBarColorAlpha80 = WwUtil.getColor(R.color.status_bar_color_alpha_20)

    /**
     * One instance is shared by the top line, the title, the empty view and, during a pull-down,
     * the list, so its lastY state is shared across them.
     */
    private val touchListener = TopBarTouchListener()

    private var docId: String = ""

    /**
     * 当前编辑的评论锚点，全局评论为GLOBAL_COMMENT_ANCHOR_ID
     */
    private var editingAnchorId: String = GLOBAL_COMMENT_ANCHOR_ID
    /**
     * Read only when actionType is ACTION_TYPE_EDIT, to update the cell locally and to name the
     * comment being edited.
     */
    private var editingCell: TcntDocBaseCommentCell? = null
    private var editingCommentId: String = ""

    /**
     * Reset to ACTION_TYPE_REPLY whenever the keyboard closes outside an @-user insert.
     */
    private var actionType = ACTION_TYPE_REPLY

    /**
     * @地址簿时，键盘弹起不能触发键盘的关闭逻辑
     */
    private var isAtUserInserting = false

    /**
     * onlyInput hides the list and makes send or keyboard close dismiss the whole panel;
     * isArchivePanel hides the input and switches the empty-state texts.
     */
    private var onlyInput = false //仅显示评论输入框
    private var isArchivePanel = false

    /**
     * Set when the hide animation starts and cleared when it ends, so repeated hidePanel calls
     * during the slide-down do nothing.
     */
    private var isInAnimateDown = false

    var hasEditPermission = false


    private lateinit var topLine: View
    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var inputContainer: View
    private lateinit var editText: EmojiconEditText
    private lateinit var btnSend: CommonItemButton
    private lateinit var emptyContainer: View
    private lateinit var container: View
    private lateinit var recyclerViewContainer: View
    private lateinit var emptyImageView: ImageView
    private lateinit var emptyTipView: TextView

    private lateinit var adapter: TcntDocCommentAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var commentEditHelper: CommentsEditBarHelper

    private var panelListener: TcntDocCommentPanelListener? = null

    init {
        // Attaches the layout to this view, so the findViewById calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.tcnt_doc_comment_panel_view, this)

        topLine = findViewById(R.id.comment_list_top_line)
        title = findViewById(R.id.comment_list_title)
        recyclerView = findViewById(R.id.comment_list)
        inputContainer = findViewById(R.id.tcnt_doc_comment_input_container)
        editText = findViewById(R.id.tcnt_doc_comments_edit)
        btnSend = findViewById(R.id.tcnt_comments_send)
        emptyContainer = findViewById(R.id.empty_container)
        container = findViewById(R.id.comment_container)
        recyclerViewContainer = findViewById(R.id.recyclerview_container)
        emptyImageView = findViewById(R.id.iv_empty_comment)
        emptyTipView = findViewById(R.id.tcnt_doc_empty_commentTv)

        btnSend.showDivider(false, false)
        btnSend.setBackgroundResource(com.tencent.R.color.white)

        adapter = TcntDocCommentAdapter(this)
        recyclerView.adapter = adapter
        // Hands a pull-down gesture from the list over to the panel drag once the list can no
        // longer scroll.
        layoutManager = object : LinearLayoutManager(context) {
            override fun scrollVerticallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
                val scrolled = super.scrollVerticallyBy(dx, recycler, state)
                // A negative request that was only partly consumed means the list is at its top.
                // For example, dx = -30 and scrolled = -10 give -20 < 0. The drag listener is then
                // installed on the list so the rest of the finger movement moves the container.
                if (dx - scrolled < 0 && recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) { //手指下滑,将触摸事件转移到TopBar上
                    recyclerView.setOnTouchListener(touchListener)
                }
                return scrolled
            }
        }
        recyclerView.layoutManager = layoutManager

        btnSend.setOnClickListener(this)
        // The container acts as the tap-outside area that closes the panel; the input container
        // gets its own listener so taps on it are consumed there.
        container.setOnClickListener(this)
        inputContainer.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {

            }
        })
        topLine.setOnTouchListener(touchListener)
        title.setOnTouchListener(touchListener)
        emptyContainer.setOnTouchListener(touchListener)

        // Casts the context to Activity; construction throws if the context is anything else.
        commentEditHelper = CommentsEditBarHelper(context as Activity,editText)
    }

    fun init(docId: String) {
        this.docId = docId
    }

    /**
     * Also fires when an ancestor's visibility changes. Becoming visible registers this view for
     * text-change callbacks; any other state drops the global draft.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        if (visibility == View.VISIBLE){
            if (context is Activity){
                commentEditHelper.setTextChangedListener(this)
            }
        }else{
            globalCommentCache = ""
        }
    }

    /**
     * Replaces the whole list with the parsed result, updates the title and counts, refreshes the
     * adapter and then decides between the list and the empty view.
     */
    fun setData(data: String) {
        val result = TcntDocCommentParser.parse(data)
        adapter.setData(result.list)
        updateCommentNumFromWeb(result.totalCommentNum, result.globalCommentNumber, result.inlineCommentNumber)
        adapter.notifyDataSetChanged()
        updateEmptyViewVisible()
    }

    fun setWebListener(listener: TcntDocCommentPanelListener) {
        this.panelListener = listener
    }

    /**
     * 全局评论新增文本缓存
     */
    private var globalCommentCache = ""
    private fun loadEditTextCache(anchorId: String) {
//        noop
    }

    /**
     * The container closes the panel; the send button dispatches the typed content according to
     * actionType.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.comment_container -> hidePanel()
            R.id.tcnt_comments_send -> {
                val context = context
                if (context is Activity) {
                    // The edit helper turns the typed text into the JSON payload sent to the web
                    // side.
                    val commentContent = commentEditHelper.buildCommentsResponseJson("")

                    // Cleared before sending so the sent text is not restored as a draft the next
                    // time the keyboard opens.
                    globalCommentCache = ""

                    when (actionType) {
                        ACTION_TYPE_REPLY -> {
                            // The last argument tells the listener whether this is a global
                            // comment rather than one on a text anchor.
                            panelListener?.docAddComment(editingAnchorId, commentContent, GLOBAL_COMMENT_ANCHOR_ID == editingAnchorId)
                        }
                        ACTION_TYPE_EDIT -> {
                            // The edited content is written into the cell's data and redrawn
                            // before the web side is told, so the list changes at once.
                            editingCell?.let {
                                it.data.updateComment(commentContent)
                                it.updateData(it.data)
                            }
                            panelListener?.docEditComment(editingAnchorId, editingCommentId, commentContent)
                        }
                    }
                    editText.setText("")

                    // In input-only mode the whole panel closes after sending; otherwise only the
                    // keyboard is hidden and the list stays.
                    if (onlyInput){
                        hidePanel()
                    }else {
                        WwUtil.hideSoftInput(editText)
                    }
                }
            }
        }
    }

    /**
     * Resets translationY before the slide-up so an earlier drag offset does not remain. The
     * container moves from screen height minus dp120 to 0 while fading in.
     */
    fun showPanel(onlyInput: Boolean, isArchivePanel: Boolean = false, showKeyBoard : Boolean = false) {
        visibility = View.VISIBLE
        this.isArchivePanel = isArchivePanel
        adapter.isArchivePanel = isArchivePanel
        container.translationY = 0f
        container.visibility = View.VISIBLE
        (context as? SuperActivity)?.adjustSystemStatusBar(null, statusBarColorAlpha80)
        val animate = ObjectAnimator.ofFloat(container, "translationY", WwUtil.getScreenHeight().toFloat() - WwUtil.getDimen(R.dimen.dp120), 0f)
        val alphaAnim = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f)
        AnimatorSet().apply {
            playTogether(animate, alphaAnim)
            interpolator = DecelerateInterpolator()
            duration = ANIM_DURATION
            start()
        }
        //评论框回到全局
        if (!isArchivePanel && (onlyInput || showKeyBoard)) {
            editText.requestFocus()
            editingAnchorId = GLOBAL_COMMENT_ANCHOR_ID
            WwUtil.showSoftInput(editText, false)
        }
        this.onlyInput = onlyInput
        ViewUtil.setViewVisibility(recyclerViewContainer, !onlyInput)
        // Archived comments cannot be replied to, so the input row is hidden in archive mode; the
        // list is hidden in input-only mode.
        ViewUtil.setViewVisibility(inputContainer, !isArchivePanel)
        updateView()
    }

    /**
     * Slides from the current translationY, which may be mid-drag, to the container height while
     * fading out. Only when the animation ends are both views set GONE, the listener notified and
     * the status bar color restored.
     */
    fun hidePanel() {
        if (isInAnimateDown) return
        WwUtil.hideSoftInput(editText)
        AnimatorSet().apply {
            val animate = ObjectAnimator.ofFloat(container, "translationY", container.translationY, container.height.toFloat())
            val animateAlpha = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f)
            duration = ANIM_DURATION
            playTogether(animate, animateAlpha)
            interpolator = AccelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    isInAnimateDown = false
                    container.visibility = View.GONE
                    this@TcntDocCommentPanelView.visibility = View.GONE
                    panelListener?.onPanelHidden()
                    (context as? SuperActivity)?.adjustSystemStatusBar(null, statusBarColor)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    isInAnimateDown = true
                }
            })

            start()
        }
    }

    /**
     * Looks only at the first main cell whose anchorId matches, and keeps it only if its commentId
     * also matches. Example: the first cell for anchor "a" has commentId "x" and "y" is requested,
     * so the index is -1 and the toast is shown.
     */
    fun jumpToComment(anchorId: String?, commentId: String?) {
        var index = -1
        if (null != anchorId) {
            index = adapter.cells.indexOfFirst {
                if (it is TcntDocMainCommentCell) {
                    anchorId == it.data.anchorId
                } else false
            }
            if (index > -1) {
                if (adapter.cells[index].data.commentId != commentId) {
                    index = -1
                }
            }
        }
        // The not-found toast appears only when both ids were given; a null or empty id silently
        // scrolls nowhere.
        if (index < 0 && !TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(commentId)) {
            //精确定位失败
            ToastUtil.showToast(R.string.doc_comment_not_found, Toast.LENGTH_SHORT)
        }
        scrollToPosition(index)
    }

    /**
     * A negative position does nothing. Otherwise the list scrolls, and the offset call puts the
     * item's top at the list's top.
     */
    fun scrollToPosition(position: Int, highLight: Boolean = true) {
        if (position >= 0) {
            recyclerView.scrollToPosition(position)
            layoutManager.scrollToPositionWithOffset(position, 0)
            if (highLight) {
                // Posted so the cell's viewHolder is read after the scroll request; if the cell
                // has no bound viewHolder, no highlight is shown.
                ThreadUtils.runOnMainThread({
// 高亮效果（用动画实现）
                    adapter.cells.getOrNull(position)?.viewHolder?.itemView?.let { itemView ->
                        itemView.setBackgroundResource(R.color.doc_comment_highlight_bg_color)
                        // The highlight color stays for 1000 ms, then fades to transparent over
                        // 300 ms.
                        itemView.postDelayed({
                            ValueAnimator.ofArgb(WwUtil.getColor(R.color.doc_comment_highlight_bg_color), Color.TRANSPARENT).apply {
                                addUpdateListener {
                                    val color = it.animatedValue as Int
                                    itemView.setBackgroundColor(color)
                                    // 渐变到透明后恢复默认背景
                                    if (color == Color.TRANSPARENT) {
                                        itemView.setBackgroundResource(R.drawable.mail_doc_comment_bg_selector)
                                    }
                                }
                                duration = 300
                                start()
                            }
                        }, 1000)
                    }
                }, 1)
            }
        }
    }

    /**
     * The state codes are the shown and hidden values named in the branch comments; any other
     * value is ignored.
     */
    fun onKeyboardStateChanged(state: Int) {
        when (state) {
            -3 -> { // 键盘弹起
                // Restores the global draft only when the global anchor is the target; replying to
                // a specific anchor discards it.
                if (GLOBAL_COMMENT_ANCHOR_ID == editingAnchorId) {
                    editText.setText(globalCommentCache)
                    editText.setSelection(editText.text.length)
                }else{
                    globalCommentCache = ""
                }

                // While the keyboard is up, touching the list closes the keyboard.
                recyclerView.setOnTouchListener(object : OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        return WwUtil.hideSoftInput(editText)
                    }
                })

                btnSend.visibility = View.VISIBLE
            }
            -2 -> { // 键盘收起
                // Removes the list touch listener that was installed on keyboard show.
                recyclerView.setOnTouchListener(null)
                adapter.removeEmptyCell()


                // The draft must be saved here, before the reset below clears the text.
                if (GLOBAL_COMMENT_ANCHOR_ID == editingAnchorId) {
                    globalCommentCache = editText.text.toString()
                }
                // isAtUserInserting is true from onBeforeAtUserInsert until 100 ms after the
                // insert. During that time a keyboard close keeps the editing target and text
                // instead of resetting to a global reply.
                if (!isAtUserInserting) {
                    editingAnchorId = GLOBAL_COMMENT_ANCHOR_ID
                    actionType = ACTION_TYPE_REPLY
                    editText.setText("")
                    if (onlyInput) {
                        hidePanel()
                    }
                }
                btnSend.visibility = View.GONE
                editText.requestLayout()
                editText.setHint(R.string.doc_comments_hint)
            }
        }
    }

    /**
     * While the keyboard is shown, a tap on a cell only closes the keyboard.
     */
    override fun onCellClick(cell: TcntDocBaseCommentCell) {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(editText)
            return
        }

        cell.data.apply {
        }
    }

    override fun onAvatarClick(cell: TcntDocBaseCommentCell) {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(editText)
            return
        }

        cell.data.apply {
        }
    }

    /**
     * Sends the cell's current liked state with its anchor and comment ids; the resulting change
     * comes back as NativeLikeComment.
     */
    override fun onLikeClick(cell: TcntDocBaseCommentCell) {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(editText)
            return
        }
        cell.data.apply {
            panelListener?.docLikeComment(hasLiked, anchorId, commentId)
        }
    }



    /**
     * Expands the replies of a main comment: they are inserted after the cell and the cell's reply
     * and like row is redrawn. The cast throws if a non-main cell reports this click.
     */
    override fun onCommentNumClick(cell: TcntDocBaseCommentCell) {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(editText)
            return
        }
        val cellIndex = adapter.indexOf(cell)
        if (cellIndex > -1) {
            cell.data.isSubCommentShowing = true
            adapter.addSubComments(cellIndex, cell.data.subComments)
            (cell as TcntDocMainCommentCell).updateCommentAndLike()
        }
    }

    override fun onCommentAmountChange(mainComments: ArrayList<TcntDocComment>) {
        val globalCount = mainComments.count {
            it.anchorText.isEmpty()
        }
        val anchorCount = mainComments.count {
            it.anchorText.isNotEmpty()
        }
    }

    /**
     * In archive mode a quote tap is handled as a cell tap. Otherwise the panel closes and the web
     * side is asked to activate the quoted anchor.
     */
    override fun onQuoteClick(cell: TcntDocBaseCommentCell) {
        if (WwUtil.IS_KEYBOARD_SHOW) {
            WwUtil.hideSoftInput(editText)
            return
        }
        if (isArchivePanel) {
            onCellClick(cell)
        } else {
            hidePanel()
            panelListener?.docActiveAnchor(cell.data.anchorId)
        }
    }

    /**
     * The edit helper reports empty or non-empty content, which enables or disables the send
     * button.
     */
    override fun onEditContentEmpty() {
        btnSend.isEnabled = false
    }

    override fun onEditContentAppend() {
        btnSend.isEnabled = true
    }

    override fun onBeforeAtUserInsert() {
        isAtUserInserting = true
    }

    /**
     * Waits 100 ms before clearing the flag and reopening the keyboard after the picker returns.
     */
    override fun onAfterAtUserInsert() {
        postDelayed({
            isAtUserInserting = false
            WwUtil.showSoftInput(editText)
        }, 100)
    }


    /**
     * Archive mode shows a fixed title. Otherwise the total is appended when positive: a total of
     * 5 gives the label plus " 5", a total of 0 gives the label alone.
     */
    fun updateCommentNumFromWeb(total: Int, global: Int, inline: Int) {
        title.text = if (isArchivePanel) {
            WwUtil.getString(R.string.doc_archive_comments_list)
        } else {
            if (total <= 0) {
                WwUtil.getString(R.string.common_comment)
            } else {
                "${WwUtil.getString(R.string.common_comment)} $total"
            }
        }

        // The adapter is refreshed only when the per-type counts changed.
        if (adapter.globalCommentNumFromWeb != global || adapter.inlineCommentNumFromWeb != inline) {
            adapter.globalCommentNumFromWeb = global
            adapter.inlineCommentNumFromWeb = inline

            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Detaches the text-change listener that onVisibilityChanged registers.
     */
    fun handleFinish() {
        commentEditHelper.removeTextChangedListener()
    }

    /**
     * An empty adapter shows the empty view in place of the list; the empty view also carries the
     * drag listener.
     */
    private fun updateEmptyViewVisible() {
        if (adapter.cells.isEmpty()) {
            emptyContainer.visibility = VISIBLE
            recyclerView.visibility = GONE
        } else {
            emptyContainer.visibility = GONE
            recyclerView.visibility = VISIBLE
        }
    }

    /**
     * Drag-to-dismiss gesture. A lastY of -1 means no DOWN was seen, as when the listener is
     * installed on the list mid-drag, so the first MOVE seeds it. Returning true consumes every
     * event.
     */
    inner class TopBarTouchListener : OnTouchListener {
        private var lastY = -1
        private var shouldHideKeyboard = true
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY.toInt()
                    shouldHideKeyboard = true
                }

                MotionEvent.ACTION_MOVE -> {
                    if (lastY < 0) {
                        lastY = event.rawY.toInt()
                        shouldHideKeyboard = true
                    }
                    val dY = (event.rawY.toInt() - lastY)
                    // Only downward offsets move the container. The keyboard is hidden once per
                    // gesture, on its first downward move.
                    if (dY > 0) {
                        if (shouldHideKeyboard) {
                            shouldHideKeyboard = false
                            WwUtil.hideSoftInput(editText)
                        }
                        container.translationY = dY.toFloat()
                    }
                }

                MotionEvent.ACTION_UP -> {
                    // Example: lastY = 500 and the finger lifts at 1300, so dis = 800, which is at
                    // least the 780 px threshold, and the panel hides. Shorter drags animate back
                    // to 0.
                    val dis = if (lastY < 0) 0 else event.rawY.toInt() - lastY
                    lastY = -1
                    if (dis >= TOUCH_ANIM_THRESHOLD) {
                        hidePanel()
                    } else {
                        ObjectAnimator.ofFloat(container, "translationY", container.translationY, 0f).apply {
                            interpolator = AccelerateInterpolator()
                            duration = ANIM_DURATION
                            start()
                        }
                    }
                    // Hands the list's touches back to normal scrolling after each gesture.
                    recyclerView.setOnTouchListener(null)
                }
            }
            return true
        }
    }

    /**
     * Sets the empty-state image and text for the mode. The title is set only in archive mode;
     * otherwise it comes from updateCommentNumFromWeb.
     */
    private fun updateView() {
        if (isArchivePanel){
            emptyImageView.setImageResource(R.drawable.mail_doc_empty_archive_comment)
            emptyTipView.setText(WwUtil.getString(R.string.tcnt_doc_empty_archive_comment))
            title.setText(WwUtil.getString(R.string.doc_archive_comments_list))
        }else{
            emptyImageView.setImageResource(R.drawable.mail_doc_empty_comment)
            emptyTipView.setText(WwUtil.getString(R.string.tcnt_doc_empty_comment))
        }
    }

    /**
     * Applies a result pushed from the web side, chosen by type name; unknown types are only
     * logged.
     */
    fun notifyCommentAction(type: String, json: JsonObject) {
        when (type) {
            "NativeLikeComment" -> {
                // Updates the like fields of the cell with that commentId in place; nothing
                // happens if no cell matches.
                if (json.has("commentId")) {
                    val commentId = json.get("commentId").asString
                    val data = adapter.findCellByCommentId(commentId)
                    data?.let {
                        TcntDocCommentParser.parseUpdateLike(it.data, json)
                        it.updateLikeView()
                    }
                }
            }
            "NativeAddComment" -> {
                // Scrolls to the inserted comment without a highlight. A negative index returned
                // by addComment leaves the list where it is.
                val commentDTO = TcntDocCommentParser.parseAddComment(json)
                val idx = adapter.addComment(commentDTO)
                scrollToPosition(idx, false)
                updateEmptyViewVisible()
            }
            "NativeAddCommentAnchor" -> {
                // Records where a newly created anchor sits, keyed by anchorId; both keys must be
                // present or only a warning is logged.
                if (json.has("index") && json.has("anchor")) {
                    val index = json.get("index").asInt
                    val anchorId = json.get("anchor").asJsonObject["anchorId"].asString
                    adapter.newAnchorIndexMap[anchorId] = index
                } else {
                    Log.w(TAG, "NATIVE_ADD_ANCHOR: missing index or anchor")
                }
            }
            "NativeEditCommentContent" -> {
                if (json.has("commentId")) {
                    val commentId = json.get("commentId").asString
                    adapter.findCellByCommentId(commentId)?.let {
                        TcntDocCommentParser.parseUpdateContent(it.data, json)
                        it.updateData(it.data)
                    }
                }
            }
            "NativeEditComment" -> {
                // Replaces the entry that was inserted under a temporary id. If one is found, a
                // statistics record is written that differs for a main comment and for a reply.
                val commentDTO = TcntDocCommentParser.parseAddComment(json)
                adapter.updateCommentByTempId(commentDTO)?.let {
                    if (it.isMain) {
                        SS.addCommonRecordPbByVid(79506034, "wxdoc_bottombar_comment_publish", 1)
                    } else {
                        SS.addCommonRecordPbByVid(79506034, "wxdoc_commentpannel_reply_success", 1)
                    }
                }
                if (onlyInput){
                    ToastUtil.showToast(R.string.tcnt_doc_comment_success, Toast.LENGTH_SHORT)
                }
            }
            "NativeDeleteComment" -> {
                // Only the empty-view state is refreshed here.
                updateEmptyViewVisible()
            }
            "NativeArchiveComment" -> {
                ToastUtil.showToast(R.string.tcnt_doc_already_archive, Toast.LENGTH_SHORT)
            }
            "NativeUnArchiveComment" -> {
                ToastUtil.showToast(R.string.tcnt_doc_already_unarchive, Toast.LENGTH_SHORT)
            }
            "NativeError" -> {
                // The web side's error message is shown only when present and non-empty.
                if (json.has("errMessage")) {
                    val errMsg = json.get("errMessage").asString
                    if (!errMsg.isNullOrEmpty())
                        ToastUtil.showToast(errMsg, Toast.LENGTH_SHORT)
                }
            }
            else -> {
                Log.w(TAG, "notifyCommentAction: undefined type", type, json)
            }
        }
    }
}
