// The view properties that kotlin-android-extensions would generate for layout activity_login_pad_qr.
package kotlinx.android.synthetic.main.activity_login_pad_qr

val android.app.Activity.avatar: com.tencent.wework.common.views.PhotoImageView get() = findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.avatar)!!
val androidx.fragment.app.Fragment.avatar: com.tencent.wework.common.views.PhotoImageView get() = view!!.findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.avatar)!!
val android.app.Activity.backToQrcode: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.backToQrcode)!!
val androidx.fragment.app.Fragment.backToQrcode: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.backToQrcode)!!
val android.app.Activity.close: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.close)!!
val androidx.fragment.app.Fragment.close: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.close)!!
val android.app.Activity.corpLogo: com.tencent.wework.common.views.PhotoImageView get() = findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.corpLogo)!!
val androidx.fragment.app.Fragment.corpLogo: com.tencent.wework.common.views.PhotoImageView get() = view!!.findViewById<com.tencent.wework.common.views.PhotoImageView>(com.veltevio.wxwork.R.id.corpLogo)!!
val android.app.Activity.gotScanContainer: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.gotScanContainer)!!
val androidx.fragment.app.Fragment.gotScanContainer: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.gotScanContainer)!!
val android.app.Activity.loginThoughPhoneBtn: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.loginThoughPhoneBtn)!!
val androidx.fragment.app.Fragment.loginThoughPhoneBtn: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.loginThoughPhoneBtn)!!
val android.app.Activity.loginThoughPhoneTip: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.loginThoughPhoneTip)!!
val androidx.fragment.app.Fragment.loginThoughPhoneTip: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.loginThoughPhoneTip)!!
val android.app.Activity.more: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.more)!!
val androidx.fragment.app.Fragment.more: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.more)!!
val android.app.Activity.qrcode: android.widget.ImageView get() = findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.qrcode)!!
val androidx.fragment.app.Fragment.qrcode: android.widget.ImageView get() = view!!.findViewById<android.widget.ImageView>(com.veltevio.wxwork.R.id.qrcode)!!
val android.app.Activity.qrcodeFailRetryBtn: android.view.View get() = findViewById<android.view.View>(com.veltevio.wxwork.R.id.qrcodeFailRetryBtn)!!
val androidx.fragment.app.Fragment.qrcodeFailRetryBtn: android.view.View get() = view!!.findViewById<android.view.View>(com.veltevio.wxwork.R.id.qrcodeFailRetryBtn)!!
val android.app.Activity.username: android.widget.TextView get() = findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.username)!!
val androidx.fragment.app.Fragment.username: android.widget.TextView get() = view!!.findViewById<android.widget.TextView>(com.veltevio.wxwork.R.id.username)!!
