/*
 * Places and shows a multi-party phone call: the static openMultiPstnCallActivity overloads check
 * the login user's mobile, whether the engine is busy and the network, then start this activity
 * with either a serialized room or six parallel member arrays in the intent. initData rebuilds a
 * MultiPstnRoom from those extras, and onPostCreate registers the PstnEngine observer before it
 * calls out at once or shows a confirm layout. Engine callbacks move a mode held in mSwitchMode
 * through out-call, wait-call-back, talk, timeout, fail and finish, and each mode switches the
 * visible button layout, guide texts and grid flags. While the activity is paused, an ongoing
 * notification and a floating call view stand in for it. The overridden finish first enters finish
 * mode and usually delays the real finish.
 */
package com.tencent.pb.pstn.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.pb.contact.model.WrappedContact;
import com.tencent.pb.contact.util.ContactUtil;
import com.tencent.pb.pstn.model.MultiPstnMember;
import com.tencent.pb.pstn.model.MultiPstnRoom;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.pb.pstn.model.WwPstncb;
import com.tencent.pb.pstn.util.MultiPstnHideUtil;
import com.tencent.pb.pstn.view.MultiPstnFloatingCallView;
import com.tencent.pb.pstn.view.MultiPstnFloatingMaskView;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwNotification;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.IPhoneContact;
import com.tencent.wework.contact.model.PhoneContactParcel;
import com.tencent.wework.contact.model.PhoneContactProxy;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.setting.controller.PhoneNumberModifyConfirmActivity;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.PstnMessage;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides its own clicks, it listens to event-center topics through onTPFEvent and to engine call
 * events through mMultiPstnObserver.
 */
public class MultiPstnOutCallActivity extends SuperActivity implements View.OnClickListener,
		ITPFEventListener {
	
	private static final String TAG = "MultiPstnOutCallActivity";

	/**
	 * Log tag used only inside the engine observer callbacks.
	 */
	private static final String TAG2 = "MultiPstnOutCallActivity.IMultiPstnObserver";
	
	/**
	 * Bits passed to setViewVisibility. Each set bit shows one of the three bottom layouts and
	 * hides the others.
	 */
	static final int FLAG_END_CALL_LAYOUT = 1;
	static final int FLAG_OUT_CALL_CONFIRM_LAYOUT = 2;
	static final int FLAG_RECALL_CONFIRM_LAYOUT = 4;
	
	/**
	 * Values stored in mSwitchMode. They are distinct bits so hasFlags can test several modes in
	 * one call, but mSwitchMode is only ever assigned a single one of them.
	 */
	static final int SWITCH_TO_INIT = 0;
	static final int SWITCH_TO_OUT_CALL_CONFIRM_MODE_FLAG = 2;
	static final int SWITCH_TO_OUT_CALL_MODE_FLAG = 4;
	static final int SWITCH_TO_WAIT_CALL_BACK_MODE_FLAG = 8;
	static final int SWITCH_TO_TALK_MODE_FLAG = 16;
	static final int SWITCH_TO_FINISH_MODE_FLAG = 32;
	static final int SWITCH_TO_TIMEOUT_MODE_FLAG = 64;
	static final int SWITCH_TO_FAIL_MODE_FLAG = 128;
	
	/**
	 * Set in initView and read by the static floating-view click listener. It is weak so the
	 * static field does not keep a destroyed activity reachable.
	 */
	static WeakReference<Activity> activityWeakRef;
	
	private static final int FINISH_DELAY = 2000;
	
	/**
	 * Built lazily on the first setNotiVisibility call and reused afterwards.
	 */
	private WwNotification mNotification = null;
	/**
	 * One topic, registered in registerEvent and matched in onTPFEvent by index 0.
	 */
	private static final String[] EVENT_TOPICS = new String[] { "MultiPstnHide" };
	/**
	 * While true, setFloatingViewVisibility(VISIBLE) does not show the floating view. onPause and
	 * the hide event set it, and onResume and the show event clear it.
	 */
	private boolean mDisallowShowFloatingCallView = false;
	
	/**
	 * The six member arrays are parallel, so index i in each array describes the same member. When
	 * the group-handle extra is present, initData ignores the arrays.
	 */
	public static class PstnExtraKey {
		public static final String EXTRA_KEY_ARRAY_MEMBER_SOURCE_TYPE = "extra_key_array_member_source_type";
		public static final String EXTRA_KEY_ARRAY_MEMBER_ID = "extra_key_array_member_id";
		public static final String EXTRA_KEY_ARRAY_MEMBER_NUMBER = "extra_key_array_member_number";
		public static final String EXTRA_KEY_ARRAY_MEMBER_NAME = "extra_key_array_member_name";
		public static final String EXTRA_KEY_ARRAY_MEMBER_ATTR = "extra_key_array_member_attr";
		public static final String EXTRA_KEY_GROUP_HANLDE = "extra_key_group_handle";
		public static final String EXTRA_KEY_SOURCE = "extra_key_source";
		public static final String EXTRA_KEY_SCENE_TYPE = "extra_key_scene_type";
		public static final String EXTRA_KEY_ARRAY_MEMBER_ATTR2 = "extra_key_array_member_attr2";
	}
	
	/**
	 * Request code for the member picker, matched again in onActivityResult.
	 */
	public static class ActivityTransfromScene {
		public static final int TRANSFROM_TO_ADD_NEW_MEMBER = 1;
	}
	
	/**
	 * Scene values carried in EXTRA_KEY_SOURCE. CALLLOG makes doSendInvite wait for confirmation,
	 * CALLLOG and CALLLOG_DETAIL start the grid as wait-confirmed, CALL_IN makes pstnCall go
	 * straight to talk mode, and CONTACTS and GROUP are counted in doReportScene.
	 */
	public static final int PSTN_CALL_SENCE_UNKOWN = 0;
	public static final int PSTN_CALL_SENCE_GROUP = 1;
	public static final int PSTN_CALL_SENCE_CALLLOG = 2;	
	public static final int PSTN_CALL_SENCE_CONTACTS = 3;
	public static final int PSTN_CALL_SENCE_CALL_IN = 4;
	public static final int PSTN_CALL_SENCE_CALLLOG_DETAIL = 5;
	
	/**
	 * Turns picked contacts into six parallel lists, choosing by the first present of user, phone
	 * contact or non-blank phone. Items with none of these are dropped. For example [user A, bare
	 * number "123"] gives sources [1, 0] and ids [A's id, 0].
	 */
	public static void openMultiPstnCallActivity(Context context, ContactItem[] selectedItems,
			int source, UserSceneType sceneType) {
		if (selectedItems == null || selectedItems.length <= 0) {
			return;
		}

		ArrayList<Long> memberSourceList = new ArrayList<Long>();
		ArrayList<Long> memberIdList = new ArrayList<Long>();
		ArrayList<String> memberNumberList = new ArrayList<String>();
		ArrayList<String> memberNameList = new ArrayList<String>();
		ArrayList<Long> memberAttrList = new ArrayList<>();
		ArrayList<Long> memberAttr2List = new ArrayList<>();
		for (ContactItem contactItem : selectedItems) {
			if (null != contactItem.mUser) {
				addContactItemByUser(contactItem, memberSourceList, memberIdList,
						memberNumberList, memberNameList, memberAttrList, memberAttr2List);
			} else if (null != contactItem.mPhoneContactBaseInfo) {
				addContactItemByPhoneContact(contactItem, memberSourceList,
						memberIdList, memberNumberList, memberNameList, memberAttrList, memberAttr2List);
			} else if (!TextUtil.isNullOrEmptyWithTrim(contactItem.getPhone())) {
				addContactItemByNumber(contactItem, memberSourceList, memberIdList,
						memberNumberList, memberNameList, memberAttrList, memberAttr2List);
			}
		}
		
		// Every add helper appends to all six lists together or to none, so the id list's size is
		// the member count.
		if (memberIdList.size() > 0) {
			ContactUtil.dump("onGroupPstnContactSelect", memberSourceList, memberIdList, memberNameList, memberNumberList);
			MultiPstnOutCallActivity.openMultiPstnCallActivity(context, memberSourceList, memberIdList,
					memberNumberList, memberNameList, memberAttrList, memberAttr2List, source, sceneType);
		}
	}

	/**
	 * Directory user, source 1. If the user is the login user the method returns before adding
	 * anything, which keeps the six lists the same length.
	 */
	static void addContactItemByUser(ContactItem selectedItem, ArrayList<Long> memberSourceList,
			ArrayList<Long> memberIdList, ArrayList<String> memberNumberList,
			ArrayList<String> memberNameList, ArrayList<Long> memberAttrList,
			ArrayList<Long> memberAttr2List) {
		UserInfo userInfo = UserInfo.getUserInfoFromUser(selectedItem.mUser, null);
		if (userInfo.mId == AccountHelper.getLoginUserId()) {
			return;
		}
		memberSourceList.add(1L);
		memberIdList.add(userInfo.mId);
		memberNumberList.add(userInfo.mMobile);
		memberNameList.add(userInfo.getDisplayName(false));
		memberAttrList.add(selectedItem.mUser.getInfo().attr);
		memberAttr2List.add(selectedItem.mUser.getExtraAttr2());
	}

	/**
	 * Source 1 is kept only when the phone contact reports source 1, and in that case the login
	 * user is skipped by contact id. Every other source becomes 2. Attributes are always 0 here.
	 */
	static void addContactItemByPhoneContact(ContactItem selectedItem,
			ArrayList<Long> memberSourceList, ArrayList<Long> memberIdList,
			ArrayList<String> memberNumberList, ArrayList<String> memberNameList,
			ArrayList<Long> memberAttrList, ArrayList<Long> memberAttr2List) {
		IPhoneContact phoneContact = selectedItem.mPhoneContactBaseInfo;
		if (1 == phoneContact.getSource()) {
			if (phoneContact.getContactId() == AccountHelper.getLoginUserId()) {
				return;
			}

			memberSourceList.add(1L);
		} else {
			memberSourceList.add(2L);
		}

		memberIdList.add(phoneContact.getContactId());
		memberNumberList.add(phoneContact
				.getPhone());
		memberNameList.add(phoneContact.getDisplayName());
		memberAttrList.add(0L);
		memberAttr2List.add(0L);
	}

	/**
	 * A bare number has no identity, so source, id and both attributes are 0 and the name is
	 * empty.
	 */
	static void addContactItemByNumber(ContactItem selectedItem,
			ArrayList<Long> memberSourceList, ArrayList<Long> memberIdList,
			ArrayList<String> memberNumberList, ArrayList<String> memberNameList,
			ArrayList<Long> memberAttrList, ArrayList<Long> memberAttr2List) {
		memberSourceList.add(0L);
		memberIdList.add(0L);
		memberNumberList.add(selectedItem.getPhone());
		memberNameList.add("");
		memberAttrList.add(0L);
		memberAttr2List.add(0L);
	}


	/**
	 * Opens from room info already held. The vids of members with vid > 0 are looked up
	 * asynchronously, and each member's phoneHidden is set from the result before the room is
	 * serialized. If any looked-up user has attr bit 1024, a dialog naming them is shown and the
	 * call is not opened.
	 */
	public static void openMultiPstnCallActivity(final Context context, final WwPstncb.WWPstnMultiRoomInfo enterRoomHandle,
											   final boolean incall, final int scene, UserSceneType userSceneType){

		if (enterRoomHandle == null){
			return;
		}

		// vids is sized for all members but only its first count slots are filled. For members
		// with vids [5, 0, 7], vids becomes [5, 7, 0], count is 2, and Arrays.copyOf passes [5,
		// 7].
		final long[] vids = new long[enterRoomHandle.members.length];
		final LongSparseArray<WwPstncb.PstnMultiMember> memberMap = new LongSparseArray<>();
		int count = 0;
		for (WwPstncb.PstnMultiMember one : enterRoomHandle.members) {
			if (one.vid > 0) {
				vids[count] = one.vid;
				memberMap.put(one.vid, one);
				count++;
			}
		}
		WwLog.d(TAG, "openMultiPstnCallActivity", "count", count, "incall", incall, "scene", scene, "userSceneType", userSceneType);
		// With no positive vid there is nobody to look up, so the room opens unchanged.
		if (count <= 0) {
			openMultiPstnCallActivity(context, MessageNano.toByteArray(enterRoomHandle), incall, scene, userSceneType);
			return;
		}

		// memberMap holds the same message objects that enterRoomHandle holds, so phoneHidden
		// values written in the callback are included when toByteArray runs afterwards.
		UserManager.getUserByIdWithScene(Arrays.copyOf(vids, count), userSceneType, new IGetUserByIdCallback() {
			@Override
			public void onResult(int code, User[] users) {
				if (users != null && users.length > 0) {
					StringBuilder sb = new StringBuilder();
					int hiddenCount = 0;
					int shownCount = 0;
					boolean isFirst = true;
					for (User one : users) {
						// Null entries and the login user are not checked or named.
						if (one == null || one.getRemoteId() == AccountHelper.getVid()) {
							continue;
						}
						final WwPstncb.PstnMultiMember member = memberMap.get(one.getRemoteId());
						if (member != null) {
							// Set for every other matched user before the bit-1024 test, so it is
							// updated whether or not the call goes on to open.
							member.phoneHidden = WwUtil.hasBit(one.getInfo().attr, 2048L) || one.isUserMobileFilterModeOn() ? 1 : 0;
						}
						// Only users with attr bit 1024 are counted and named. All others let the
						// call proceed.
						if (!WwUtil.hasBit(one.getInfo().attr, 1024L)) {
							continue;
						}
						hiddenCount++;
						// At most three names are listed, but hiddenCount keeps counting. With
						// five such users, three names appear and the count-5 suffix is appended
						// because 5 > 3.
						if (shownCount >= 3) {
							continue;
						}
						try {
							if (!isFirst) {
								// A fixed separator goes before every name except the first.
								sb.append("\u0103\u0080\u0081");
							}
							sb.append(one.getDisplayName());
							shownCount++;
							isFirst = false;
						} catch (Exception e) {
							// ignore
						}
					}
					// sb stays empty when no user had bit 1024, or when every name lookup threw.
					// In both cases the room opens.
					if(sb.length() <= 0){
						openMultiPstnCallActivity(context, MessageNano.toByteArray(enterRoomHandle), incall, scene, userSceneType);
					} else {
						if(hiddenCount > shownCount){
							sb.append(WwUtil.getString(R.string.pstn_call_group_member_count, hiddenCount));
						}
						// The dialog's button does nothing, so on this path the call is never
						// started.
						DialogUtil.showCommonDialogNoCancelOutside(context,
								null,
								WwUtil.getString(R.string.multi_pstn_contact_mobile_hide, sb),
								WwUtil.getString(R.string.common_sure), null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								});
					}
				} else {
					// A failed or empty lookup still opens the room with the members as they were.
					openMultiPstnCallActivity(context, MessageNano.toByteArray(enterRoomHandle), incall, scene, userSceneType);
				}
			}
		});
	}


	/**
	 * Opens from a serialized room. The scene is counted before any check, so rejected attempts
	 * are counted too. Checks run in order: empty handle, missing own mobile, busy engine, no
	 * network.
	 */
	public static void openMultiPstnCallActivity(final Context context, 
			byte[] enterRoomHandle,
			boolean incall, final int scene, UserSceneType userSceneType) {
		doReportScene(scene);
		if (enterRoomHandle == null || enterRoomHandle.length <= 0) {
			return;
		}

		final UserInfo userInfo = UserInfo.getUserInfoFromUser(
				AccountHelper.getLoginUser(), null);
		// Without an own mobile no call is possible. The dialog's positive button leads to the
		// mobile-number screen, and a null context just returns silently.
		if (TextUtils.isEmpty(userInfo.mMobile)) {
			 if (context != null) {
                DialogUtil.showCommonDialogNoCancelOutside(context, 
                		null, 
                		WwUtil.getString(R.string.pstn_no_mobile),
                				WwUtil.getString(R.string.pstn_fill_mobile), 
                				WwUtil.getString(R.string.common_cancel), 
                				new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											context.startActivity(PhoneNumberModifyConfirmActivity.obtainIntent(context));
										}
									}
					
                });
			}
			
			return;
		} else if (PstnEngine.getInstance().isBusy() && context instanceof Activity) {
			DialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.call_busy),
					WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			return;
		} else if (!NetworkUtil.isNetworkConnected()) {
			if (context != null) {
				DialogUtil.showCommonDialogNoCancelOutside(context, 
						null, 
						WwUtil.getString(R.string.wording_no_network_text), 
						WwUtil.getString(R.string.common_ok), 
						null, 
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
							
				});
			}
			
			return;
		}

		// Started from the application context, so FLAG_ACTIVITY_NEW_TASK is required. It also
		// keeps the result independent of the caller's context type.
		Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
				MultiPstnOutCallActivity.class);
		intent.putExtra("popupAnimation", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// initData parses these bytes back into a WWPstnMultiRoomInfo.
		intent.putExtra(PstnExtraKey.EXTRA_KEY_GROUP_HANLDE,
				enterRoomHandle);

		intent.putExtra(PstnExtraKey.EXTRA_KEY_SOURCE,
				scene);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_SCENE_TYPE, userSceneType);
		WwUtil.startActivitySafely(intent);
	}
	
	/**
	 * Opens from member lists. Unlike the byte overload, the busy dialog is shown for any context.
	 * The caller's lists are changed in place by filterSelf before the size checks.
	 */
	public static void openMultiPstnCallActivity(final Context context,
										  ArrayList<Long> memberSourceList,
										  ArrayList<Long> memberIdList,
										  ArrayList<String> memberNumberList,
										  ArrayList<String> memberNameList,
			ArrayList<Long> memberAttrList, ArrayList<Long> memberAttr2List,
			int scene, UserSceneType sceneType) {
		doReportScene(scene);
		// The two attribute lists are not part of this null check. A null one becomes a null extra
		// through toLongArray.
		if (memberSourceList == null || memberIdList == null
				|| memberNumberList == null || memberNameList == null) {
			WwLog.w(TAG,
					"openMultiPstnCallActivity null: ",
					memberSourceList, memberIdList, memberNumberList,
					memberNameList);
			return;
		}

		final UserInfo userInfo = UserInfo.getUserInfoFromUser(
				AccountHelper.getLoginUser(), null);
		if (TextUtils.isEmpty(userInfo.mMobile)) {
			if (context != null) {
				DialogUtil.showCommonDialogNoCancelOutside(
						context,
						null,
						WwUtil.getString(R.string.pstn_no_mobile),
						WwUtil.getString(R.string.pstn_fill_mobile),
						WwUtil.getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									context.startActivity(PhoneNumberModifyConfirmActivity
											.obtainIntent(context));
								}
							}

						});
			}

			return;
		} else if (PstnEngine.getInstance().isBusy()) {
			DialogUtil.showCommonDialogNoCancelOutside(context, null, WwUtil.getString(R.string.call_busy),
					WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			return;
		}

		// 去掉自己
		filterSelf(memberSourceList, memberIdList, memberNumberList, memberNameList, memberAttrList, memberAttr2List);
		// The size is read after self is removed, so the login user does not count toward the
		// limit of 8. Nine entries, one holding the own mobile, pass as 8.
		int size = memberIdList.size();
		if (size > 8) {
			WwLog.w(TAG,
					"openMultiPstnCallActivity size at most: ",
					8, size);
			return;
		}

		// Ids, sources, numbers and names must line up index by index, or the call is abandoned
		// with only a log line.
		if (memberSourceList.size() != size
				|| memberNumberList.size() != size
				|| memberNameList.size() != size) {
			WwLog.w(TAG,
					"openMultiPstnCallActivity diff size: ",
					memberSourceList.size(), size, memberNumberList
							.size(), memberNameList.size());
			return;
		}

		if (!NetworkUtil.isNetworkConnected()) {
			if (context != null) {
				DialogUtil.showCommonDialogNoCancelOutside(
						context,
						null,
						WwUtil.getString(R.string.wording_no_network_text),
						WwUtil.getString(R.string.common_ok),
						null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}

						});
			}

			return;
		}

		Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT,
				MultiPstnOutCallActivity.class);
		intent.putExtra("popupAnimation", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		// Lists are turned into primitive arrays because intent extras carry long[] and String[],
		// not boxed lists.
		long[] memberSourceArray = toLongArray(memberSourceList);
		long[] memberIdArray = toLongArray(memberIdList);
		String[] memberNumberArray = toStringArray(memberNumberList);
		String[] memberNameArray = toStringArray(memberNameList);
		long[] memberAttrArray = toLongArray(memberAttrList);
		long[] memberAttr2Array = toLongArray(memberAttr2List);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_SOURCE_TYPE,
				memberSourceArray);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ID, memberIdArray);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_NUMBER,
				memberNumberArray);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_NAME,
				memberNameArray);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ATTR,
				memberAttrArray);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ATTR2,
				memberAttr2Array);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_SOURCE, scene);
		intent.putExtra(PstnExtraKey.EXTRA_KEY_SCENE_TYPE, sceneType);
		WwUtil.startActivitySafely(intent);
	}

	/**
	 * Adds one count per open attempt, only for the contacts and group scenes. Other scenes are
	 * not reported.
	 */
	private static void doReportScene(int scene) {
		switch (scene) {
			case PSTN_CALL_SENCE_CONTACTS:
				StatisticsUtil.addCommonRecordCount(
						StatisticsUtil.EmCountReportItem.PSTN_MULTI_OUT_CONTACTLIST, 1);
				break;
			case PSTN_CALL_SENCE_GROUP:
				StatisticsUtil.addCommonRecordCount(
						StatisticsUtil.EmCountReportItem.PSTN_MULTI_OUT_GROUPDETAIL, 1);
				break;
			default:
		}
	}

	/**
	 * Removes every entry whose number equals the login user's mobile, at the same index in the
	 * six lists given. It loops until no match is left, so duplicates are removed too. Matching
	 * is by number only, not by id.
	 */
	static void filterSelf(ArrayList<Long> memberSourceList,
			ArrayList<Long> memberIdList, ArrayList<String> memberNumberList,
			ArrayList<String> memberNameList, ArrayList<Long> memberAttrList, ArrayList<Long> memberAttr2List) {
		// 去掉自己
		while (true) {
			// The login mobile is read again on each pass, and indexOf matches the first equal
			// number.
			int index = memberNumberList.indexOf(AccountHelper
					.getLoginUserInfo(null).mMobile);
			boolean contains = index >= 0;
			WwLog.w(TAG, "openMultiPstnCallActivity contains self: ",
					contains);
			if (contains) {
				WwLog.w(TAG, "openMultiPstnCallActivity remove self: ",
						index);
				// The same index is removed from all six lists to keep them parallel. Every list
				// must be at least as long as the number list, or remove throws.
				memberSourceList.remove(index);
				memberIdList.remove(index);
				memberNameList.remove(index);
				memberNumberList.remove(index);
				memberAttrList.remove(index);
				memberAttr2List.remove(index);
			}
			
			if (!contains) {
				break;
			}
		}
	}

	/**
	 * A null list gives null rather than an empty array. Each element is unboxed, so a null
	 * element would throw.
	 */
	static long[] toLongArray(List<Long> list) {
		if (list == null) {
			return null;
		}

		int size = list.size();
		long[] tmp = new long[size];
		for (int i = 0; i != size; i++) {
			tmp[i] = list.get(i);
		}

		return tmp;
	}

	static String[] toStringArray(List<String> list) {
		if (list == null) {
			return null;
		}

		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Unlike the two converters above, a null array gives an empty list, not null.
	 */
	static List<Long> toLongList(long[] arr) {
		if (arr == null) {
			return new ArrayList<Long>(0);
		}

		ArrayList<Long> list = new ArrayList<Long>();
		for (int i = 0; i != arr.length; i++) {
			list.add(arr[i]);
		}
		
		return list;
	}
	
	/**
	 * True when any bit of flag is set. hasFlags(16, 32|64|128) is false, while hasFlags(64,
	 * 32|64|128) is true.
	 */
	static boolean hasFlags(int flags, int flag) {
		return (flags & flag) != 0; 
	}
	
	/**
	 * True only when every bit of flag is set. isFlag(16, 16) is true and isFlag(16, 48) is false.
	 */
	static boolean isFlag(int flags, int flag) {
		return (flags & flag) == flag; 
	}
	
	private View mRootView;
	private GridView mMemberGridView;
	private MultiPstnGridAdapter mMemberGridAdapter;
	
	private UserSceneType mUserSceneType;
	
	/**
	 * The layout is set directly and null is returned. mRootView is the content frame that hide
	 * captures and switchToFinishMode disables.
	 */
	@Override
	public View initLayout(LayoutInflater inflater) {
		setContentView(R.layout.talk_room_layout);
		
		mRootView = findViewById(android.R.id.content);
		
		return null;
	}
	
	private RelativeLayout mFuncBtn;
	private ShimmerTextView guideText;
	private ShimmerTextView choiceText;
	
	private View mEndCallLayout;
	private View mOutCallConfirmLayout;
	private View mReCallConfirmLayout;
	
	@Override
	public void bindView() {
		super.bindView();

		mMemberGridView = (GridView) findViewById(R.id.pstn_member_grid);
		mMemberGridAdapter = new MultiPstnGridAdapter(this);
		mMemberGridView.setAdapter(mMemberGridAdapter);
		
		mEndCallLayout = findViewById(R.id.pstn_endcall);
		mOutCallConfirmLayout = findViewById(R.id.pstn_join_btn);
		mReCallConfirmLayout = findViewById(R.id.pstn_recall_btn);
		
		mFuncBtn = (RelativeLayout) findViewById(R.id.top_func_btn);
		guideText = (ShimmerTextView) findViewById(R.id.tv_guide);
		choiceText = (ShimmerTextView) findViewById(R.id.tv_choice);
		
		View root = findViewById(android.R.id.content);
		ViewUtil.bindViewOnClickListener(
				root, this,
				R.id.pstn_add_contact,
				R.id.pstn_endcall,
				R.id.pstn_hide,
				R.id.pstn_cancelcall, R.id.pstn_continuecall,
				R.id.pstn_re_recall,
				R.id.pstn_re_cancelcall,
				R.id.pstn_send_msg);
	}
	
	/**
	 * Scene from the intent, defaulting to PSTN_CALL_SENCE_UNKOWN. It steers doSendInvite,
	 * pstnCall and the finish texts.
	 */
	private int mCallSence = 0;
	
	@Override
	public void initData(Context context, AttributeSet attrs) {
		super.initData(context, attrs);

		Intent intent = getIntent();
		mUserSceneType = (UserSceneType)intent.getSerializableExtra(PstnExtraKey.EXTRA_KEY_SCENE_TYPE);
		mCallSence = intent.getIntExtra(PstnExtraKey.EXTRA_KEY_SOURCE, PSTN_CALL_SENCE_UNKOWN);

		if (intent.hasExtra(PstnExtraKey.EXTRA_KEY_GROUP_HANLDE)) {
			byte[] groupHandle = intent.getByteArrayExtra(PstnExtraKey.EXTRA_KEY_GROUP_HANLDE);
			if (groupHandle == null || groupHandle.length <= 0) {
				finish();
				return;
			}
			try {
				PstnMessage message = new PstnMessage(WwPstncb.WWPstnMultiRoomInfo.parseFrom(groupHandle));
				mActiveRoom = new MultiPstnRoom(message, mUserSceneType);
			} catch (Throwable e) {
				WwLog.d(TAG, "init data", e);
				finish();
				return;
			}
		} else {
			long[] memberSourceArray = intent.getLongArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_SOURCE_TYPE);
			long[] memberIdArray = intent.getLongArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ID);
			String[] memberNumberArray = intent.getStringArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_NUMBER);
			String[] memberNameArray = intent.getStringArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_NAME);
			long[] memberAttrArray = intent.getLongArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ATTR);
			long[] memberAttr2Array = intent.getLongArrayExtra(PstnExtraKey.EXTRA_KEY_ARRAY_MEMBER_ATTR2);

			if (memberNumberArray == null || memberNumberArray.length <= 0) {
				finish();
				WwLog.d(TAG, "init data empty");
				return;
			}

			// Only the number array is required to be non-empty. The other arrays may be null when
			// passed to the room.
			mActiveRoom = new MultiPstnRoom(memberSourceArray, memberIdArray, memberNumberArray, memberNameArray, memberAttrArray, memberAttr2Array, mUserSceneType);
		}

		// The adapter flags depend only on the scene. Call-log scenes start as waiting for
		// confirmation, and the incoming scene is marked as call-in.
		if (mMemberGridAdapter != null) {
			if (PSTN_CALL_SENCE_CALLLOG == mCallSence || PSTN_CALL_SENCE_CALLLOG_DETAIL == mCallSence) {
				mMemberGridAdapter.setWaitConfirmed(true);
			} else if (PSTN_CALL_SENCE_CALL_IN == mCallSence) {
				mMemberGridAdapter.setCallIn(true);
			}
		}
	}
	
	private MultiPstnFloatingCallView mFloatingCallView;

	@Override
	public void initView() {
		super.initView();

		mFloatingCallView = MultiPstnFloatingCallView.create(this);
		mFloatingCallView.setImageResource(R.drawable.pstn_freecall_front_call);
		activityWeakRef = new WeakReference<Activity>(this); 
		mFloatingCallView.setOnClickListener(onFloatingCallViewClick);
		mFloatingCallView.attachToWindow();
		
		findViewById(R.id.pstn_add_contact).setEnabled(false);
		findViewById(R.id.pstn_send_msg).setEnabled(false);
	}
	
	/**
	 * Static so the floating view can call it without holding the activity. When the weak
	 * reference is cleared, the application context is brought to front instead.
	 */
	static View.OnClickListener onFloatingCallViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Activity activity = activityWeakRef == null ? null : activityWeakRef.get();
			if (activity != null) {
				MultiPstnHideUtil.bringActivityToFront(activity, v);
			} else {
				MultiPstnHideUtil.bringActivityToFront(WwUtil.APPLICATION_CONTEXT, v);
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pstn_add_contact:
			addNewMember();
			
			break;

		case R.id.pstn_endcall:
			endCall();
			
			break;
		case R.id.pstn_hide:
			hide();

			break;

		case R.id.pstn_cancelcall:
			finish();
			break;

		case R.id.pstn_continuecall:
			pstnCall(true);

			break;

		case R.id.pstn_re_recall:
			// Room id and key are zeroed before calling again.
			if (mActiveRoom != null && mActiveRoom.mInfo != null) {
				mActiveRoom.mInfo.roomid = 0;
				mActiveRoom.mInfo.roomkey = 0;
			}
			
			pstnCall(true);
			break;

		case R.id.pstn_re_cancelcall:
			cancelCall();
			break;
			
		case R.id.pstn_send_msg:
			WwLog.d(TAG, "send msg", mUsers);
			// mUsers is filled by updateUserInfosForMsg, and without it there is nobody to
			// message. The task is hidden first, and the message list opens 200 ms later.
			if (mUsers == null || mUsers.length <= 0) {
				break;
			}
			
			hide();
			mUIHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					MessageListActivity.startActivityByUser(mUsers, null, 1);
				}
			}, 200);
			break;
		}
	}

	/**
	 * The current members are passed as preselected, and the picked result returns through
	 * onActivityResult with TRANSFROM_TO_ADD_NEW_MEMBER.
	 */
	private void addNewMember() {
		ContactItem[] selectedResult = getContactItems();
		SelectFactory.openPstnCallSelectForMulti(this,
				MultiPstnOutCallActivity.ActivityTransfromScene.TRANSFROM_TO_ADD_NEW_MEMBER, true, selectedResult);
	}

	/**
	 * The array has one slot per room member and self is skipped, so when self is in the room the
	 * last slot stays null. A null or empty member list gives null.
	 */
	private ContactItem[] getContactItems() {
		List<MultiPstnMember> members = mActiveRoom.getMembers();
		if (members == null || members.isEmpty()) {
			return null;
		}

		ContactItem[] selectedResult = new ContactItem[members.size()];
		int i = 0;
		for (MultiPstnMember member : members) {
			if (member.isSelf()) {
				continue;
			}

			WrappedContact contact = WrappedContact.valueOf(member);

			PhoneContactParcel parcel = new PhoneContactParcel(
					new PhoneContactProxy(contact, 0));
			selectedResult[i] = new ContactItem(
					5, parcel, false);
			i++;
		}

		return selectedResult;
	}

	/**
	 * sMultiPstnHiden tells onNewIntent to play the pop-up animation and is cleared in onResume.
	 * The animated path captures the screen into a reused bitmap, shows it in a mask view, and
	 * moves the task back 50 ms later.
	 */
	private void hide() {
		MultiPstnHideUtil.sMultiPstnHiden = true;
		if (HIDE_ANIM_OPT_DISABLED) {
			moveTaskToBack(true);
			overridePendingTransition(0, R.anim.pstn_activity_pop_down);
		} else {
			mCapture = ViewUtil.capture(mRootView, mCapture);
			
			if (mFloatingMaskView == null) {
				mFloatingMaskView = new MultiPstnFloatingMaskView(this);
			}
			
			mFloatingMaskView.setImageBitmap(mCapture);
			mFloatingMaskView.show(100);
			
			mUIHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					moveTaskToBack(true);
					overridePendingTransition(0, R.anim.pstn_activity_pop_down);
				}
			}, 50);
		}
	}

	/**
	 * Leaves the engine room and then runs the finish sequence. It differs from cancelCall only in
	 * the reason string.
	 */
	private void endCall() {
		PstnEngine.getInstance().exitPstnRoom("endCall");
		finish();
	}

	private void cancelCall() {
		PstnEngine.getInstance().exitPstnRoom("cancelCall");
		finish();
	}
	
	/**
	 * The network check is optional because doSendInvite calls without it after the opener already
	 * checked. Incoming calls skip the engine and go straight to talk mode.
	 */
	private void pstnCall(boolean checkNetwork) {
		if (checkNetwork && !NetworkUtil.isNetworkConnected()) {
			DialogUtil.showCommonDialogNoCancelOutside(this, 
							null, 
							WwUtil.getString(R.string.wording_no_network_text), 
							WwUtil.getString(R.string.common_ok), 
							null, 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
						
			});
			
			return;
		}

		if (mMemberGridAdapter != null) {
			mMemberGridAdapter.setWaitConfirmed(false);
		}
		
		if (PSTN_CALL_SENCE_CALL_IN == mCallSence) {
			WwLog.w(TAG, "pstnCall PSTN_CALL_SENCE_CALL_IN");
			
			switchToTalkMode();
			
			return;
		}
		
		if (mActiveRoom == null) {
			finish();
			
			return;
		} else if (mActiveRoom.isValid()) {
			PstnEngine.getInstance().enterPstnRoom(mActiveRoom);
		} else {
			PstnEngine.getInstance().createPstnRoom(mActiveRoom.getMemberArray(), null);
		}
		switchToOutCallMode();
	}
	
	@Override
	public int getTopBarBackgroundColor() {
		return WwUtil.getColor(R.color.voip_fragment_status_bar_color);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MultiPstnOutCallActivity.ActivityTransfromScene.TRANSFROM_TO_ADD_NEW_MEMBER:
			onAddNewMemberResult(data);
			
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * New members go to the engine and the room. If the engine later reports error numbers, those
	 * members are removed from the room and the grid again, and errCode 0 or an empty number list
	 * means nothing to undo.
	 */
	private void onAddNewMemberResult(Intent data) {
		if (data == null) {
			return;
		}

		List<MultiPstnMember> members = getAllNewMembers(data);
		if (members != null) {
			PstnEngine.getInstance().addPstnRoomMember(
					MultiPstnMember.toArray(members), new PstnEngine.IErrorNumberCallback() {

						@Override
						public void onErr(String[] numbers, int errCode) {
							if (errCode == 0
									|| numbers == null || numbers.length <= 0) {
								return;
							}

							try {
								List<String> list = Arrays.asList(numbers);
								mActiveRoom.removeAll(list);
								mMemberGridAdapter.removeMemberByNumbers(list);

								refreshView();
							} catch (Exception e) {
							}
						}
			
			});
			
			mActiveRoom.addAll(members);
			updateUserInfosForMsg();

			refreshView();
		}
	}

	/**
	 * containsMember is checked before each member is added to mActiveRoom, so a contact picked
	 * twice in one selection is added only once. When every pick already existed, an empty list is
	 * returned.
	 */
	private List<MultiPstnMember> getAllNewMembers(Intent data) {
		ContactItem[] selectedItems = SelectFactory
				.getSelectedResultFromIntent(data);
		if (selectedItems == null || selectedItems.length <= 0) {
			return null;
		}
		
		List<MultiPstnMember> members = new ArrayList<MultiPstnMember>();
		for (ContactItem item : selectedItems) {
			if (item == null) {
				continue;
			}
			
			MultiPstnMember member = MultiPstnMember.valueOf(item, mUserSceneType);
			if (member != null && !mActiveRoom.containsMember(member)) {
				members.add(member);
				mActiveRoom.addMember(member);
			}
		}
		
		return members;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * The observer is registered before the invite so callbacks from the create or enter call
	 * reach it.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		registerEvent();
		
		doSendInvite();
	}
	
	/**
	 * The pop-up animation plays only when the activity returns after hide.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (MultiPstnHideUtil.sMultiPstnHiden) {
			overridePendingTransition(R.anim.pstn_activity_pop_up, R.anim.persistent);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mActiveRoom == null){
			WwLog.e(TAG, "onStart check invalid start");
			super.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		WwLog.w(TAG, "onResume mDisallowShowFloatingCallView: ", mDisallowShowFloatingCallView, " hiden: ", MultiPstnHideUtil.sMultiPstnHiden);
		mDisallowShowFloatingCallView = false;
		MultiPstnHideUtil.sMultiPstnHiden = false;
		
		refreshView();
		
		setNotiVisibility(View.INVISIBLE);
		setFloatingViewVisibility(View.INVISIBLE);
		mUIHandler.removeMessages(MSG_HIDE_FLOATING_VIEW);
		mUIHandler.removeMessages(MSG_SHOW_FLOATING_VIEW);
		
		doReportBackAfterAnswerSysCall();
	}
	
	private boolean didReportBackAfterAnswerSysCall = false;
	
	/**
	 * Counts one return to the foreground per activity, only while in talk mode. The counter
	 * chosen depends on whether the call was incoming.
	 */
	private void doReportBackAfterAnswerSysCall() {
		if (mSwitchMode != SWITCH_TO_TALK_MODE_FLAG) {
			return;
		}
		if (didReportBackAfterAnswerSysCall) {
			return;
		}
		
		this.didReportBackAfterAnswerSysCall = true;
		
		boolean isInCall = PSTN_CALL_SENCE_CALL_IN == mCallSence;
		
		if (isInCall) {
			//上报 多人接听回到前台
			StatisticsUtil.addCommonRecordCount(
					StatisticsUtil.EmCountReportItem.PSTN_MULTI_INCALL_FOREGROUND, 1);
		} else {
			//上报 多人呼出回到前台
			StatisticsUtil.addCommonRecordCount(
					StatisticsUtil.EmCountReportItem.PSTN_MULTI_OUTCALL_FOREGROUND, 1);
		}
	}
	
	@Override
	public void onPause() {
		mDisallowShowFloatingCallView = true;
		super.onPause();
		setNotiVisibility(View.VISIBLE);
		setFloatingViewVisibility(View.VISIBLE);
	}
	
	/**
	 * The notification is built once and reopens this activity. When no multi call is active it is
	 * cancelled whatever visibility is asked, and any value other than VISIBLE also cancels it.
	 */
	private void setNotiVisibility(int visibility) {
		if (mNotification == null) {
			mNotification = WwNotification.create();
			
			Intent intent = new Intent(this, MultiPstnOutCallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			mNotification.setIntent(intent);

			String voipContentText = WwUtil.getString(R.string.pstn_multi_on_call);
			String appName = WwUtil.getString(R.string.app_name_launcher);
			mNotification.setContentTitle(voipContentText);
			mNotification.setContentText(appName);

			mNotification.setTicker(voipContentText);
			mNotification.setSmallIcon(R.drawable.ic_stat_notify);
			mNotification.setOngoing(true);
			mNotification.setAutoCancel(false);
		}
		
		if (!shouldShowMiniIcon()) {
			WwUtil.getNotificationManager().cancel(TAG, 0);
			return;
		}
		
		if (visibility == View.VISIBLE) {
			mNotification.show(TAG);
		} else {
			WwUtil.getNotificationManager().cancel(TAG, 0);
		}
	}
	
	/**
	 * GONE dismisses and drops the view for good, so later calls return at once. INVISIBLE hides
	 * it, and VISIBLE shows it only when allowed and a multi call is active.
	 */
	private void setFloatingViewVisibility(int visibility) {
		if (mFloatingCallView == null) {
			return;
		}

		if (View.GONE == visibility) {
			mFloatingCallView.dismiss();
			mFloatingCallView = null;
			return;
		}

		if (!shouldShowMiniIcon()) {
			mFloatingCallView.hide();

			return;
		}

		if (visibility == View.VISIBLE) {
			if (!mDisallowShowFloatingCallView) {
				mFloatingCallView.show();
			}
		} else if (View.INVISIBLE == visibility) {
			mFloatingCallView.hide();
		}
	}

	/**
	 * Returns false when the engine's current room is null or invalid. If that check throws, the
	 * engine's active flag alone decides.
	 */
	private boolean shouldShowMiniIcon() {
		try {
			MultiPstnRoom activeRoom = PstnEngine.getInstance()
					.getCurrentActiveRoom();
			if (activeRoom == null || !activeRoom.isValid()) {
				return false;
			}
		} catch (Throwable e) {
		}
		
		return PstnEngine.getInstance().isMultiPstnActive();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		PstnEngine.getInstance().exitPstnRoom("onDestroy");
		unregisterEvent();
		
		clearCallbacks();
		
		setNotiVisibility(View.GONE);
		setFloatingViewVisibility(View.GONE);
	}
	
	@Override
	public void refreshView() {
		mMemberGridAdapter.updateRoom(mActiveRoom);
		
		if (mMemberGridView != null) {
			mMemberGridView.setNumColumns(Math.min(3, mMemberGridAdapter.getCount()));
		}
	}
	
	/**
	 * The show and hide codes also serve as message ids on the event-center topic. onTPFEvent
	 * forwards the show id to this handler unchanged.
	 */
	private static final int MSG_HIDE_FLOATING_VIEW = 1000;
	private static final int MSG_SHOW_FLOATING_VIEW = 1001;
	private static final int MSG_FINISH = 2000; 
	
	private AnimatorSet guideAnimatorSet; //用于引导文案的消失
	private Shimmer guideShimmer;
	private Shimmer choiceShimmer;
	
	/**
	 * When true, hide moves the task back at once with no capture or mask.
	 */
	static boolean HIDE_ANIM_OPT_DISABLED = false;
	/**
	 * MSG_FINISH calls super.finish directly, so the overridden finish and its finish mode do not
	 * run twice.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_FLOATING_VIEW:
				setFloatingViewVisibility(View.VISIBLE);
				
				break;
				
			case MSG_HIDE_FLOATING_VIEW:
				setFloatingViewVisibility(View.INVISIBLE);
				
				break;
				
			case MSG_FINISH:
				removeMessages(MSG_FINISH);
				
				MultiPstnOutCallActivity.super.finish();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * In the call-log scene the user must confirm first, and the continue button then calls
	 * pstnCall(true). All other scenes call at once.
	 */
	private void doSendInvite() {
		if (PSTN_CALL_SENCE_CALLLOG != mCallSence) {
			pstnCall(false);
		} else {
			switchToOutCallConfirmMode();
		}
	}

	private MultiPstnRoom mActiveRoom = null;

	/**
	 * Disables every view and dismisses the floating view for good. If a confirm layout is
	 * visible, the guide text is kept. Otherwise it shows the hang-up text for incoming or joined
	 * calls and the cancelled text for the rest.
	 */
	private void switchToFinishMode() {
		WwLog.w(TAG, "switchToFinishMode");
		
		ViewUtil.disableAll(mRootView);
		setFloatingViewVisibility(View.GONE);
		
		mMemberGridAdapter.setDisabled(true);
		mMemberGridAdapter.notifyDataSetChanged();
		
		if (choiceShimmer != null) {
			choiceShimmer.cancel();
		}
		choiceText.setVisibility(View.GONE);

		guideText.setAlpha(1f);
		guideText.setTextColor(getResources().getColor(com.tencent.R.color.white));
		
		if (mOutCallConfirmLayout.getVisibility() == View.VISIBLE
				|| mReCallConfirmLayout.getVisibility() == View.VISIBLE) {
			// 确认按钮可见时保留原文案
		} else if (PSTN_CALL_SENCE_CALL_IN == mCallSence || PstnEngine.isInMultiPstn(mActiveRoom)) {
			guideText.setText(R.string.callog_income_hangup);
			
		} else {
			guideText.setText(R.string.call_canceled_multi);
		}

		mSwitchMode = SWITCH_TO_FINISH_MODE_FLAG;
		
		// A pending text slide and the guide fade are stopped so they cannot change the final
		// text.
		mFuncBtn.removeCallbacks(textAnim);
		if (guideAnimatorSet != null) {
			guideAnimatorSet.cancel();
		}
	}

	private int mSwitchMode = SWITCH_TO_INIT;
	/**
	 * Ignored after finish, timeout or fail, and ignored while already talking with self accepted.
	 * isCreateRoom is only logged.
	 */
	private void switchToWaitCallBackMode(boolean isCreateRoom) {
		WwLog.w(TAG, "switchToWaitCallBackMode: ", isCreateRoom);
		if (hasFlags(mSwitchMode, SWITCH_TO_FINISH_MODE_FLAG | SWITCH_TO_TIMEOUT_MODE_FLAG | SWITCH_TO_FAIL_MODE_FLAG)) {
			WwLog.w(TAG, "switchToWaitCallBackMode ignore: ", mSwitchMode);
			return;
		} else if (isFlag(mSwitchMode, SWITCH_TO_TALK_MODE_FLAG) && isCallBackAccepted()) {
			WwLog.w(TAG, "switchToWaitCallBackMode ignore isCallBackAccepted: ", mSwitchMode);
			return;
		}

		postWaitCallBackRunnable(0);

		setViewVisibility(FLAG_END_CALL_LAYOUT);

		mSwitchMode = SWITCH_TO_WAIT_CALL_BACK_MODE_FLAG;
	}

	/**
	 * Accepted means the self member's state equals 10.
	 */
	private boolean isCallBackAccepted() {
		if (mActiveRoom == null) {
			return false;
		}

		MultiPstnMember selfMember = mActiveRoom.getSelfMember();
		return selfMember != null && 10 == selfMember.getState();
	}

	/**
	 * Ignored after finish or fail but not after timeout, so a late acceptance can still reach
	 * talk mode. The timeout is cancelled before the engine check, so a return here leaves the
	 * mode unchanged with no timeout pending.
	 */
	private void switchToTalkMode() {
		WwLog.w(TAG, "switchToTalkMode");
		
		if (hasFlags(mSwitchMode, SWITCH_TO_FINISH_MODE_FLAG | SWITCH_TO_FAIL_MODE_FLAG)) {
			WwLog.w(TAG, "switchToTalkMode ignore: ", mSwitchMode);
			return;
		}

		Threads.cancleAction(mTimeOutRunnable);
		
		if (!PstnEngine.isInMultiPstn(mActiveRoom)) {
			return;
		}
		
		setViewVisibility(FLAG_END_CALL_LAYOUT);

		if (choiceShimmer != null) {
			choiceShimmer.cancel();
		}
		
		mFuncBtn.setAlpha(1f);
		choiceText.setVisibility(View.GONE);

		guideText.setAlpha(1f);
		guideText.setTextColor(getResources().getColor(com.tencent.R.color.white));
		guideText.setText(R.string.pstn_in_talking_multi);

		findViewById(R.id.pstn_add_contact).setEnabled(true);

		updateUserInfosForMsg();

		mMemberGridAdapter.setWaitEnterIn(false);
		mMemberGridAdapter.notifyDataSetChanged();

		mSwitchMode = SWITCH_TO_TALK_MODE_FLAG;
	}

	private User[] mUsers = null;

	/**
	 * Looks up every member with a positive vid other than self. Send-message is enabled only
	 * while in this multi call and when at least one user came back.
	 */
	private void updateUserInfosForMsg() {
		if (mActiveRoom == null || mActiveRoom.mInfo == null
				|| mActiveRoom.mInfo.members == null) {
			return;
		}

		List<Long> vids = new ArrayList<Long>();
		for (WwPstncb.PstnMultiMember member : mActiveRoom.mInfo.members) {
			if (member != null) {
				if (member.vid <= 0 || member.vid == AccountHelper.getVid()) {
					continue;
				}

				vids.add(member.vid);
			}
		}
		if (vids.size() <= 0) {
			return;
		}

		long[] arr = new long[vids.size()];
		int i = 0;
		for (Long vid : vids) {
			arr[i] = vid;
			i++;
		}

		UserManager.getUserByIdWithScene(arr, mUserSceneType, new IGetUserByIdCallback() {
			@Override
			public void onResult(int errCode, User[] users) {
				mUsers = users;
				findViewById(R.id.pstn_send_msg).setEnabled(PstnEngine.isInMultiPstn(mActiveRoom) && mUsers != null && mUsers.length > 0);
			}
		});
	}

	/**
	 * Hides the function button and shows the join/continue layout. The join text and the grid's
	 * wait-enter state apply when the room is already active, and the recall text is used
	 * otherwise.
	 */
	private void switchToOutCallConfirmMode() {
		WwLog.w(TAG, "switchToOutCallConfirmMode");

		mFuncBtn.setAlpha(0f);
		setViewVisibility(FLAG_OUT_CALL_CONFIRM_LAYOUT);

		guideText.setTextColor(getResources().getColor(com.tencent.R.color.white));
		if (PstnEngine.isMultiPstnActive(mActiveRoom)) {
			mMemberGridAdapter.setWaitEnterIn(true);
			guideText.setText(getString(R.string.pstn_multi_call_join));
		} else {
			guideText.setText(getString(R.string.pstn_multi_call_recall));
		}
		
		mSwitchMode = SWITCH_TO_OUT_CALL_CONFIRM_MODE_FLAG;
	}

	/**
	 * For example FLAG_OUT_CALL_CONFIRM_LAYOUT (2) shows only the confirm layout, and 1 shows only
	 * end-call.
	 */
	private void setViewVisibility(int flags) {
		ViewUtil.setViewVisibility(mEndCallLayout, (flags & FLAG_END_CALL_LAYOUT) == FLAG_END_CALL_LAYOUT ? View.VISIBLE : View.GONE);
		ViewUtil.setViewVisibility(mOutCallConfirmLayout, (flags & FLAG_OUT_CALL_CONFIRM_LAYOUT) == FLAG_OUT_CALL_CONFIRM_LAYOUT ? View.VISIBLE : View.GONE);
		ViewUtil.setViewVisibility(mReCallConfirmLayout, (flags & FLAG_RECALL_CONFIRM_LAYOUT) == FLAG_RECALL_CONFIRM_LAYOUT ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows a shimmering entering or inviting text and restarts the 60 s timeout. Cancelling first
	 * keeps only one timeout pending.
	 */
	private void switchToOutCallMode() {
		WwLog.w(TAG, "switchToOutCallMode");

		mFuncBtn.setAlpha(1f);
		
		guideText.setTextColor(getResources().getColor(R.color.pstn_callout_shimmer));
		guideText.setText(PstnEngine.isMultiPstnActive(mActiveRoom) ? R.string.pstn_multi_entering
				: R.string.pstn_multi_inviting);
		guideShimmer = new Shimmer();
		guideShimmer.start(guideText);

		Threads.cancleAction(mTimeOutRunnable);
		Threads.runOnMainThread(mTimeOutRunnable, 60000L);

		setViewVisibility(FLAG_END_CALL_LAYOUT);

		mSwitchMode = SWITCH_TO_OUT_CALL_MODE_FLAG;
	}
	
	/**
	 * Cleared to null in clearCallbacks once the activity stops listening.
	 */
	private Runnable mTimeOutRunnable = new Runnable() {
		
		@Override
		public void run() {
			switchToTimeoutMode();
		}
	};

	/**
	 * Ignored once talking, finished or failed. Otherwise it shows the timeout text and recall
	 * layout and marks the grid as waiting for confirmation.
	 */
	private void switchToTimeoutMode() {
		WwLog.w(TAG, "switchToTimeoutMode");
		
		if (hasFlags(mSwitchMode, SWITCH_TO_TALK_MODE_FLAG | SWITCH_TO_FINISH_MODE_FLAG | SWITCH_TO_FAIL_MODE_FLAG)) {
			WwLog.w(TAG, "switchToTimeoutMode ignore: ", mSwitchMode);
			return;
		}

		mFuncBtn.setAlpha(1f);
		
		if (choiceShimmer != null) {
			choiceShimmer.cancel();
		}
		
		choiceText.setVisibility(View.GONE);

		guideText.setAlpha(1f);
		guideText.setTextColor(getResources().getColor(com.tencent.R.color.white));
		guideText.setText(R.string.pstn_timeout);

		mFuncBtn.setAlpha(0f);

		Threads.cancleAction(mTimeOutRunnable);
		
		setViewVisibility(FLAG_RECALL_CONFIRM_LAYOUT);
		
		setWaitConfirmed();

		mSwitchMode = SWITCH_TO_TIMEOUT_MODE_FLAG;
	}

	/**
	 * No mode guard, so any error moves to fail mode. It cancels the timeout and offers recall
	 * like timeout mode, with a text chosen by whether the room is active.
	 */
	private void switchToFailMode(int errCode) {
		WwLog.w(TAG, "switchToFailMode errCode: ", errCode);
		
		mFuncBtn.setAlpha(0f);

		if (choiceShimmer != null) {
			choiceShimmer.cancel();
		}
		choiceText.setVisibility(View.GONE);

		guideText.setAlpha(1f);
		guideText.setTextColor(getResources().getColor(com.tencent.R.color.white));
		if (PstnEngine.isMultiPstnActive(mActiveRoom)) {
			guideText.setText(R.string.pstn_fail_join);
		} else {
			guideText.setText(R.string.pstn_fail);
		}

		Threads.cancleAction(mTimeOutRunnable);
		
		setViewVisibility(FLAG_RECALL_CONFIRM_LAYOUT);
		setWaitConfirmed();

		mSwitchMode = SWITCH_TO_FAIL_MODE_FLAG;
	}

	private void setWaitConfirmed() {
		if (mMemberGridAdapter == null) {
			return;
		}

		mMemberGridAdapter.setWaitConfirmed(true);
		mMemberGridAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs the mode switches from engine events. All callbacks stop once clearCallbacks removes
	 * it.
	 */
	private PstnEngine.IMultiPstnObserver mMultiPstnObserver = new PstnEngine.IMultiPstnObserver() {

		@Override
		public void onCallState(int callState) {
			
		}

		@Override
		public void onMemberStateChange(MultiPstnRoom room) {
			WwLog.w(TAG2, "onMemberStateChange");
			if (room == null) {
				return;
			}

			if (mActiveRoom == null || !mActiveRoom.isValid()) {
				mActiveRoom = room;
			}
			mActiveRoom.mInfo = room.mInfo;

			List<MultiPstnMember> memberList = room.getMembers();
			if (memberList == null) {
				WwLog.w(TAG2, "onMemberStateChange null members");

				return;
			}

			mActiveRoom.addAll(memberList);
			updateUserInfosForMsg();

			if (!hasFlags(mSwitchMode, SWITCH_TO_TALK_MODE_FLAG) && isCallBackAccepted()) {
				switchToTalkMode();
			}

			refreshView();
		}

		@Override
		public void onErr(int errCode, WwPstncb.PstnExtraInfo extra) {
			WwLog.w(TAG2, "onErr: ", errCode);
			String notice = "";
			if (extra != null && extra.noticeWording != null && extra.noticeWording.length > 0) {
				notice = new String(extra.noticeWording, StandardCharsets.UTF_8);
			}
			
			if (errCode == 51 || errCode == 52) {
				if (hasFlags(mSwitchMode, SWITCH_TO_TALK_MODE_FLAG)) {
					finish();
				}
			} else if (errCode == 6) {
				showWarnDialog(notice, WwUtil.getString(R.string.pstn_err_add_insufficent_balance), false);
				
			} else if (errCode == 4) {
				showWarnDialog(notice, WwUtil.getString(R.string.pstn_no_usage), true);
				
				unregisterEvent();
			} else if (errCode == 5) {
				showWarnDialog(notice, WwUtil.getString(R.string.pstn_err_enter_insufficent_balance), true);
				
				unregisterEvent();
			} else if (errCode == 8) {
				DialogUtil.showCommonDialogNoCancelOutside(MultiPstnOutCallActivity.this, 
						null,
                		WwUtil.getString(R.string.pstn_not_enabled),
								WwUtil.getString(R.string.common_ok), 
								null, 
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
						
                });
			} else if (errCode == 7) {
				try {
					DialogUtil.showCommonDialogNoCancelOutside(MultiPstnOutCallActivity.this,
							null,
							notice,
							WwUtil.getString(R.string.common_ok),
							null,
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									finish();
								}
							});
					unregisterEvent();
				} catch (Throwable ignored) {
					// 弹框失败时按普通错误处理
					if (!TextUtil.isNullOrEmptyWithTrim(notice)) {
						showWarnDialog(notice, "", true);
					}

					switchToFailMode(errCode);
				}
			} else if (errCode == 10000) {
				unregisterEvent();
				MultiPstnOutCallActivity.super.finish();
			} else {
				if (!TextUtil.isNullOrEmptyWithTrim(notice)) {
					showWarnDialog(notice, "", true);
				}

				switchToFailMode(errCode);
			}

		}

		@Override
		public void onEnterRoomSucc() {
			WwLog.w(TAG2, "onEnterRoomSucc");

			switchToWaitCallBackMode(false);
		}

		@Override
		public void OnInviteRoom(MultiPstnRoom room) {
		}

		@Override
		public void onAddMemberSucc() {
			WwLog.w(TAG2, "onAddMemberSucc");
		}

		@Override
		public void onCreateRoomSucc() {
			WwLog.w(TAG2, "onCreateRoomSucc");
			
			switchToWaitCallBackMode(true);
		}

		@Override
		public void onTalkingMember(MultiPstnMember[] members) {
			if (members == null || mActiveRoom == null) {
				return;
			}

			ArrayList<MultiPstnMember> talkingList = new ArrayList<MultiPstnMember>();
			int i = 0;
			while (i != members.length) {
				talkingList.add(members[i]);
				i++;
			}
			
			mUIHandler.removeCallbacks(mTalkingRunnable);

			boolean needRefresh = false;
			boolean needDelayRemove = false;
			List<MultiPstnMember> roomMembers = mActiveRoom.getMembers();
			if (roomMembers != null) {
				for (MultiPstnMember member : roomMembers) {
					if (talkingList.contains(member)) {
						if (!member.isTalk()) {
							needRefresh = true;
						}
						member.setIsTalk(true);
						
					} else {
						if (member.isTalk()) {
							needRefresh = true;
						}
						
						member.setIsTalk(false);
					}
					
					needDelayRemove |= member.isTalk();
				}
			}
			
			if (needRefresh) {
				refreshView();
			}
			
			if (needDelayRemove) {
				mUIHandler.postDelayed(mTalkingRunnable, 3 * 1000);
			}
		}
		
	};
	
	/**
	 * Clears every talking mark when no talking report has arrived for 3 s.
	 */
	private Runnable mTalkingRunnable = new Runnable() {

		@Override
		public void run() {
			boolean needRefresh = false;
			
			List<MultiPstnMember> roomMembers = mActiveRoom.getMembers();
			if (roomMembers != null) {
				for (MultiPstnMember member : roomMembers) {
					if (member.isTalk()) {
						needRefresh = true;
						
						member.setIsTalk(false);
					} 
				}
			}

			if (needRefresh) {
				refreshView();
			}
		}
	};
	
	/**
	 * A blank content falls back to defalutContent. When faild is true, OK also cancels the call.
	 */
	private void showWarnDialog(String content, String defalutContent, boolean faild) {
		content = TextUtil.isNullOrEmptyWithTrim(content) ? defalutContent : content;
		DialogUtil.showCommonDialogNoCancelOutside(this,
				null,
				content,
				WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (faild) {
							cancelCall();
						}
					}
				});
	}
	
	/**
	 * Runs only when the room is already active: after 1700 ms the guide text fades and slides out
	 * over 400 ms. textAnim is posted with the same delay so the waiting text slides in as the
	 * guide text leaves.
	 */
	private void postWaitCallBackRunnable(long delay) {
		// 文本平移效果
		String corpName = getString(R.string.pstn_call_default_corp);
		try {
			corpName = EnterpriseManagerEngine.getCurrentCorpShortName();
		} catch (Exception e) {
			
		}
		
		if (PstnEngine.isMultiPstnActive(mActiveRoom)) {
			float guideStartTransX = getResources().getDimensionPixelSize(R.dimen.pstn_callout_translate);
			
			final TextView guideTextTmp = (TextView) findViewById(R.id.tv_guide);
			ObjectAnimator transX = ObjectAnimator.ofFloat(guideTextTmp, "translationX", 0, guideStartTransX);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(guideTextTmp, "alpha", 1f, 0f);
			
			guideAnimatorSet = new AnimatorSet();
			guideAnimatorSet.playTogether(transX, alpha);
			guideAnimatorSet.setDuration(400);
			guideAnimatorSet.setStartDelay(1700);
			guideAnimatorSet.start();
			mFuncBtn.postDelayed(textAnim, 1700);
		}
	}

	/**
	 * Shows the waiting text with the corp short name, or the default name if the lookup throws,
	 * sliding it in from the opposite side over 500 ms. At the end the guide shimmer stops and the
	 * guide text's offset resets so a later text sits in place.
	 */
	Runnable textAnim = new Runnable() {

		@Override
		public void run() {
			float guideStartTransX = getResources().getDimensionPixelSize(R.dimen.pstn_callout_translate);
			
			String corpName = getString(R.string.pstn_call_default_corp);
			try {
				corpName = EnterpriseManagerEngine.getCurrentCorpShortName();
			} catch (Exception e) {
				
			}
			final TextView guideTextTmp = (TextView) findViewById(R.id.tv_guide);

			choiceText.setText(getString(R.string.pstn_multi_waiting, corpName));
			choiceText.setVisibility(View.VISIBLE);
			ObjectAnimator transX = ObjectAnimator.ofFloat(choiceText, "translationX", -guideStartTransX, 0);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(choiceText, "alpha", 0, 1f);
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(transX, alpha);
			animatorSet.setDuration(500);
			animatorSet.start();

			choiceShimmer = new Shimmer();
			choiceShimmer.start(choiceText);

			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					guideShimmer.cancel();
					guideTextTmp.setTranslationX(0);
				}
			});

		}
	};
	
	@Override
	public void finish() {
		if (mMemberGridAdapter == null) {
			super.finish();
			
			return;
		}
		
		unregisterEvent();
		switchToFinishMode();
		
		if (mMemberGridAdapter == null || !mMemberGridAdapter.isWaitConfirmed()) {
			mUIHandler.sendEmptyMessageDelayed(MSG_FINISH, 700);

		} else {
			mUIHandler.removeMessages(MSG_FINISH);
			
			super.finish();
		}
	}

	/**
	 * Removes the engine observer and cancels the timeout, then drops both references.
	 * unregisterEvent and onDestroy both reach here.
	 */
	private void clearCallbacks() {
		WwLog.w(TAG, "clearCallbacks");
		PstnEngine.getInstance().removePstnMultiServiceObserver(mMultiPstnObserver);
		Threads.cancleAction(mTimeOutRunnable);
		
		mMultiPstnObserver = null;
		mTimeOutRunnable = null;
	}
	
	private Bitmap mCapture = null;
	private MultiPstnFloatingMaskView mFloatingMaskView = null;
	@Override
	public void onTPFEvent(String topicName, int msgId, int arg1, int arg2,
			Object obj) {
		if (EVENT_TOPICS[0].equals(topicName)) {
			switch (msgId) {
			case MSG_SHOW_FLOATING_VIEW:
				//延迟500毫秒显示
				boolean hidden = mDisallowShowFloatingCallView;
				mDisallowShowFloatingCallView = false;
				if (hidden) {
					mUIHandler.sendEmptyMessageDelayed(msgId, 500);
				}
				break;

			case MSG_HIDE_FLOATING_VIEW:
				mDisallowShowFloatingCallView = true;
				setFloatingViewVisibility(View.INVISIBLE);
				break;
			}
		}
		if ("wework.login.event".equals(topicName)) {
            if (3 == msgId) {
                finish();
            }
        }
		super.onTPFEvent(topicName, msgId, arg1, arg2, obj);
	}
	/**
	 * Registers the event topic and the engine observer together.
	 */
	private void registerEvent() {
		WwUtil.getEventCenter().registerEventListener(this, EVENT_TOPICS);
		PstnEngine.getInstance().addPstnMultiServiceObserver(mMultiPstnObserver, mUserSceneType);
	}

	/**
	 * Removes the event listener and then the engine observer and timeout.
	 */
	private void unregisterEvent() {
		WwUtil.getEventCenter().unregisterEventListener(EVENT_TOPICS, this);
		clearCallbacks();
	}

	@Override
	public void onBackClick() {

	}

}
