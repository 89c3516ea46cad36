/*
 * Shows a full-screen dialog that reports a face check-in. The dialog has a blurred copy of the
 * captured photo as its background, plus an icon and text for the progress, success or error
 * state. Callers use the companion: startCheckFace starts the blur and sets PROGRESS on the
 * activity-scoped view model before showing the dialog, and onCheckFinish later sets SUCCESS or
 * ERROR on that same model. Because the dialog observes both LiveData fields, a state set before
 * its view exists still reaches it once it starts observing. On success the dialog closes itself,
 * while on error it offers a retry, which runs the caller's listener, and a popup with the failure
 * reason.
 */
package com.tencent.wework.enterprise.attendance.controller

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.DialogUtil
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.dialog.FullScreenDialogFragment

class AttendanceFaceCheckFragment : FullScreenDialogFragment() , View.OnClickListener{

    /**
     * Callback passed to startCheckFace, run by the retry button just before the dialog is
     * dismissed; it is null if the dialog was created any other way.
     */
    private var retryListener:(()->Unit)? = null
    private lateinit var viewModel:AttendanceFaceCheckViewModel
    override fun onStart() {
        super.onStart()
        dialog?.window?.setWindowAnimations(R.style.DialogSlideDownStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.face_check_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the host activity rather than this fragment, so it is the same instance the
        // companion functions write to.
        viewModel = ViewModelProviders.of(requireActivity()).get(AttendanceFaceCheckViewModel::class.java)
        viewModel.stateData.observe(viewLifecycleOwner, Observer {
            it?.run {
                updateView(this)
            }
        })

        viewModel.imgData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ImageView>(R.id.bgImg).setImageBitmap(it)
        })
    }

    /**
     * Each call rewrites the icon, the text and the button visibility for one state; the three
     * click listeners are reattached on every call, and each replaces the previous one.
     */
    private fun updateView(state: FaceCheckState) {
        when(state) {
            FaceCheckState.SUCCESS -> {
                requireView().findViewById<ImageView>(R.id.iconImg).setImageResource(R.drawable.attendance_face_check_success)
                requireView().findViewById<TextView>(R.id.descTxt).text = WwUtil.getString(R.string.attendance_face_checkin_success)
                requireView().findViewById<TextView>(R.id.retryTxt).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showFailTxt).visibility = View.GONE
                // On success the dialog dismisses itself 900 ms later without any user action.
                Handler().postDelayed({
                    dismiss()
                },900)
            }
            FaceCheckState.ERROR -> {
                requireView().findViewById<ImageView>(R.id.iconImg).setImageResource(R.drawable.attendance_face_check_error)
                requireView().findViewById<TextView>(R.id.descTxt).text = WwUtil.getString(R.string.attendance_face_checkin_error)
                requireView().findViewById<TextView>(R.id.retryTxt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.showFailTxt).visibility = View.VISIBLE
            }
            FaceCheckState.PROGRESS -> {
                requireView().findViewById<ImageView>(R.id.iconImg).setImageResource(R.drawable.live_compare_guide_head)
                requireView().findViewById<TextView>(R.id.descTxt).text = WwUtil.getString(R.string.attendance_face_checkin_progress)
                requireView().findViewById<TextView>(R.id.retryTxt).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.showFailTxt).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.cancelTxt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.retryTxt).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.showFailTxt).setOnClickListener(this)
    }

    companion object {
        /**
         * Order matters: the blur is started and PROGRESS is set before show, so the new dialog's
         * observers pick these values up as soon as they attach. If the fragment has no fragment
         * manager, the state is still set but no dialog appears.
         */
        fun startCheckFace(fragment: Fragment,path:String,retryListener:()->Unit) {
            val viewModel = ViewModelProviders.of(fragment.requireActivity()).get(AttendanceFaceCheckViewModel::class.java)
            viewModel.blurImg(path)
            viewModel.stateData.value = FaceCheckState.PROGRESS
            val fm = fragment.fragmentManager
            fm?.run {
                val fragment = AttendanceFaceCheckFragment()
                fragment.retryListener = retryListener
                fragment.show(fm,AttendanceFaceCheckFragment::class.java.simpleName)
            }
        }

        /**
         * Does nothing if the fragment has no activity; otherwise true moves any showing dialog to
         * SUCCESS and false to ERROR.
         */
        fun onCheckFinish(fragment: Fragment,success:Boolean){
            fragment.activity?.run {
                val viewModel = ViewModelProviders.of(this).get(AttendanceFaceCheckViewModel::class.java)
                viewModel.stateData.value = if(success) FaceCheckState.SUCCESS else FaceCheckState.ERROR
            }
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the views looked up by id in the current layout.
        when(v){
            requireView().findViewById<TextView>(R.id.cancelTxt) -> dismiss()
            requireView().findViewById<TextView>(R.id.retryTxt) -> {
                retryListener?.invoke()
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.showFailTxt) -> {
                //显示失败原因
                DialogUtil.showCommonDialog(activity,"",WwUtil.getString(R.string.attendance_face_auth_fail_tips),WwUtil.getString(R.string.common_ok),null)
            }
        }
    }
}
