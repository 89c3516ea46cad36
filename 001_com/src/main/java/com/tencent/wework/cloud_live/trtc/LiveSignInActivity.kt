/*
 * Hosts one of three sign-in screens (create, list or detail) as a fragment inside a floating
 * activity laid out from the bottom. start puts the scene, a task id and serialized task info into
 * the intent, and initData reads them back. initView asks chooseFragment for the matching fragment
 * only when the container holds none yet. changeToTargetFragment swaps the shown fragment and is
 * public, so other code can call it later.
 */
package com.tencent.wework.cloud_live.trtc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.veltevio.wxwork.R
import com.tencent.wework.cloud_live.trtc.fragment.LiveSignInCreateFragment
import com.tencent.wework.cloud_live.trtc.fragment.LiveSignInDetailFragment
import com.tencent.wework.cloud_live.trtc.fragment.LiveSignInListFragment
import com.tencent.wework.common.controller.CommonFloatActivity
import com.tencent.wework.common.utils.WwUtil
import kotlin.jvm.JvmStatic

class LiveSignInActivity : CommonFloatActivity() {

    private var currFragment : Fragment? = null

    /**
     * These defaults hold when the intent lacks the extras: the list scene, task id 0 and null
     * task info.
     */
    private var scene = SCENE_SIGN_IN_LIST
    private var taskId: Long = 0
    private var signInTaskInfo: ByteArray? = null

    override fun initData(context: Context?, attrs: AttributeSet?) {
        super.initData(context, attrs)

        if (intent != null) {
            scene = intent.getIntExtra(EXTRA_KEY_TARGET_SCENE, SCENE_SIGN_IN_LIST)
        }

        if (intent != null) {
            taskId = intent.getLongExtra(EXTRA_KEY_TASK_ID, 0)
        }

        if (intent != null) {
            val signInTaskInfoArray = intent.getByteArrayExtra(EXTRA_KEY_SIGN_IN_TASK_INFO)
            if (null != signInTaskInfoArray) {
                signInTaskInfo = signInTaskInfoArray
            }
        }
    }

    override fun initView() {
        super.initView()
        // After the activity is recreated, the FragmentManager restores the earlier fragment into
        // the container. Reusing it avoids adding a second fragment over it.
        currFragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (currFragment == null) {
            changeToTargetFragment(chooseFragment(scene))
        }
    }

    override fun customLayoutId(): Int {
        return R.layout.activity_sign_in_detail_layout
    }

    override fun isLayoutFromBottom(): Boolean {
        return true
    }

    override fun isSupportFloatActivityDefaultTheme(): Boolean {
        return false
    }

    /**
     * Removes the current fragment and adds the given one in a single transaction, and passing
     * null only removes. commitAllowingStateLoss lets the swap happen even after state has been
     * saved, though it may then be lost on restore. currFragment is updated at once, while the
     * commit itself runs later.
     */
    fun changeToTargetFragment(fragment: Fragment?) {
        val transaction = supportFragmentManager.beginTransaction()
        currFragment?.let {
            transaction.remove(it)
        }
        fragment?.let {
            transaction.add(R.id.fragmentContainer, it)
        }
        transaction.commitAllowingStateLoss()
        currFragment = fragment
    }

    /**
     * Scene 3 gives a detail fragment for taskId, and scene 2 gives a list fragment built from
     * signInTaskInfo. Scene 1 or any unknown value gives a create fragment, so a scene of 7 still
     * opens creation.
     */
    private fun chooseFragment(scene : Int) : Fragment {
        val fragment: Fragment
        when (scene) {
            SCENE_SIGN_IN_CREATE -> {
                fragment = LiveSignInCreateFragment()
            }
            SCENE_SIGN_IN_LIST -> {
                fragment = LiveSignInListFragment.newInstance(signInTaskInfo)
            }
            SCENE_SIGN_IN_DETAIL -> {
                fragment = LiveSignInDetailFragment.newInstance(taskId)
            }
            else -> {
                fragment = LiveSignInCreateFragment()
            }
        }
        return fragment
    }


    companion object {

        const val TAG = "LiveSignInActivity"

        const val SCENE_SIGN_IN_CREATE = 1

        const val SCENE_SIGN_IN_LIST = 2

        const val SCENE_SIGN_IN_DETAIL = 3

        const val EXTRA_KEY_TARGET_SCENE = "extra_key_target_scene"

        const val EXTRA_KEY_TASK_ID = "extra_key_task_id"

        const val EXTRA_KEY_SIGN_IN_TASK_INFO = "extra_key_sign_in_task_info"

        @JvmStatic
        fun start(context: Activity?,
                  scene : Int,
                  taskId: Long = 0,
                  signInTaskInfo: ByteArray? = null) {
            val intent = Intent(context, LiveSignInActivity::class.java)
            intent.putExtra(EXTRA_KEY_TARGET_SCENE, scene)
            intent.putExtra(EXTRA_KEY_TASK_ID, taskId)
            // signInTaskInfo may be null here, and initData then leaves its own field null.
            intent.putExtra(EXTRA_KEY_SIGN_IN_TASK_INFO, signInTaskInfo)
            WwUtil.startActivitySafely(context, intent)
        }

    }
}
