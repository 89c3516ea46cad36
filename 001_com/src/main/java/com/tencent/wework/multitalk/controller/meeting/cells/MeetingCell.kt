/*
 * Base class for the meeting list cells. It lazily fetches the VoIP SDK object from
 * VoipSdkFactory, once as the general API and once cast to the meeting API. It also shows and
 * hides a progress dialog through the hosting SuperActivity.
 */
package com.tencent.wework.multitalk.controller.meeting.cells

import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.list.BaseRecyclerCell
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi
import com.tencent.wework.multitalk.model.IVoipMeetingApi
import com.tencent.wework.multitalk.model.VoipSdkFactory

abstract class MeetingCell<DATA>(data: DATA): BaseRecyclerCell<DATA>(data) {

	val voip : AbstractVoipSdkApi by lazy { VoipSdkFactory.getVoipSdkapi() }

	/**
	 * The cast runs on first access and throws if the factory's object does not implement
	 * IVoipMeetingApi.
	 */
	val meeting: IVoipMeetingApi by lazy { VoipSdkFactory.getVoipSdkapi() as IVoipMeetingApi}

	/**
	 * 显示进度框
	 */
	fun showProgress(delay: Int = 0, wording: String = "", timeout: Int = 0){

		// Any failure is caught and ignored, so the call does nothing: for example a null
		// recyclerView or a context that is not a SuperActivity.
		try {
			((recyclerView!!.context) as SuperActivity).showProgress(wording, delay, timeout)
		} catch (e: Throwable) {
		}
	}

	/**
	 * 隐藏进度框
	 */
	fun dissmissDialog(){

		try {
			((recyclerView!!.context) as SuperActivity).dissmissDialog()
		} catch (e: Throwable) {
		}
	}
}
