/*
 * Shows the face photo registered for one member id (vid) and lets the user take a new one. The id
 * and an optional file id arrive as intent extras from startAttendanceFaceDetail. If the file id
 * is missing, it is fetched through FaceViewModel; otherwise the photo is shown at once. The file
 * id can later be replaced by the fetch result or by the result of the photo capture started by
 * the button, and each path ends in updateFaceInfo.
 */
package com.tencent.wework.enterprise.attendance.controller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.views.PhotoImageView
import com.tencent.wework.common.views.TopBarView
import com.tencent.wework.enterprise.attendance.view.FaceViewModel
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.setting.views.CommonItemButton

class AttendanceFaceDetailActivity: SuperActivity(),View.OnClickListener {

    private var vid: Long = 0L
    private var faceFileId: String? = null

    private val faceViewModel by lazy { ViewModelProviders.of(this).get(FaceViewModel::class.java) }


    override fun bindView() {
        super.bindView()
        setContentView(R.layout.attendance_face_detail_activity)
    }

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)
        // Defaults to 0 when the extra is absent.
        vid = intent.getLongExtra(KEY_VID,0)
        faceFileId = intent.getStringExtra(KEY_FACE)

        // initView calls requestFaceInfo before the observer below is added; LiveData hands its
        // latest value to an observer once it becomes active, so a result set in between still
        // arrives.
        initView()
        initTopBar(topBarView = findViewById(R.id.topBarView))
        faceViewModel.getFaceData.observe(this, Observer {
            // The observed value is indexed by vid; if it has no entry for this vid, faceFileId
            // becomes null and replaces any id that came from the intent.
            faceFileId = it?.get(vid)
            Log.i(TAG, "getFaceData,observe,url:$faceFileId , vid:$vid")
            updateFaceInfo()
        })
    }


    override fun initView() {
        findViewById<PhotoImageView>(R.id.faceImg).setOnClickListener(this)
        findViewById<CommonItemButton>(R.id.faceButton1).setOnClickListener(this)
        requestFaceInfo()
    }

    fun initTopBar(topBarView: TopBarView) {
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,R.drawable.svg_topbar_icon_back,null)
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2,-1,WwUtil.getString(R.string.attendance_face_title))
        // Only button index 1 is handled, and it goes back; all other indices are ignored.
        topBarView.setOnButtonClickedListener(TopBarView.IOnButtonClickedListener { topBarView, i ->
            when(i) {
                1 -> onBackClick()
                else -> {
                }
            }
        })
    }


    private fun updateFaceInfo() {
        // Resets the image to the placeholder first, then loads the image for faceFileId on a
        // white background.
        findViewById<PhotoImageView>(R.id.faceImg).setImageResource(R.drawable.white_bg)
        findViewById<PhotoImageView>(R.id.faceImg).setImageByFileId(R.drawable.white_bg, faceFileId, 0, null, 0, null, null, null, null, false)
        findViewById<PhotoImageView>(R.id.faceImg).setBackgroundColor(WwUtil.getColor(R.color.white))
    }


    override fun onClick(v: View?) {
        when(v) {
            findViewById<CommonItemButton>(R.id.faceButton1) -> {
                updateFace()
            }
            findViewById<PhotoImageView>(R.id.faceImg) -> {
                faceFileId?.run {
                }
            }
        }
    }

    private fun updateFace() {
        // Opens the capture screen under REQUEST_FACE so that onActivityResult can pick up the new
        // file id.
        Attendances.requestTakeFacePhoto(this@AttendanceFaceDetailActivity, REQUEST_FACE, vid, IAccount.get().corpId, 1002)
    }

    private fun requestFaceInfo() {
        Log.i(TAG,"requestFaceInfo,faceFileId:$faceFileId")
        // A null id and an empty id both trigger a fetch for this single vid.
        if(faceFileId.isNullOrEmpty()) {
            faceViewModel.getUserFace(longArrayOf(vid), IAccount.get().corpId,true)
        }else{
            updateFaceInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or with a result other than RESULT_OK, leave the
        // current photo unchanged.
        if(requestCode== REQUEST_FACE&&resultCode== Activity.RESULT_OK) {
            // The new id is read from the "FileID" extra; if that extra is missing, faceFileId
            // becomes null.
            faceFileId = data?.getStringExtra("FileID")
            Log.i(TAG, "onActivityResult,faceFileId:$faceFileId")
            updateFaceInfo()
        }
    }

    companion object {

        private const val REQUEST_FACE = 123

        private const val TAG = "AttendanceFaceDetailActivity"

        private const val KEY_VID = "vid"

        private const val KEY_FACE = "face"

        /**
         * faceFileId may be null, in which case the screen fetches the id itself.
         */
        fun startAttendanceFaceDetail(context: Context, vid: Long,faceFileId:String?) {
            val intent = Intent(context, AttendanceFaceDetailActivity::class.java)
            intent.putExtra(KEY_VID, vid)
            intent.putExtra(KEY_FACE, faceFileId)
            context.startActivity(intent)
        }

    }

}
