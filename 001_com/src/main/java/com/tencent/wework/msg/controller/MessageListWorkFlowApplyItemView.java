/*
 * Abstract base for workflow application rows; subclasses supply the layout, type code and summary
 * texts. initLayout inflates the layout into this view, finds its text views and stores them in a
 * ViewHolder tag. updateDataItem calls setApplyInfo, which stores the message and title, restores
 * the views from the tag, and then fills the views from the hooks. Start time and reason are
 * hidden when empty. A click checks the enterprise app for types 24 and 25 and then opens the
 * application's link.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.enterprise.controller.EnterpriseAppInfoActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.views.MessageListBaseItemView;
import com.tencent.wework.msg.views.MessageListInfoItemView;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class MessageListWorkFlowApplyItemView extends MessageListBaseItemView {
	private static final String TAG = MessageListWorkFlowApplyItemView.class.getSimpleName();
	
	/**
	 * Once initLayout or refreshContentView has run, this holds this view itself.
	 */
	protected View mRoot = null;
	protected TextView mName = null;
	protected TextView mApplyDayNum = null;
	protected TextView mApplyTypeInfo = null;
	protected TextView mApplyDetailInfo = null;
	protected TextView mApplyReason = null;
	/**
	 * Set by setApplyInfo; the summary hooks and the click handler read it.
	 */
	protected WwRichmessage.ApplyMessage mApplyInfo = null;
	
	protected MessageListInfoItemView mTimeInfo = null;
	
	public MessageListWorkFlowApplyItemView(Context context) {
		super(context);
	}

	public MessageListWorkFlowApplyItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The layout is inflated with this view as parent, so its children become children of this
	 * view.
	 */
	protected abstract int getLayoutResourceId();
	
	/**
	 * Returns 0 by default, which skips the enterprise app check on click; subclasses return 24 or
	 * 25.
	 */
	public int getType() {
		return 0;
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		// Inflating with a non-null parent attaches the children and returns the parent, so mRoot
		// is this view.
		mRoot = inflater.inflate(getLayoutResourceId(), this);
		mRoot.setOnClickListener(mClickListener);
		
		 mName = (TextView) mRoot.findViewById(R.id.tv_name);
		 mApplyDayNum = (TextView) mRoot.findViewById(R.id.apply_day_num);
		 mApplyTypeInfo = (TextView) mRoot.findViewById(R.id.tv_type_info);
		 mApplyDetailInfo = (TextView) mRoot.findViewById(R.id.tv_detail_info);
		 mTimeInfo = (MessageListInfoItemView) mRoot.findViewById(R.id.message_time_view);
		 mApplyReason = (TextView) mRoot.findViewById(R.id.tv_reason);
		
		// The holder is created only when no tag exists yet; an existing tag is kept and its
		// fields are not replaced.
		if (null == mRoot.getTag()) {
			ViewHolder holder = new ViewHolder();
			
			holder.name = mName;
			holder.mApplyDayNum = mApplyDayNum;
			holder.applyTypeInfo = mApplyTypeInfo;
			holder.applyDetailInfo = mApplyDetailInfo;
			holder.timeInfo = mTimeInfo;
			holder.applyreason = mApplyReason;
			mRoot.setTag(holder);
		}
		return mRoot;
	}

	@Override
	public void setEditMode(boolean editMode) {
	}
	
	@Override
	public void bindView() {
		super.bindView();
		// After the base bind, the view fields and the click listener are restored from the holder
		// tag.
		refreshContentView();
	}
	
	protected CharSequence getApplyStartTime() {
		return null;
	}
	
	protected CharSequence getApplyTypeInfo() {
		return null;
	}
	
	protected CharSequence getApplyDetailInfo() {
		return null;
	}
	
	protected CharSequence getApplyReason(){
        return "";
	}
	
	private void refreshContentView() {
		// Points at this view, the same one initLayout tagged. If no tag was ever set, the fields
		// keep their current values.
		mRoot = this;
		if (null != mRoot && null != mRoot.getTag()) {
			ViewHolder holder = (ViewHolder) mRoot.getTag();

			mName = holder.name;
			mApplyDayNum = holder.mApplyDayNum;
			mApplyTypeInfo = holder.applyTypeInfo;
			mApplyDetailInfo = holder.applyDetailInfo;
			mRoot.setOnClickListener(mClickListener);
			mApplyReason = holder.applyreason;
		}
	}
	
	/**
	 * The message and title are stored before the refresh, because refreshContentInfo reads both
	 * through the hooks and getNameStr.
	 */
	public void setApplyInfo(CharSequence title, WwRichmessage.ApplyMessage appInfo){
		mApplyInfo = appInfo;
		mNameStr = StringUtil.toString(title);
		refreshContentView();
		refreshContentInfo();
	}
	
	protected String mNameStr = "";
	
	protected String getNameStr() {
		return mNameStr;
	}

	protected String getTitleStr(){
		return StringUtil.getStringFromUTF8ByteString(mApplyInfo.title);
	}
	
	/**
	 * mApplyInfo must not be null here, since getTitleStr reads its title field.
	 */
	protected void refreshContentInfo() {
		getTitleStr();
		String name = getNameStr();
		if (!StringUtil.isNullOrEmpty(name) && null != mName) {
			mName.setText(name);
		}
		// The text from getApplyTypeInfo goes into the day-number view; for example, the leave row
		// shows its leave kind and day count there.
		CharSequence daynum = getApplyTypeInfo();
		if (null != daynum && daynum.length() > 0 && null != mApplyTypeInfo) {
			mApplyDayNum.setText(daynum);
		}

		if (null != mApplyTypeInfo) {
			// The view is hidden first, so a recycled row whose new message has no start time does
			// not keep the old one.
			mApplyTypeInfo.setVisibility(View.GONE);
			CharSequence start = getApplyStartTime();
			if (null != start && start.length() > 0) {
				mApplyTypeInfo.setText(start);
				mApplyTypeInfo.setVisibility(View.VISIBLE);
			}
		}

		CharSequence detail = getApplyDetailInfo();
		// An empty detail leaves the previous text in place, because this view is never cleared or
		// hidden.
		if (null != detail && detail.length() > 0 && null != mApplyDetailInfo) {
			mApplyDetailInfo.setText(detail);
		}
		
		CharSequence reason = getApplyReason();
		if(null != mApplyReason){
		    // Same hide-then-show pattern as the start-time line, so a recycled row drops a stale
		    // reason.
		    mApplyReason.setVisibility(View.GONE);
		    if (null != reason && reason.length() > 0) {
		        mApplyReason.setVisibility(View.VISIBLE);
		        mApplyReason.setText(reason);
		    }
		}
		
	}
	@Override
	public void setTime(String time) {
		super.setTime(time);
		// Looked up lazily in case setTime runs before initLayout has set the field.
		if (null == mTimeInfo) {
			mTimeInfo = (MessageListInfoItemView) this
					.findViewById(R.id.message_time_view);
		}
		mTimeInfo.setContent(time);
	}
	@Override
	public void updateDataItem(ConversationItem convInfo, MessageItem messageInfo) {
		// The base update runs first, then the application data is filled in through setApplyInfo.
		super.updateDataItem(convInfo, messageInfo);
		setApplyInfo(messageInfo.getTitle(),messageInfo.getWorkFlowApplyInfo());
	}

	/**
	 * Stored as the root's tag by initLayout and read back in refreshContentView.
	 */
	class ViewHolder {
		TextView title = null;
		TextView name = null;
		TextView mApplyDayNum = null;
		TextView applyTypeInfo = null;
		TextView applyDetailInfo = null;
		MessageListInfoItemView timeInfo = null;
		TextView applyreason = null;
	}
	
    protected View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Subclass types decide the app: 24 checks app 10018 and 25 checks 10019; any other
            // type opens the link directly.
            int type = getType();
            int appId = 0;
            // leave (24) and trip (25) applications need their enterprise app
            if (24 == type) {
                appId = 10018;
            } else if (25 == type) {
                appId = 10019;
            }
            if (0 != appId) {
                AppItemData itemData = EnterpriseAppInfoActivity.obtainAppItemData(appId);
                if (null == itemData) {
                    WwLog.w(TAG, "onClick obtainAppItemData null");
                    ToastUtil.showToast(R.string.common_apply_err_entry, Toast.LENGTH_SHORT);
                    return;
                }

                // The app is not open, so its info page opens instead of the application link.
                if (!itemData.isOpen) {
                    WwLog.w(TAG, "onClick obtainAppItemData not open");
                    EnterpriseAppInfoActivity.open(getContext(), itemData);
                    return;
                }
            }
            // The link comes straight from the apply message; nothing happens when no message is
            // bound.
            if (mApplyInfo != null) {
                JsWebActivity.startWebActivityForWorkflow(WwUtil
                        .getString(R.string.workflow_apply_type), mApplyInfo.link, 0, null);
            }
        }
    };

}
