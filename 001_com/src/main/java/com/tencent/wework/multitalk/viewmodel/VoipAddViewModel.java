/*
 * Drives the add-member button on the call screen: call type and call-state flags decide whether
 * it shows and is enabled. A click records a statistic, passes a login scene check, and then
 * converts cloud-service member vids asynchronously. It then opens a contact picker preselected
 * with the current members. Picked users who are not yet in the call are added through the SDK
 * API, and a topic event is dispatched. For one-to-one calls, the conversation id is swapped for
 * the other party's vid when it equals the account's own vid, and group meetings use the meeting
 * conversation id instead.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.VoipAccounts;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.CommonSelectFragment;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.controller.SelectFactoryConstant;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.enterprise.todo.controller.ToDoSelectUserHelper;
import com.tencent.wework.login.saas.LoginSaasManager;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.meeting.cloudmeeting.model.Meetinghelper;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.model.VoipSdkFactory;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.callback.IConvertCloudServiceIdsCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VoipAddViewModel extends VoipButtonViewModel<View> {
    private static final String TAG = "VoipAddViewModel";
    
    /**
     * Serves as the context for the login check and as the activity that starts every picker
     * intent.
     */
    private VoipCallActivity mVoipCallActivity;
    
    public VoipAddViewModel(VoipCallActivity activity , AbstractVoipSdkApi sdkApi) {
        super(sdkApi);
        
        mVoipCallActivity = activity;
    }
    
    @Override
    protected boolean accept(VoipEvent event) {
        return false;
    }
    
    @Override
    protected int getVisibility() { 
        // SDK type 3 hides the button before any other visibility rule is checked.
        if( mSdkApi.getType() == 3 ) {
            return View.GONE;
        }       
        
        //客服通话中不能拉人
        if( VoipUtil.isCustomerServiceTalkInCall( mSdkApi ) ) {
            return View.GONE;
        }
        
        // Only when neither hiding rule applies does the base class decide visibility.
        return super.getVisibility();
        
        
    }
    
    @Override
    protected boolean isEnabled() {
        
        // When isWxVoipMode is true the button is disabled whatever the call state is.
        if( VoipSdkFactory.isWxVoipMode() ) {
            return false;
        }
        
        boolean isMeeting = VoipSdkFactory.isMeeting();
        int callState = mSdkApi.getVoipCallState();
        
        // The call must be talk-ready, ringing, or a meeting to pass this gate; for example, a
        // non-meeting call with neither flag set returns false here.
        if( !VoipCallState.containsFlag( callState, VoipCallState.FLAG_STATE_VOIP_TALK_READY ) && !isMeeting
                && !VoipCallState.containsFlag( callState, VoipCallState.FLAG_STATE_VOIP_RING ) ) {
            return false;
        }
        
        // A hold-on flag disables even a call that passed the gate above, so both checks must pass
        // before the base class is asked.
        if( VoipCallState.containsFlag( callState, VoipCallState.FLAG_STATE_VOIP_HOLD_ON ) ) {
            return false;
        }
        
        return super.isEnabled();
    }
    
    /**
     * Receives the picker result and adds only the newly chosen users to the call.
     */
    private SelectFactoryConstant.IOnSelectResult mOnSelectResult =
    		 new SelectFactoryConstant.IOnSelectResult() {
        
        @Override
        public void onSelectReulst(Activity activity, boolean cancel, ContactItem[] items) {
            
        	Log.w(TAG, cancel,items );
        	// A cancelled selection returns before any statistic is recorded or any member is
        	// added.
        	if (cancel){
        		return ;
        	}
        	
        	try {
        		if(mSdkApi.isMultiTalkType()) {
        		    SS.addCommonRecordCount
                    (SS.EmCountReportItem.GROUP_ADD_CONTACT_DEFINE_CLICK, 1);
        		} else {
        		    SS.addCommonRecordCount
                    (SS.EmCountReportItem.SIGLE_ADD_CONTACT_DEFINE_CLICK, 1);
        		}
				// Current member vids go into a set so that picked users already in the call are
				// skipped; items without a user are dropped as well.
				Set<Long> oldVids = new HashSet<Long>();
            	for (long vid : mSdkApi.getMemberVids()){
            		oldVids.add(vid);
            	}
            	List<User> users = new ArrayList<User>();
            	for (int i = 0; i != items.length; i++){
            		if (items[i].getUser() != null
            				&& ! oldVids.contains(items[i].getUser().getCloudVid())){
            			users.add(items[i].getUser());
            		}
            	}
            	WwLog.i(VoipAddViewModel.TAG, "onActivityResult REQUEST_CODE_ADD users.len=", users.size());

        		// With nothing new to add, neither addMember nor the topic event runs.
        		if (users.size() == 0){
        		    return;
        		}
        		WwPvmerge.PVMergeMember meInfo= mSdkApi.getMineInfo();
        		// This path uses only the caller's own convid, falling back to 0; it does not
        		// apply the one-to-one swap or the group and room substitutions that getConvId
        		// makes.
        		long conId = meInfo==null ? 0 : meInfo.convid;

				mSdkApi.addMember(conId, users.toArray(new User[users.size()]));

        		if (mSdkApi.isVideoMeeting())
        			ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_btn_member_video_open_ack));
            	
            	// The topic event is dispatched only after addMember has been called.
            	WwUtil.getEventCenter().dispatchEvent("topic_meeting_add_member", 0, 0, 0, null);
			} catch (Exception e) {

			}
        }
    };
    
    /**
     * Only id -200005 is handled: it records a statistic and calls shareToWx. The method returns
     * false for every id.
     */
    private SelectFactory.IOnItemClick mOnClick = new SelectFactory.IOnItemClick() {
        @Override
        public boolean onItemClick( Activity activity, long id ) {
        	if (id == -200005L){
        		SS.addCommonRecordCount(SS.EmCountReportItem.ADD_CONTACT_WECHAT_CLICK, 1);
        		mSdkApi.shareToWx(activity,true);
        	}
            return false;
        }
    };
    
    @Override
    protected void onClick(final AbstractVoipSdkApi api) {
    	if(mSdkApi.isMultiTalkType()) {//多人通话
		    SS.addCommonRecordCount
            (SS.EmCountReportItem.GROUP_ADD_CONTACT_CLICK, 1);
		} else {
		    SS.addCommonRecordCount
            (SS.EmCountReportItem.SIGLE_ADD_CONTACT_CLICK, 1);
		}

		// The picker flow starts only inside the login callback, and only when resultType is 0;
		// any other result drops the click.
		LoginSaasManager.getInstance().checkSaasLoginWithSence(
				mVoipCallActivity,
				getLoginSaasParm(api),
				(resultType, code, message, parm) -> {
					if (resultType == 0){
						doRelaClick(api);
					}
				});
    }
    
    
    /**
     * Maps the call to a login scene code: local-interior calls give 204 in a meeting and 104
     * otherwise, and all other calls give 1204 or 1104.
     */
    private int getLoginSaasParm(AbstractVoipSdkApi api){
    	int fromSence=0;
    	if (api.isLocalInterior()){
    		fromSence=VoipSdkFactory.isMeeting()? 204 : 104;
    	}else{
        	fromSence=VoipSdkFactory.isMeeting()? 1204 : 1104;
    	}
    	return fromSence;
    }
    
    /**
     * Splits the current member vids into cloud-service vids and the rest, converts the first
     * group asynchronously, and builds the picker intent inside the conversion callback.
     */
    protected void doRelaClick(final AbstractVoipSdkApi api) {
    	final boolean isMulti = mSdkApi.isMultiTalkType();
		final long[] originVids = mSdkApi.getMemberVids();
		ArrayList<Long> needConvertVidList = new ArrayList<>();
		ArrayList<Long> noNeedConvertVidList = new ArrayList<>();
		for (int index = 0; index < originVids.length ; index++){
			if(User.isCloudServiceVid(originVids[index])){
				needConvertVidList.add(originVids[index]);
			}else{
				noNeedConvertVidList.add(originVids[index]);
			}
		}
		// Cloud-service vids keep the order in which they appear in the member list.
		final long[] convertArray  = new long[needConvertVidList.size()];
		for (int i = 0; i < needConvertVidList.size(); i++){
			convertArray[i] = needConvertVidList.get(i);
		}
		//先转换云端Vid
		DepartmentService.getDepartmentService().ConvertCloudServiceIds(2, convertArray, new IConvertCloudServiceIdsCallback() {
			@Override
			public void onResult(int errorCode, long[] saasVids, long[] localVids) {
				Log.d(TAG, "onResult: ", errorCode);
				long[] selectedVids;
				// On an error, or when no local vids come back, the unconverted member list is
				// used. This also covers calls with no cloud-service members, where convertArray
				// is empty.
				if (errorCode != 0 || localVids.length == 0){
					Log.e(TAG, "saasVid to localVid error,error code ", errorCode, " length is ", localVids.length);
					selectedVids = originVids;
				}else {
					// Converted vids fill the front of the array and the non-cloud vids follow, so
					// the order can change. For example, members [A(cloud), B, C(cloud)] become
					// [A', C', B]; if the adapter returns [x, 0], the result is [x, C, B], because
					// entries at or below 0 keep the original vid.
					long[] localVidToSaasConvert = DepartmentService.getDepartmentService().ConvertCloudServiceIdsAdapter(convertArray, saasVids, localVids);
					selectedVids =new long[originVids.length];
					for (int i = 0; i < localVidToSaasConvert.length; i++){
						//转换失败时沿用原来的Vid
						selectedVids[i] = localVidToSaasConvert[i] > 0 ? localVidToSaasConvert[i] : convertArray[i];
					}
					for (int i = 0; i < noNeedConvertVidList.size(); i++){
						selectedVids[localVidToSaasConvert.length + i] = noNeedConvertVidList.get(i);
					}
				}
				// Type 5 opens the meeting picker, capped at the meeting member maximum and with
				// external contacts allowed unless the setting disables them. It returns before
				// the count check below runs.
				if (mSdkApi.getType() == 5){
					CommonSelectFragment.CommonSelectParams commonSelectParams = ToDoSelectUserHelper.getParamForMeeting(-1L,
							null, true, Meetinghelper.getVoipMeetingMaxMembers(), true, false, selectedVids, !SettingEngine.isConferenceDisableExternalContacts());
					Intent intent = SelectFactory.obtainIntent(mVoipCallActivity,commonSelectParams,mOnSelectResult);
					intent.putExtra("SELECT_EXTRA_KEY_IS_ORITATION_TO_USER",false);
					mVoipCallActivity.startActivity(intent);
					return;
				}else if(checkSelectOutOfCount(selectedVids == null ? 0 : selectedVids.length)) {
					return ;
				}

				WwPvmerge.PVMergeMember meInfo= mSdkApi.getMineInfo();
				long conId = meInfo==null ? 0 : meInfo.convid;

				// In a one-to-one call where convid equals the account's own vid and exactly two
				// vids are selected, the other vid becomes the conversation id; for example, [me,
				// 42] gives 42.
				if( !isMulti ) {

					long accVid = AccountHelper.getVid();

					if( conId == accVid && 2 == selectedVids.length ) {
						for(long selectedVid : selectedVids) {
							if( selectedVid != accVid ) {
								conId = selectedVid;
								break;
							}
						}
					}

				}
				// The group meeting id overrides any swap made above, because it is applied
				// afterwards.
				if (mSdkApi.isGroupMeeting()){
					//群组需要使用群ID
					conId = mSdkApi.getMeetingConvId();
				}

				Intent intent = SelectFactory.obtainVoipCallSelectForMulti(
						mVoipCallActivity, selectedVids, conId, mOnSelectResult, mOnClick);
				intent.putExtra("select_extra_key_max_contains_fixed_id", false);
				intent.putExtra("select_extra_key_local_interior", mSdkApi.isLocalInterior());
				// Group meetings add an over-limit text that uses the maximum size and filter out
				// WeChat users; both branches request cloud conversion and the outside-friend
				// folder.
				if (mSdkApi.isGroupMeeting()){
					intent.putExtra("select_extra_key_max_select_exceed_limit_text",
							WwUtil.getString(R.string.voip_meeting_select_member_over_max,new Object[]{VoipUtil.getVoipMaxSize()}));
					intent.putExtra("select_extra_key_is_filter_wechat_user", true);
					intent.putExtra("select_extra_key_is_show_circle_corp_folder", false);
					intent.putExtra("select_extra_key_show_invite_wechat", false);
					intent.putExtra("extra_key_select_sense", 111);
					intent.putExtra("select_extra_key_is_need_out_friend_folder", true);
					intent.putExtra("select_extra_key_is_show_all_select_btn", true);
					intent.putExtra("select_extra_key_need_convert_to_cloud", true);
					mVoipCallActivity.startActivity(intent);
				}else{
					intent.putExtra("select_extra_key_need_convert_to_cloud", true);
					intent.putExtra("select_extra_key_is_need_out_friend_folder", true);
					mVoipCallActivity.startActivity(intent);
				}
			}
		});

    }
    
    /**
     * Returns true when the count is at or above the maximum. With a maximum of 9, a count of 8
     * returns false, 9 shows the toast with the number, and 10 shows the generic toast.
     * doRelaClick calls this only after type 5 has already returned, so the meeting strings are
     * not reached from there.
     */
    private boolean checkSelectOutOfCount(int contactCount) { 
        int iMaxVoipSize = VoipUtil.getVoipMaxSize();
        if( contactCount >= iMaxVoipSize ) { 
            if( contactCount == iMaxVoipSize ) { 
                String str = WwUtil.getString(
                		mSdkApi.getType() == 5 ? R.string.meeting_contact_select_exceed_limit :R.string.pstn_contact_select_exceed_limit,
                		new Object[]{iMaxVoipSize});
                ToastUtil.showLongToastAtMainThread(str);
            } else {
                ToastUtil.showLongToastAtMainThread(WwUtil.getString(mSdkApi.getType() == 5 ? R.string.meeting_contact_select_exceed_limit_common :R.string.pstn_contact_select_exceed_limit_common));                
            }
            return true;  
        }
        return false;

    }

    @SuppressWarnings("unused")
    private void addMembers(User[] users, boolean isMulti) {
    	// This path resolves the id through getConvId, which applies the one-to-one swap, the
    	// group id and the room id.
    	long conId = getConvId(isMulti);
		mSdkApi.addMember( conId ,users);
		if (mSdkApi.isVideoMeeting())
			ToastUtil.showSuccessImageToast(WwUtil.getString(R.string.voip_meeting_btn_member_video_open_ack));
    }

    /**
     * The id is resolved in order: own convid, then the one-to-one swap, then the group meeting
     * id, then the room id; each later rule overrides the earlier ones.
     */
    private long getConvId(boolean isMulti) {
        long conId = 0;
        WwPvmerge.PVMergeMember meInfo= mSdkApi.getMineInfo();
        conId = meInfo==null ? 0 : meInfo.convid;
        
        if( !isMulti ) {
            long[] selectedVids = mSdkApi.getMemberVids();
            
            // Unlike doRelaClick, the own vid here comes from VoipAccounts rather than
            // AccountHelper.
            long accVid = VoipAccounts.getVid();
            if( conId == accVid && 2 == selectedVids.length ) {
                for(long selectedVid : selectedVids) {
                    if( selectedVid != accVid ) {
                        conId = selectedVid;
                        break;
                    }
                }
            }
        }
        
        //群聊的情况请用会话id
        if(mSdkApi.isGroupMeeting()){
            conId = mSdkApi.getMeetingConvId();
        }

        //有房间ID时使用房间ID
		if (mSdkApi.getRoomId() > 0) {
			conId = mSdkApi.getRoomId();
		}
        Log.d(TAG, "VoipAddViewModel getConvId ", conId);
        
        return conId;
    }
}
