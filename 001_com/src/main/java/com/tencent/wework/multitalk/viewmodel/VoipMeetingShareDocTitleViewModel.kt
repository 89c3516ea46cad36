/*
 * Shows the shared-document title and time text in one text view while share-doc mode is on, and
 * clears it otherwise. setShareDocMode only stores the flag, so the text changes on the next
 * updateView, and onVoipEvent ignores all events.
 */
package com.tencent.wework.multitalk.viewmodel

import android.content.Context
import android.view.View
import com.tencent.wework.common.views.ConfigurableTextView
import com.tencent.wework.multitalk.controller.VoipCallActivity
import com.tencent.wework.multitalk.data.VoipEvent
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi

class VoipMeetingShareDocTitleViewModel(context: Context, var api: AbstractVoipSdkApi)
    : IVoipViewModel<View> {

    private val activity: VoipCallActivity
    private val voipSdkApi: AbstractVoipSdkApi
    private var isInShareDocMode: Boolean = false
    private var docTitleTextView: ConfigurableTextView? = null

    init {
        // The cast fails with ClassCastException unless the context is a VoipCallActivity.
        activity = context as VoipCallActivity
        voipSdkApi = api
    }

    override fun bindView(v: View?) {
        if (v == null) return
        // v is the title view itself, kept for later refreshes.
        docTitleTextView = v as? ConfigurableTextView
        // If v is not a ConfigurableTextView the field stays null, and this refresh and later ones
        // write nothing.
        updateView()
    }

    override fun updateView() {
        val voipCallState = voipSdkApi.voipCallState
        docTitleTextView?.text = if (isInShareDocMode) {
            // Text comes from VoipCallStateViewModel.getShareDocTitleTime with the current call
            // state and false as its third argument.
            VoipCallStateViewModel.getShareDocTitleTime(voipSdkApi, voipCallState, false)
        } else {
            ""
        }
    }

    final fun setShareDocMode(shareDocMode: Boolean) {
        // No refresh happens here; updateView has to be called afterwards for the text to change.
        isInShareDocMode = shareDocMode
    }

    override fun onVoipEvent(event: VoipEvent?) {

    }
}
