/*
 * A compose-area panel for announcement attachments that switches between a collapsed state,
 * showing a secret checkbox, and an open state showing an operation row and a row of attachment
 * tiles. The host registers an IAttachPanelEventLisener and receives callbacks for the attach
 * icon, the picture button, tile clicks and each open-state change, and it decides when to call
 * openPanel or closePanel. mAttachList and the children of mAttachZonePanel are kept in step:
 * addAttachItem appends to both and removeAttachItemView drops from both.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.setting.model.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

public class AnnounceAttachPanelView extends RelativeLayout implements View.OnClickListener, IUIInitialization {

	/**
	 * Callbacks to the host; each is sent only when a listener has been set.
	 */
	public interface IAttachPanelEventLisener {
		void onAttachPanelOpenStateWillChange(boolean isWillOpen);

		void onAttachPanelAttachSelect(AnnounceAttachType attachtype);

		void onAttachPanelHandlerClicked();

		void onAttachItemViewClicked(AnnounceAttachItemView view);
	}

	public enum AnnounceAttachType {
		ANNOUNCE_ATTACH_TYPE_PIC
	}

	private Context mContext = null;

	private CheckBox mSecretChk = null;
	private View mPanelBody = null;

	private ImageView mAttachIcon = null;
	private LinearLayout mOpZonePanel = null;
	private LinearLayout mAttachZonePanel = null;

	private IAttachPanelEventLisener mAttachLisener = null;

	private List<AttachmentItem> mAttachList = new ArrayList<AttachmentItem>();

	/**
	 * Starts true so the closePanel call at the end of init actually runs and sets up the
	 * collapsed look.
	 */
	private boolean mPanelOpen = true;

	public AnnounceAttachPanelView(Context context) {
		this(context, null);
	}

	public AnnounceAttachPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public AnnounceAttachPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		init();
	}

	private void init() {
		initLayout(LayoutInflater.from(mContext));
		bindView();
		initData(mContext, null);
		initView();

		// No listener can be registered yet during construction, so this close changes the views
		// without sending any callback.
		closePanel();
	}

	@Override
	public void initView() {
		mSecretChk.setText(Html.fromHtml(WwUtil.getString(R.string.announce_secret)));

		initAttachOpPanel();

		mAttachIcon.setOnClickListener(this);
	}

	/**
	 * Builds the picture button in code and places it in the op row with a left margin; clicking
	 * it reports ANNOUNCE_ATTACH_TYPE_PIC to the listener.
	 */
	private void initAttachOpPanel() {
		ImageView opView = new ImageView(mContext);
		opView.setClickable(true);
		opView.setImageResource(R.drawable.announce_write_pic_icon);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(WwUtil.getDimen(com.tencent.wework.setting.R.dimen.announcement_attch_op_item_horizental_margin), 0, 0, 0);
		opView.setLayoutParams(params);
		opView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mAttachLisener) {
					mAttachLisener.onAttachPanelAttachSelect(AnnounceAttachType.ANNOUNCE_ATTACH_TYPE_PIC);
				}
			}
		});
		mOpZonePanel.addView(opView);
	}

	@Override
	public void bindView() {
		mSecretChk = (CheckBox) this.findViewById(R.id.secret_checkbox);
		mAttachIcon = (ImageView) this.findViewById(R.id.attach_icon);
		mPanelBody = this.findViewById(R.id.attach_body);
		mOpZonePanel = (LinearLayout) this.findViewById(R.id.attach_op_panel);
		mAttachZonePanel = (LinearLayout) this.findViewById(R.id.attach_zone_panel);
	}

	@Override
	public void initData(Context context, AttributeSet attrs) {
	}

	@Override
	public void refreshView() {
	}

	@Override
	public View initLayout(LayoutInflater inflater) {
		inflater.inflate(R.layout.announce_attach_panel_view_layout, this);
		this.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return null;
	}

	@Override
	public void updateData() {
	}

	/**
	 * Returns the list field itself, so changes made by the caller change the panel's state.
	 */
	public List<AttachmentItem> getAttachmentList() {
		return mAttachList;
	}

	/**
	 * Does nothing if already open; otherwise the listener is told before the checkbox is hidden
	 * and the body shown, so isOpen still returns false during the callback.
	 */
	public void openPanel() {
		if (mPanelOpen) {
			return;
		}

		if (null != mAttachLisener) {
			mAttachLisener.onAttachPanelOpenStateWillChange(true);
		}

		mPanelOpen = true;
		mSecretChk.setVisibility(View.GONE);
		mPanelBody.setVisibility(View.VISIBLE);
		mAttachIcon.setImageResource(R.drawable.announce_write_attach_ico_pressed);
	}

	public void closePanel() {
		if (!mPanelOpen) {
			return;
		}

		if (null != mAttachLisener) {
			mAttachLisener.onAttachPanelOpenStateWillChange(false);
		}

		mPanelOpen = false;
		mSecretChk.setVisibility(View.VISIBLE);
		mPanelBody.setVisibility(View.GONE);
		mAttachIcon.setImageResource(R.drawable.announce_write_attach_ico_normal);
	}

	public boolean isOpen() {
		return mPanelOpen;
	}

	public void setAttachPanelLisener(IAttachPanelEventLisener lisener) {
		mAttachLisener = lisener;
	}

	/**
	 * Paths whose file does not exist are ignored. The shown name comes from the file name, but
	 * names ending in ".0" and empty names are replaced by numbered strings whose number is the
	 * new item's position: with two items already added, the third gets 3.
	 */
	public void addAttachItem(String path) {
		if (!FileUtil.isFileExist(path)) {
			return;
		}

		String name = FileUtil.getFileName(path);
		if (name.endsWith(".0")) {
			int iCnt = mAttachList.size() + 1;
			name = String.format(WwUtil.getString(R.string.mail_pic_cnt), iCnt);
		}
		long sizeL = FileUtil.getFileSize(path);
		String sizeStr = getAttachSizeString(sizeL);

		if (StringUtil.isNullOrEmpty(name)) {
			name = WwUtil.getString(R.string.announce_attach_item_default_name, mAttachList.size() + 1);
		}

		AttachmentItem attachData = new AttachmentItem(path, name, sizeStr);

		mAttachList.add(attachData);

		AnnounceAttachItemView itemView = new AnnounceAttachItemView(mContext);
		itemView.setAnnounceAttachItem(attachData);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(WwUtil.getDimen(com.tencent.wework.setting.R.dimen.announcement_attch_op_item_horizental_margin), 0, 0, 0);

		// The click hands the tile itself to the listener, which can pass it back to
		// removeAttachItemView.
		itemView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAttachLisener != null) {
					mAttachLisener.onAttachItemViewClicked((AnnounceAttachItemView) v);
				}
			}
		});
		// Returning false leaves the long press unconsumed.
		itemView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		mAttachZonePanel.addView(itemView, params);
	}

	/**
	 * Converts bytes to kilobytes and switches to megabytes only above 1024 K, with no rounding of
	 * the float. For example 512 bytes gives "0.5K", 1048576 bytes gives "1024.0K" and 2097152
	 * bytes gives "2.0M".
	 */
	private String getAttachSizeString(long size) {
		float sizeF = size / (1024f);
		String unit = "K";
		//如果大于1M，则以兆显示
		{
			if (sizeF > 1024f) {
				sizeF = sizeF / 1024f;
				unit = "M";
			}
		}

		return sizeF + unit;
	}

	/**
	 * Removes the first list entry equal to the tile's item, then the tile itself from the zone
	 * row.
	 */
	public void removeAttachItemView(AnnounceAttachItemView item) {
		mAttachList.remove(item.getAttachData());
		mAttachZonePanel.removeView(item);
	}

	/**
	 * Only mAttachIcon registers this class as its click listener; the id check keeps any other
	 * view from firing the handler callback.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mAttachIcon.getId()) {
			if (null != mAttachLisener) {
				mAttachLisener.onAttachPanelHandlerClicked();
			}
		}
	}
}
