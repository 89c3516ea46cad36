/*
 * Runs the screen shown while a chosen renderer is being linked. It reads a JumperParam from the
 * intent, shows its render name, and passes it to DMCControlPresenter.startLinkRender. The
 * presenter then reports back through the IDMCControlView methods, which toggle the link animation
 * and swap in a success or failure text and icon. Both exit buttons stop render playback before
 * finishing.
 */
package com.tencent.weworklocal.dlna.views

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.weworklocal.dlna.core.DlnaActivity
import com.tencent.weworklocal.dlna.core.JumperParam
import com.tencent.weworklocal.dlna.presenter.DMCControlPresenter
import com.tencent.weworklocal.dlna.views.iview.IDMCControlView

class DMCControlActivity : DlnaActivity(),IDMCControlView{
    private val TAG = "DMCControlActivity"

    internal lateinit var mContext: Context
    private lateinit var jumperParam: JumperParam
    internal lateinit var dmcControlPresenter: DMCControlPresenter

    private var linkAnim: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this

        adjustSystemStatusBar(null, Color.BLACK, null)
        setContentView(R.layout.dmc_control_activity)

        // If the extras or the "param" entry are missing, a default-constructed JumperParam is
        // used instead of failing.
        jumperParam = intent.extras?.getParcelable<JumperParam>("param") ?: JumperParam()
        dmcControlPresenter = DMCControlPresenter(this)

        findViewById<TextView>(R.id.dmcExitTextView).setOnClickListener {

            // Only the positive button stops playback and closes the screen. Cancel or dismissing
            // the dialog leaves the render session running.
            DialogUtil.showCommonDialog(mContext, null,
                    WwUtil.getString(R.string.dlna_confirm_exit),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.common_cancel),
                    DialogInterface.OnClickListener { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            dmcControlPresenter.stopRenderPlay()
                            finish()
                        }
                    })

        }

        // Unlike the exit text, changing the render asks for no confirmation.
        findViewById<Button>(R.id.dmcChangeRenderButton).setOnClickListener {
            dmcControlPresenter.stopRenderPlay()
            finish()
        }

        // The cast throws if the drawable isn't an AnimationDrawable. It is assigned before
        // startLinkRender, so animation callbacks made during that call find it set.
        linkAnim = WwUtil.getDrawable(R.drawable.dlna_link_anim) as AnimationDrawable
        findViewById<ImageView>(R.id.linkStatusImageView).setImageDrawable(linkAnim)

        val renderNameTextView = findViewById<TextView>(R.id.dmcRenderNameTextView)
        renderNameTextView.text = jumperParam.renderName

        // Runs last, after every view and the animation exist, because the presenter drives the
        // view callbacks below.
        dmcControlPresenter.startLinkRender(jumperParam)

    }

    override fun startLinkAnimation() {
        linkAnim?.start()
    }

    /**
     * Does nothing if linkAnim is null. After a success or failure icon replaces it, linkAnim
     * still holds the animation, so this can still stop it.
     */
    override fun stopLinkAnimation() {
        linkAnim?.stop()
    }

    /**
     * Replaces the animated drawable with a static icon. The animation object itself is stopped
     * only through stopLinkAnimation.
     */
    override fun showLinkSuccess() {
        findViewById<TextView>(R.id.dmcLinkStatusTextView)?.setText(WwUtil.getString(R.string.dlna_render_success))
        findViewById<ImageView>(R.id.linkStatusImageView)?.setImageResource(R.drawable.dlna_link_succeed_icon)
    }

    override fun showLinkFailure() {
        findViewById<TextView>(R.id.dmcLinkStatusTextView)?.setText(WwUtil.getString(R.string.dlna_render_fail))
        findViewById<ImageView>(R.id.linkStatusImageView)?.setImageResource(R.drawable.dlna_link_failure_icon)

    }
}
