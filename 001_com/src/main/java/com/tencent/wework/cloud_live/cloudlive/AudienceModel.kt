/*
 * Parcelable record of an audience member that keeps the profile as serialized bytes. getUserName
 * decodes those bytes into a display name.
 */
package com.tencent.wework.cloud_live.cloudlive

import android.os.Parcelable
import com.veltevio.wxwork.R
import com.tencent.wework.common.utils.WwUtil
import com.tencent.wework.common.utils.utf8String
import com.tencent.wework.foundation.model.pb.Common
import com.tencent.wework.login.api.IAccount
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AudienceModel(
	val profileByteArray: ByteArray,
	val userId: String,
	val id: Long,
	val type: Int
) : Parcelable {
	fun getUserName(): String? {
		var profileName: String? = null
		try {
			val userProfile = Common.UserInfo.parseFrom(
				profileByteArray
			)
			// The current account gets a fixed string resource. Anyone else gets realName, or name
			// when realName is empty. If parsing throws, the method returns null, even for the
			// current account.
			profileName = if (id == IAccount.get().getCurrentVid()) {
				WwUtil.getString(R.string.main_bottom_tab_setting)
			} else {
				if (userProfile.realName.isNotEmpty()) {
					userProfile.realName.utf8String()
				} else {
					userProfile.name.utf8String()
				}
			}
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
		return profileName
	}
}
