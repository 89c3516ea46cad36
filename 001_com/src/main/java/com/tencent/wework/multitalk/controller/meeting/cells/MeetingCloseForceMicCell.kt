/*
 * Shows a banner row that says which member restrictions are in force (camera, microphone or
 * both), drawn as a two-colour text. Tapping the banner lifts a restriction. With one restriction
 * it acts at once. With both it first opens a list dialog so the user can choose. Each choice goes
 * through handleMuteCancel, which sends a meeting control request. On success it re-reads the
 * restriction flags from the meeting API and either redraws or removes the row. During list
 * diffing, areContentsTheSame also re-reads those flags from the meeting API rather than trusting
 * the new cell.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import com.veltevio.wxwork.R
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.common.list.BaseViewHolder
import com.tencent.wework.common.utils.BaseDialogUtil
import com.tencent.wework.common.utils.ToastUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.common.views.CustomDialog
import com.tencent.wework.foundation.callback.ICommonStringIntCallback
import com.tencent.wework.launch.WwActivityManager

/**
 * The base cell's data is only the camera flag; both flags are mutable and are later overwritten
 * from the meeting API.
 */
open class MeetingCloseForceMicCell(var isForbiddenMemberOpenCamera: Boolean, var isForbiddenMemberSpoke: Boolean): MeetingCell<Boolean>(isForbiddenMemberOpenCamera) {

	override fun createViewHolder(parent: ViewGroup): BaseViewHolder {

		return inflateLayout(R.layout.voip_meeting_close_froce_mic_layout, parent)
	}

	override fun onBindViewHolder(viewHolder: BaseViewHolder) {
		updateView(viewHolder)
	}

	private fun updateView(viewHolder: BaseViewHolder?) {

		viewHolder?.let {

			// Branches are tested in order, so both flags true picks the combined text; if both
			// are false, the else branch still shows the microphone text.
			val contentFront = when {

				isForbiddenMemberOpenCamera && isForbiddenMemberSpoke -> WwUtil.getString(R.string.voip_meeting_cell_close_froce_mic_camera_content)

				isForbiddenMemberOpenCamera -> WwUtil.getString(R.string.voip_meeting_cell_close_froce_camera_content)

				else -> WwUtil.getString(R.string.voip_meeting_cell_close_froce_mic_content)
			}

			val contentBack = WwUtil.getString(R.string.voip_meeting_cell_close_froce_mic_content_next)

			val spanString = SpannableStringBuilder(contentFront + contentBack)

			// The two spans split the joined text at contentFront.length. For example, a 5-char
			// front and a 3-char back give a front colour on [0,5) and a back colour on [5,8).
			spanString.setSpan(ForegroundColorSpan(WwUtil.getColor(R.color.voip_meeting_force_mic_text_front_color)), 0, contentFront.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
			spanString.setSpan(ForegroundColorSpan(WwUtil.getColor(R.color.voip_meeting_force_mic_text_back_color)), contentFront.length, contentFront.length + contentBack.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.tv_froce_content).text = spanString

			viewHolder.itemView.findViewById<ConfigurableTextView>(R.id.tv_froce_content).run {

				// The listener reads the fields when it is clicked, not when it is bound, so it
				// acts on flags updated later by handleMuteCancel or areContentsTheSame.
				setOnClickListener(object : View.OnClickListener {

					override fun onClick(v: View?) {

						when {

							// The single-restriction taps pass the same codes (16, 12) that the
							// dialog uses for its matching options; the combined option passes 18.
							isForbiddenMemberOpenCamera && isForbiddenMemberSpoke -> showMuteDialog()

							isForbiddenMemberOpenCamera -> handleMuteCancel(16)

							else -> handleMuteCancel(12)
						}
					}
				})
			}
		}
	}

	private fun showMuteDialog() {

		val data = CustomDialog.CustomDialogItemData()

		data.put(WwUtil.getString(R.string.voip_meeting_allow_open_mic_camera), object : Runnable {

			override fun run() {

				handleMuteCancel(18)
			}

		})

		data.put(WwUtil.getString(R.string.voip_meeting_allow_open_mic), object : Runnable {

			override fun run() {

				handleMuteCancel(12)
			}

		})

		data.put(WwUtil.getString(R.string.voip_meeting_allow_open_camera), object : Runnable {

			override fun run() {

				handleMuteCancel(16)
			}

		})

		// The dialog is attached to the top activity reported by WwActivityManager, not to the
		// list's context, and has an empty title.
		BaseDialogUtil.showCommonListDialog(WwActivityManager.getInstance().getTopActivity() as Context, "", data)
	}

	private fun handleMuteCancel(iType: Int) {

		// Only iType varies; the other arguments are fixed zeros and a null array, and the
		// callback ignores its third value.
		meeting.handleMeetingControl(iType, 0, 0, 0, null, object : ICommonStringIntCallback {

			override fun onResult(code: Int, errorMsg: String, actualForbiddenControlType: Int) {

				// A non-zero code does nothing: there is no toast, the flags are unchanged and
				// there is no redraw.
				if (code == 0) {

					// 允许发言成功后，自动清除已申请列表
					meeting.clearApplyMemberList(iType)

					ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_dialog_close_force))

					// If any restriction is still on after the request, the row stays and is
					// redrawn. Otherwise the row is removed by calling adapter.remove(0), which
					// relies on this cell sitting at position 0.
					if (meeting.isForbiddenMemberOpenCamera || meeting.isForbiddenMemberSpoke) {

						isForbiddenMemberOpenCamera = meeting.isForbiddenMemberOpenCamera
						isForbiddenMemberSpoke = meeting.isForbiddenMemberSpoke
						updateView(viewHolder)
					} else {

						// 如果全员静音关闭，则移除该cell
						adapter?.remove(0)
					}
				}
			}
		})
	}

	/**
	 * For another cell of this type, the new cell's flags are ignored. The flags are copied from
	 * the meeting API, the row is redrawn only if they changed, and true is always returned, so
	 * the list never rebinds this row from a diff.
	 */
	override fun areContentsTheSame(newCell: BaseRecyclerCell<*>?): Boolean {

		return when(newCell is MeetingCloseForceMicCell){

			true -> {

				val needUpdate = isForbiddenMemberOpenCamera != meeting.isForbiddenMemberOpenCamera || isForbiddenMemberSpoke != meeting.isForbiddenMemberSpoke

				isForbiddenMemberOpenCamera = meeting.isForbiddenMemberOpenCamera

				isForbiddenMemberSpoke = meeting.isForbiddenMemberSpoke

				if(needUpdate){

					updateView(viewHolder)
				}

				true
			}

			else -> super.areContentsTheSame(newCell)
		}
	}
}
