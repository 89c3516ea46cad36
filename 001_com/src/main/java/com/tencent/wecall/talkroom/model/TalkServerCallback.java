/*
 * Relays talk-room server events to one IMultiTalkCallBack listener, mostly on the Android main
 * thread. Most handlers wrap their work in a Runnable that runs inline when already on the main
 * looper and is otherwise posted to a main-looper Handler; some hand off through
 * ThreadUtils.runOnMainThread, and two forward straight on the caller's thread. The listener field
 * is shared by all handlers and may be null, so every delivery checks it first. A self-reposting
 * poll reports the talking members every 1500 ms: onInitSeccess starts it, and onExitRoom or
 * removeCallbackRunnable cancel it. Member-change events are filtered by the service's current
 * group id and may close or exit the room and report an error code.
 */
package com.tencent.wecall.talkroom.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.pb.multitalk.sdk.IMultiTalkCallBack;
import com.tencent.pb.multitalk.sdk.IMultiTalkErrorCodeDefine;
import com.tencent.pb.multitalk.sdk.SingleTalkMember;
import com.tencent.wecall.voip.controller.SubCoreVoip;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Handlers whose body only logs (channel opening, room refresh, state change, group-info change)
 * never reach the listener.
 */
public class TalkServerCallback implements IMultiTalkErrorCodeDefine, ITalkRoomServerCallback {
	private static final String TAG = "TalkServerCallback";
	/**
	 * Replaced by setCallback at any time; a null value silently drops events and also stops the
	 * talking-member poll at its next run.
	 */
	private IMultiTalkCallBack mCallBack = null;
	/**
	 * Bound to the main looper, so posted commands and the poll always run on the main thread, in
	 * posting order.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void setCallback(IMultiTalkCallBack callback) {
		mCallBack = callback;
	}

	/**
	 * Removes every queued instance of the poll; because the poll only continues by reposting
	 * itself, this ends the loop unless a run is already executing.
	 */
	public void removeCallbackRunnable() {
		handler.removeCallbacks(mRunnable);
	}

	@Override
	public void onSeizeMultTalkMicSucc() {

		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onSeizeMultTalkMicSucc ", mCallBack);
				if (mCallBack != null) {
					mCallBack.onSeizeMultTalkMicSucc();
				}
			}
		};

		// The inline path delivers the event before this method returns; the posted path queues it
		// behind earlier posts, which keeps events from worker threads in arrival order. The other
		// handlers that follow this pattern behave the same way.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onReleaseMultTalkMicSucc() {

		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onReleaseMultTalkMicSucc ", mCallBack);
				if (mCallBack != null) {
					mCallBack.onReleaseMultTalkMicSucc();
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onNetLevelChange(final int memberId, final int level,
			final boolean isLocal) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onNetLevelChange level: ", level, isLocal);
				if (mCallBack != null) {
					mCallBack.onNetLevelChange(memberId, level, isLocal);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onCheckInviteSucc(final byte[] singleTalkBuffer) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onCheckInviteSucc singleTalkBuffer size ",
						singleTalkBuffer != null ? singleTalkBuffer.length : 0,
						" mCallBack: ", mCallBack);
				if (mCallBack != null) {
					mCallBack.onCheckInviteSucc(singleTalkBuffer);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onOpeningChannel(final int errCode) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				// The error code is only logged; the listener is not told.
				Log.d(TAG, "onOpeningChannel", errCode);
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onInitSeccess() {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onInitSeccess");
				if (mCallBack != null) {
					// The poll is queued 50 ms ahead but cannot start until this main-thread run
					// returns, so the listener always sees onMultiTalkReady before the first
					// onTalkingMember.
					handler.postDelayed(mRunnable, 50);
					mCallBack.onMultiTalkReady();
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	/**
	 * Each run sends the current talking members, with a null list replaced by an empty one so the
	 * listener never gets null, then reschedules itself 1500 ms later. The loop stops without
	 * rescheduling when both meeting checks are true or when no listener is set.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			final TalkRoomService talkRoomService = SubCoreVoip
					.getTalkRoomService();
			if (talkRoomService.isTencentMeeting()
					&& talkRoomService.isTencentMeetingDataType()) {
				return;
			}
			if (mCallBack != null) {
				final List<String> talkingMember = talkRoomService.getTalkingMember();
				if (talkingMember == null) {
					mCallBack.onTalkingMember(new ArrayList<String>());
				} else {
					mCallBack.onTalkingMember(talkingMember);
				}
				// Reposting from inside the run is the only thing that keeps the poll alive.
				handler.postDelayed(TalkServerCallback.this.mRunnable, 1500);
			}
		}
	};

	@Override
	public void onErr(final int errCode) {
		final Runnable command = new Runnable() {
			@Override
			public void run() {
				// Can be reached inline from the member-change handlers, which already run on the
				// main thread, so the listener gets the error before they continue.
				Log.d(TAG, "onErr", errCode);
				if (mCallBack != null) {
					mCallBack.onErr(errCode);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}

	}

	@Override
	public void onRoomRefresh(final boolean isAll, final String groudId) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				// Refresh events are only logged and not forwarded.
				Log.d(TAG, "onRoomRefresh", isAll, groudId);
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onSingleMemberChange(final String groupId,
			final List<SingleTalkMember> memberList, final boolean isClose) {

		// For another group with isClose false the event is dropped. With isClose true it goes on,
		// but uploadExitStatus returns false at once and the same-group check below fails, so the
		// listener just gets the member list.
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				final String curGroupId = SubCoreVoip.getTalkRoomService()
						.getGroupId();
				WwLog.i(TAG, "onSingleMemberChange groupId", groupId,
						"mGroupId: ", curGroupId, " isClose: ", isClose,
						memberList);

				if (!StringUtil.isStringsEqual(groupId, curGroupId)
						&& !isClose) {
					WwLog.w(TAG,
							"onMemberChange groupid is not same groupId",
							groupId, "mGroupId: ", curGroupId);
					return;
				}
				boolean isSelfExit = uploadExitStatus(groupId);
				if (!isSelfExit
						&& StringUtil.isStringsEqual(groupId, curGroupId)) {
					final TalkRoomManager talkRoomManager = TalkRoomManager
							.getInstance();
					// When another member has left the current group, this side exits too with
					// code 200 and stop status 331, reports -400, and returns without passing the
					// member list on.
					if (talkRoomManager.isOtherMemExit(groupId)) {
						final int errCode = 200;
						final int stopStatus = 331;
						SubCoreVoip.getTalkRoomService().report
								.setStopStatus(stopStatus);
						SubCoreVoip.getTalkRoomService().exitTalkRoom(
								groupId,
								SubCoreVoip.getTalkRoomService().getRoomId(),
								SubCoreVoip.getTalkRoomService().getRoomKey(),
								errCode,
								false,
								SubCoreVoip.getTalkRoomService()
										.getTalkDuration());
						WwLog.w(TAG,
								"onError MULTITALK_ERRORCODE_TALKING_BREAK");
						onErr(-400);
						return;
					}
				}

				if (mCallBack != null) {
					mCallBack.onSingleMemberChange(memberList);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	/**
	 * Returns true only when groupId is the current group, the manager reports that this user
	 * exited, and the service state is not 3. In that case it maps the exit reason to a stat code
	 * and stop status, sends the stat, closes the voice group and reports an error. Example:
	 * reason 1003 falls to the last branch of the first mapping (-1604, 328) and then reports
	 * -401.
	 */
	private boolean uploadExitStatus(String groupId) {
		boolean isSelfExit = false;
		final String curGroupId = SubCoreVoip.getTalkRoomService()
				.getGroupId();
		if (StringUtil.isStringsEqual(groupId, curGroupId)) {
			TalkRoomManager talkRoomManager = TalkRoomManager.getInstance();
			// When the state is 3, nothing is reported or closed and the result stays false.
			if (talkRoomManager.isMySelfExit(curGroupId)
					&& SubCoreVoip.getTalkRoomService().getState() != 3) {
				TalkRoomService talkRoomService = SubCoreVoip
						.getTalkRoomService();
				int stopstatus;
				final int reason = talkRoomManager
						.getMySelfReason(curGroupId);
				int errorCode;
				// map the exit reason to a stat code and a stop status
				if (reason == 104) {
					errorCode = -1602;
					stopstatus = 325;
				} else if (reason == 2) {
					errorCode = -1603;
					stopstatus = 326;
				} else {
					errorCode = -1604;
					stopstatus = 328;
				}
				WwLog.w(TAG,
						"closeVoiceGroup onMemberChange isMySelfExit finish ",
						"stopstatus", errorCode, stopstatus, groupId,
						" reason: ", reason);
				TalkStatReport.sendNetSceneStat(errorCode);
				SubCoreVoip.getTalkRoomService().report
						.setStopStatus(stopstatus);
				// The close request goes out before onErr, so the listener sees the error only
				// after the group has been told to close.
				talkRoomService.closeVoiceGroup(groupId,
						talkRoomService.getRoomId(),
						talkRoomService.getRoomKey(), false,
						talkRoomService.ismIsOutCall(), true, false);
				// Reasons 1003, 1006 and 1002 get their own error codes; every other reason,
				// including 104 and 2, reports -400.
				if (reason == 1003) {
					onErr(-401);
				} else if (reason == 1006) {
					onErr(-402);
				} else if (reason == 1002) {
					onErr(-403);
				} else {
					onErr(-400);
				}
				isSelfExit = true;
			}
		}
		return isSelfExit;
	}

	@Override
	public void onMemberChange(final String groupId, final TalkRoom room,
			final boolean isClose) {

		final Runnable command = new Runnable() {

			@Override
			public void run() {
				final String curGroupId = SubCoreVoip.getTalkRoomService()
						.getGroupId();
				if (!StringUtil.isStringsEqual(groupId, curGroupId)
						&& !isClose) {
					Log.w(TAG,
							"onMemberChange groupid is not same groupId",
							groupId, "mGroupId: ", curGroupId);
					return;
				}
				// The self-exit result is ignored here, so the listener still receives the room
				// after any onErr that uploadExitStatus sent.
				uploadExitStatus(groupId);
				if (mCallBack != null) {
					mCallBack.onMemberChange(room);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onCreateRoom(final String groupId, final boolean isSupportVideo) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onCreateRoom", groupId, isSupportVideo);
				// Unlike the member-change handlers, room creation needs an exact group match;
				// isClose plays no part here.
				if (!StringUtil.isStringsEqual(groupId, SubCoreVoip
						.getTalkRoomService().getGroupId())) {
					Log.w(TAG, "onCreateRoom groupid is not same groupId",
							groupId, "mGroupId: ", SubCoreVoip
									.getTalkRoomService().getGroupId());
					return;
				}
				if (mCallBack != null) {
					// No group info exists at creation, so null goes where onEnterRoom passes the
					// server's VoiceGroupInfo.
					mCallBack.onEnterMultiTalk(isSupportVideo, null);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onCreateDuplicatedRoom(final String groupId,
			final boolean isSupportVideo) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onCreateDuplicatedRoom", groupId,
						isSupportVideo);
				// A duplicate-room event for any other group is only logged as a warning.
				if (!StringUtil.isStringsEqual(groupId, SubCoreVoip
						.getTalkRoomService().getGroupId())) {
					Log.w(TAG,
							"onCreateDuplicatedRoom groupid is not same groupId",
							groupId, "mGroupId: ", SubCoreVoip
									.getTalkRoomService().getGroupId());
					return;
				}
				if (mCallBack != null) {
					mCallBack.onEnterDuplicatedRoom(isSupportVideo);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onEnterRoom(final String groupId, final boolean isSupportVideo,
			final ProtocolContacts.VoiceGroupInfo info) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onEnterRoom", groupId);
				if (!StringUtil.isStringsEqual(groupId, SubCoreVoip
						.getTalkRoomService().getGroupId())) {
					Log.w(TAG, "onEnterRoom groupid is not same groupId",
							groupId, "mGroupId: ", SubCoreVoip
									.getTalkRoomService().getGroupId());
					return;
				}
				if (mCallBack != null) {
					// The same listener method serves both creating and entering a room; only the
					// info argument differs.
					mCallBack.onEnterMultiTalk(isSupportVideo, info);
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onRemoteTalkReady() {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onRemoteTalkReady();
				}
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onExitRoom(final String groupId, final boolean isExitByMySelf) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onExitRoom", groupId, SubCoreVoip
						.getTalkRoomService().getGroupId(), isExitByMySelf);
				// Stops the talking-member poll whatever the group id or isExitByMySelf, and
				// nothing is sent to the listener.
				handler.removeCallbacks(mRunnable);
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onStateChanged(final int state) {
		final Runnable command = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "onStateChanged", state);
			}
		};

		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onSelfHoldOnBegin() {
		// These handlers hand off through ThreadUtils.runOnMainThread instead of the local handler
		// and its looper check.
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onSelfHoldOnBegin");
				if (mCallBack != null) {
					mCallBack.onSelfHoldOnBegin();
				}
			}
		});
	}

	@Override
	public void onSelfHoldOnEnd() {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onSelfHoldOnEnd");
				if (mCallBack != null) {
					mCallBack.onSelfHoldOnEnd();
				}
			}
		});
	}

	@Override
	public void onMySysCallEnd(final boolean b) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onMySysCallEnd", b);
				if (mCallBack != null) {
					// The boolean is only logged; the listener method takes no arguments.
					mCallBack.onMySysCallEnd();
				}
			}
		});
	}

	@Override
	public void onModifyGroupInfo(final String groupId, final int erroCode) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The result of a group-info change is only logged.
				Log.d(TAG, "onModifyGroupInfo", groupId, erroCode);
			}
		});
	}

	@Override
	public void onMuteStateChange(final boolean isMute) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onMuteStateChange", isMute);
				if (mCallBack != null) {
					mCallBack.onMuteStateChange(isMute);
				}
			}
		});
	}

	@Override
	public void onSpeakerStateChange(final boolean isSpeaker) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onSpeakerStateChange", isSpeaker);
				if (mCallBack != null) {
					mCallBack.onSpeakerStateChange(isSpeaker);
				}
			}
		});
	}

	@Override
	public void onFollowLive(final String msVal, final int delayTime,
			final int playStyle) {
		final Runnable command = new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onFollowLive()... ", msVal, delayTime,
						playStyle);
				if (mCallBack != null) {
					// msVal is only logged, and the listener takes playStyle first and delayTime
					// second, the reverse of this method's order.
					mCallBack.onFollowLive(playStyle, delayTime);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			command.run();
		} else {
			handler.post(command);
		}
	}

	@Override
	public void onStreamMuteStateChange(final boolean isMute) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "onStreamMuteStateChange()... ", isMute);
				if (mCallBack != null) {
					mCallBack.onStreamMuteStateChange(isMute);
				}
			}
		});
	}

	@Override
	public void onVideoDecodeReady(TalkRoomContext.VideoDecodeInfo info) {
		// Runs on the caller's thread without a main-thread hop; reading the field once means the
		// null check and the call use the same reference even if setCallback runs in between.
		IMultiTalkCallBack callBack = mCallBack;
		if (callBack != null) {
			callBack.onVideoDecodeReady(info);
		}
	}

	@Override
	public void onRecvRemoteTouchEvent(ProtocolContacts.RemoteAssistUIEvent event) {
		// Also delivered on the caller's thread, with the same single read of the listener field.
		IMultiTalkCallBack callBack = mCallBack;
		if (callBack != null) {
			callBack.onRecvRemoteTouchEvent(event);
		}
	}

	@Override
	public void onTmRecvAudio(final long uin) {
		// The meeting handlers from here on forward their arguments unchanged and do not log.
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onTmRecvAudio(uin);
				}
			}
		});
	}

	@Override
	public void onTmRecvVideo(final String stream_id, final long uin,
			final boolean isScreenShare) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onTmRecvVideo(stream_id, uin, isScreenShare);
				}
			}
		});
	}

	@Override
	public void onTmNetworkState(final long uin, final int status) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onTmNetworkState(uin, status);
				}
			}
		});
	}

	@Override
	public void onTmAudioVolumeUpdate(final long uin, final int volume) {
		ThreadUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (mCallBack != null) {
					mCallBack.onTmAudioVolumeUpdate(uin, volume);
				}
			}
		});
	}

}
