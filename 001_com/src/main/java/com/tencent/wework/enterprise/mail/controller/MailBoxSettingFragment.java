/*
 * Shows the current profile's mail folders in two lists and lets the user choose which folders
 * receive push. onCreateView builds both adapters, shows a blocking progress dialog, requests the
 * folder list and registers this fragment as a mail service observer. The list arrives in
 * onResult, which splits the folders into a system list and an ordinary list and recounts the
 * checked ones. Add, update and delete notifications all request the list again. Each toggle goes
 * through onClick, which keeps at least one folder checked and then sends the full push and
 * no-push split to the mail service.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.callback.IGetMailFolderListCallback;
import com.tencent.weworklocal.foundation.callback.ISetMailFoldersPushCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Mail;
import com.tencent.weworklocal.foundation.model.MailFolder;
import com.tencent.weworklocal.foundation.observer.IMailServiceObserver;

import java.util.ArrayList;
import java.util.List;

public class MailBoxSettingFragment extends SuperFragment implements View.OnClickListener, TopBarView.IOnButtonClickedListener,
IGetMailFolderListCallback, IMailServiceObserver {
	
	private static String TAG="MailBoxSetting";

	private TopBarView mTopBarView;

	private SuperListView mListView;

	private SuperListView mSysListView;
	private MaiboxAdapter mAdapter;
	private MaiboxAdapter mSysAdapter;
	
	private Dialog mProgress;
	
	
	//记录选中的个数
	private int mCheckedCount=0;
	
	/**
	 * Cached child views of one row, stored as the row view's tag by newView and read back by
	 * bindView.
	 */
	class ViewHolder {
		public CommonItemView mItemView;
		public TextView mDesc;
	}
	
	/**
	 * One row's state: the folder from the service, its decoded display name and whether push is
	 * on. onClick flips isPush locally before sending the change, and onResult replaces every
	 * MailBox when it rebuilds the lists.
	 */
	class MailBox{
		public MailFolder mInfo;
		public String name;
		public boolean isPush=false;
	}

	/**
	 * Backs one list with mDatas, which the fragment reads and replaces directly, so each change
	 * to it is followed by notifyDataSetChanged.
	 */
	class MaiboxAdapter extends SuperAdapter {
		private List<MailBox> mDatas = new ArrayList<MailBox>();

		public MaiboxAdapter(Context context) {
			super(context);
		}

		@Override
		public MailBox getItem(int position) {
			// Out-of-range positions yield null, which bindView treats as nothing to draw.
			if (position < 0 || position >= mDatas.size()) {
				return null;
			}
			return mDatas.get(position);
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View newView(int position, ViewGroup parent, int type) {
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.enterprise_mailbox_settings_item, null);
			ViewHolder holder = new ViewHolder();
			contentView.setTag(holder);
			holder.mItemView = (CommonItemView) contentView
					.findViewById(R.id.mail_box);
			holder.mDesc = (TextView) contentView.findViewById(R.id.ml_desc);
			return contentView;
		}

		@Override
		public void bindView(View view, int position, int type) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				return;
			}
			
			MailBox mailBox =getItem(position) ;
			if(mailBox==null){
				return;
			}
			holder.mItemView.setContentInfoWithLimit(mailBox.name) ;
			// The item view carries its MailBox as its tag, which is how onClick finds the row it
			// acts on.
			holder.mItemView.setTag(mailBox) ;
			holder.mItemView.setAccessoryChecked(mailBox.isPush, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The checkbox is flipped before onClick runs, so onClick sees the new state
					// and must flip it back if it refuses the change.
					holder.mItemView.setChecked(!holder.mItemView.isChecked());
					MailBoxSettingFragment.this.onClick(holder.mItemView);
				}
			});
			
			holder.mItemView.setContentInfoWithLimit(mailBox.name) ;
		}

	}

	/**
	 * Any folder change triggers a fresh GetFolderList, and onResult then rebuilds both lists from
	 * scratch.
	 */
	@Override
	public void onNotifyUpdateFolders(MailFolder[] folders) {
		
		/**
		 * 刷新邮箱列表
		 */
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetFolderList(this);
		
	}

	@Override
	public void onNotifyDeleteFolders(MailFolder[] folders) {
		
		/**
		 * 刷新邮箱列表
		 */
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetFolderList(this);
	}

	@Override
	public void onNotifyAddFolders(MailFolder[] folders) {
		
		/**
		 * 刷新邮箱列表
		 */
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetFolderList(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(
				R.layout.enterprise_mailbox_settings_layout, null);

		initUI();
		// The progress dialog is shown before the request, so the screen stays blocked until a
		// successful onResult dismisses it.
		checkAndShowProgress() ;
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetFolderList(this);
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().AddObserver(this);
		return mRootView;
	}

	private void initUI() {
		mSysAdapter=new MaiboxAdapter(getActivity()) ;
		mAdapter = new MaiboxAdapter(getActivity());
		mSysListView=(SuperListView) mRootView.findViewById(R.id.sysbox_list_view);
		mListView = (SuperListView) mRootView.findViewById(R.id.box_list_view);
		
		mSysListView.setAdapter(mSysAdapter) ;
		mListView.setAdapter(mAdapter);
		mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1,
				R.drawable.svg_topbar_icon_back, 0);
		mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0,
				R.string.mail_setting_box_title);
		mTopBarView.setOnButtonClickedListener(this);

		
		//屏蔽传递
		mRootView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		if(!(v instanceof CommonItemView)){
			return;
		}
		
		CommonItemView view=(CommonItemView) v;
		
		Object object=v.getTag();
		if(!(object instanceof MailBox)){
			return ;
		}
		
		// Projected count after the toggle: unchecking a pushed folder subtracts one, checking an
		// unpushed one adds one. Example: with one pushed folder, unchecking it gives 1 + (-1) =
		// 0, which is refused.
		int checkedCount=mCheckedCount+(((MailBox)view.getTag()).isPush?-1:1);
		//至少保留一个选中
		if(checkedCount<=0){
			
			// Restores the checkbox to the unchanged isPush value, undoing the flip made by the
			// accessory listener.
			view.setChecked(((MailBox)object).isPush);
			DialogUtil.showCommonDialog(getActivity(),
					null,
					WwUtil.getString(R.string.mail_setting_box_no_zero),
					WwUtil.getString(R.string.common_ok), null,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}) ;
			return ;
		}
		
		((MailBox)view.getTag()).isPush=!((MailBox)view.getTag()).isPush ;
		
		mCheckedCount=checkedCount;
		
		// Both adapters are refreshed because the toggled box may sit in either list.
		mAdapter.notifyDataSetChanged() ;
		mSysAdapter.notifyDataSetChanged() ;
		
		// Every folder from both lists lands in exactly one of the two arrays, so the service
		// receives the complete push state, not just the toggled folder.
		List<MailFolder> pushList=new ArrayList<MailFolder>();
		List<MailFolder> noPushList=new ArrayList<MailFolder>();
		
		for(MailBox box :mSysAdapter.mDatas){
			if(box.isPush){
				pushList.add(box.mInfo) ;
			}else{
				noPushList.add(box.mInfo) ;
			}
		}
		
		for(MailBox box :mAdapter.mDatas){
			if(box.isPush){
				pushList.add(box.mInfo) ;
			}else{
				noPushList.add(box.mInfo) ;
			}
		}
		
		
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SetFoldersPush(pushList.toArray(new MailFolder[0]), noPushList.toArray(new MailFolder[0]), new ISetMailFoldersPushCallback() {
			
			@Override
			public void onResult(int errorCode) {
				// The result is only logged, and the local isPush values stay as toggled whatever
				// the error code.
				WwLog.d(TAG, "SetFoldersPush", errorCode) ;
				
			}
		});
		
	}

	@Override
	public void onResult(int errorCode, MailFolder[] folders) {
		
	
		// The lists are built fresh and swapped in at the end, so the old rows are replaced even
		// when some folder infos fail to read.
		List<MailBox> list =new ArrayList<MailBox>() ;
		List<MailBox> sysList =new ArrayList<MailBox>() ;
		
		int checkedCount=0;
		if(folders!=null&&folders.length>0){
		    for(MailFolder folder:folders){
		    	
		    	MailBox mailBox=new MailBox();
		    	mailBox.mInfo=folder;
		    	boolean isSysmytes =false;
		    	try {
		    		
		    		// Folders whose info type is 1 and whose attribute has bit 256 set go to the
		    		// system list, and all others go to the ordinary list.
		    		isSysmytes = (folder.getInfo().type == 1)&&((folder.getInfo().attribute&256)!=0) ? true:false;
				} catch (Throwable e) {
					//读取文件夹信息失败时按普通邮箱处理
					list.add(mailBox);
					// A box added this way keeps a null name and isPush false, and is not counted
					// as checked.
					continue;
				}
		    	try {
		    		// If reading the name or the received flag throws here, the box is still
		    		// listed with whatever fields were set before the failure.
		    		mailBox.name=StringUtil.getStringFromUTF8Chars(folder.getInfo().name)	;
		    		mailBox.isPush=folder.getInfo().received;
		    		if(mailBox.isPush){
		    			checkedCount++;
		    		}
				} catch (Throwable e) {
				}
		    	
		    	if(isSysmytes){
		    		sysList.add(mailBox);
		    	}else{
		    		list.add(mailBox);
		    	}
		    	
		    }
		
		}
		
		// The count is rebuilt from the service's received flags, replacing any value onClick
		// tracked locally.
		mCheckedCount=checkedCount;
		mAdapter.mDatas.clear();
		mAdapter.mDatas.addAll(list);
		mAdapter.notifyDataSetChanged();
		
		mSysAdapter.mDatas.clear();
		mSysAdapter.mDatas.addAll(sysList);
        mSysAdapter.notifyDataSetChanged() ;
        
        View titleView=mRootView.findViewById(R.id.enterprise_mail_setting_info_title) ;
        // Only the title above the ordinary list reacts to emptiness; the system list's visibility
        // is not changed here.
        if(mAdapter.mDatas.isEmpty()){
        	titleView.setVisibility(View.GONE) ;
        }else{
        	titleView.setVisibility(View.VISIBLE) ;
        }
		
		// On a non-zero error code or null folders the dialog stays up. It cannot be cancelled, so
		// back, routed through its key listener, is the way out.
		if(errorCode==0&&folders!=null){
			checkAndDismisProgress() ;
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog first so it does not remain on screen after the fragment is
		// destroyed.
		checkAndDismisProgress() ;
		super.onDestroy();
	}
	
	@Override
	public boolean handleBackKeyClicked() {
		checkAndDismisProgress();
		return super.handleBackKeyClicked();
	}

	@Override
	public void onTopBarViewButtonClicked(View v, int buttonId) {
		switch (buttonId) {
		case TopBarView.ButtonID.LEFT_BUTTON1: {
			onBackClick();
			break;
		}
		}
	}
	
	/**
	 * Does nothing when no dialog is held. mProgress is cleared in finally even if dismiss throws,
	 * so the next show builds a new dialog.
	 */
	private void checkAndDismisProgress(){
		if(mProgress!=null){
			try {
				mProgress.dismiss() ;
			} catch (Exception e) {
			}finally{
				mProgress=null;
			}
		}
	}
	
	private void checkAndShowProgress(){

		// The dialog is built once and reused while held. It ignores touch-outside and cancel, and
		// its key listener consumes every key, turning back into onBackClick.
		if(mProgress==null){
			mProgress=DialogUtil.showCustomProgressDialog(getActivity(), "");

			View dialog=mProgress.findViewById(R.id.dialog_root_view);
			if(dialog!=null){
				dialog.setBackgroundColor(Color.TRANSPARENT) ;
			}
			
			mProgress.setCancelable(false) ;
			mProgress.setCanceledOnTouchOutside(false) ;
			mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if(keyCode==KeyEvent.KEYCODE_BACK){
						onBackClick() ;
					}
					return true;
				}
			});
		}
		// A failing show is logged, not thrown, and mProgress stays set.
		try {
			mProgress.show() ;
		} catch (Exception e) {
			WwLog.w(TAG, "MailBoxSettingFragment: checkAndShowProgress:", e);
		}
	}
	
	@Override
	public void onNotifySyncStateChanged(int status) {}
	
	@Override
	public void onNotifySendMail(final Mail mail) {}
}
