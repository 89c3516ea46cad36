/*
 * Hosts one fragment in a full-screen FrameLayout container and chooses which one at creation: the
 * fragment the fragment manager restored, else one built from the class name in the intent extras,
 * else whatever initFragment returns. A newly built fragment receives the intent extras as its
 * arguments. Back clicks go first to a BaseListFragment host, and the orientation flag comes from
 * the intent.
 */
package com.tencent.wework.common.list

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.tencent.wework.basemodel.R
import com.tencent.wework.common.controller.SuperActivity

open class BaseContentActivity : SuperActivity() {

    var mCurFragment: Fragment? = null
    var mIsOritationToUser: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(FrameLayout(this).apply {
            id = R.id.container
        })

        // The container is searched only on recreation; reusing the restored fragment keeps a
        // second copy from being placed over it.
        val restored = savedInstanceState?.let { supportFragmentManager.findFragmentById(R.id.container) }
        var fragment: Fragment? = restored
        val fragmentStr = intent.getStringExtra(KEY_FRAGMENT_CLASS)
        if (fragment == null && fragmentStr != null) {
            fragment = Fragment.instantiate(this, fragmentStr)
        }

        if (fragment == null) {
            fragment = initFragment()
        }

        // The identity check means a restored fragment keeps its saved arguments and is not
        // committed again.
        if (fragment != null && fragment !== restored) {
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        }
        mCurFragment = fragment
        // Defaults to true when the extra is absent; isOrientationUser returns it.
        mIsOritationToUser = intent.getBooleanExtra(KEY_ORITATION_TO_USER, true)
        updateOrientation()
    }

    override fun onBackClick() {
        if (mCurFragment is BaseListFragment) {
            // When the list fragment consumes the back click, the activity does not go back.
            if ((mCurFragment as BaseListFragment?)!!.handleBackKeyClicked()) {
                return
            }
        }

        super.onBackPressed()
    }

    override fun isOrientationUser(): Boolean {
        return mIsOritationToUser
    }

    protected open fun initFragment(): Fragment? {
        return null
    }

    companion object {
        const val KEY_FRAGMENT_CLASS = "fragment_class"
        const val KEY_ORITATION_TO_USER = "oritation_to_user"
    }
}
