/*
 * Builds one row for a share-application button: it inflates the item layout, shows the button's
 * decoded name, and shows either the button's icon URL or a bundled drawable picked from its key.
 * Taps on enabled buttons go to the callback.
 */
package com.tencent.wework.wedoc.tcntdoc2

import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.android.support.util.StringUtil
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage

class TcntDocShareApplyDetailSelectItem(
    context: Context?,
    val button: WwRichmessage.ShareApplyCard.Button,
    val callback: Companion.onClickCallBack
) : LinearLayout(context) {

    init {
        init()
    }

    private fun init() {
        inflate(context, R.layout.tcnt_doc_share_apply_detail_action_item, this)
        val photo = findViewById<PhotoImageView>(com.tencent.R.id.icon)
        val name = findViewById<TextView>(com.tencent.R.id.text)
        name.text = StringUtil.utf8String(button.mobileDetailName)
        val icon = TextUtil.newUTF8String(button.iconUrl)
        // A non-empty icon URL takes priority. Only without one does the key choose a local
        // drawable, and a key outside the four listed values hides the image entirely.
        if (!TextUtils.isEmpty(icon)) {
            photo.setContact(icon)
        } else {
            when (StringUtil.utf8String(button.key)) {
                "1" -> photo.setImageResource(R.drawable.tcnt_doc_share_apply_download)
                "2" -> photo.setImageResource(R.drawable.tcnt_doc_share_apply_modify)
                "4" -> photo.setImageResource(R.drawable.tcnt_doc_share_apply_broswer)
                "255" -> photo.setImageResource(R.drawable.tcnt_doc_share_apply_reject)
                else -> photo.visibility = GONE
            }
        }
        // Disabled buttons get no click listener and are dimmed to half opacity, so onSelect is
        // called only for enabled buttons.
        if (button.enable) {
            setOnClickListener { callback.onSelect(button.key) }
        } else {
            isEnabled = false
            isClickable = false
            alpha = 0.5f
        }
    }

    companion object {
        interface onClickCallBack {
            /**
             * Receives the button key as raw bytes, while the icon choice above compares the
             * decoded string form of the same key.
             */
            fun onSelect(newPermValue: ByteArray)
        }

        private const val TAG = "TcntDocShareApplyDetailActivity"
    }
}
