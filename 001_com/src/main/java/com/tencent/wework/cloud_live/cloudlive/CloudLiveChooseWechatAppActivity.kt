/*
 * Activity that holds CloudLiveChooseWechatAppFragment in a plain fragment container. It slides in
 * from the bottom when it opens and slides back down when it finishes. Callers build its launch
 * intent with obtainIntent, which can include the current selections.
 */
package com.tencent.wework.cloud_live.cloudlive

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import com.veltevio.wxwork.R
import com.tencent.wework.common.controller.SuperActivity
import com.tencent.wework.common.controller.SuperFragment

class CloudLiveChooseWechatAppActivity : SuperActivity() {
	lateinit var fragment: SuperFragment

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Called right after super.onCreate, so the bottom slide-in replaces the default opening
		// transition.
		overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.common_slide_bottom_out)
	}

	override fun finish() {
		super.finish()
		// Set after super.finish so that it replaces the closing transition.
		overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out)
	}

	override fun initLayout(inflater: LayoutInflater?): View? {
		setContentView(R.layout.fragment_container)
		return super.initLayout(inflater)
	}

	override fun initView() {
		super.initView()
		fragment = CloudLiveChooseWechatAppFragment()
		// The activity's own intent is passed on, so the fragment can read any currentList extra.
		changeToFragment(fragment, intent)
	}

	companion object {
		@JvmStatic
		fun obtainIntent(context: Context): Intent {
			val intent = Intent()
			intent.setClass(context, CloudLiveChooseWechatAppActivity::class.java)
			return intent
		}


		@JvmStatic
		fun obtainIntent(context: Context, currentList: Map<String,ArrayList<String>>): Intent {
			val intent = Intent()
			intent.setClass(context, CloudLiveChooseWechatAppActivity::class.java)
			// The map is stored as a JSON string under the key "currentList". Readers must parse
			// it back with Gson using a matching map type.
			intent.putExtra("currentList", Gson().toJson(currentList))
			return intent
		}
	}
}
