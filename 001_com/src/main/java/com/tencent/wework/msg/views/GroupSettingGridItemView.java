/*
 * Grid cell for group settings. It shows either a member, as an avatar and a shortened name with
 * an optional delete badge, or an add or delete action tile. setAddMemberItem and setDelMemberItem
 * switch to the tile look and record the matching type. setMemberAvatar switches back to member
 * look but does not reset the type. setType only stores the value and changes nothing on screen.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.msg.model.GroupSettingEngine;

import java.io.UnsupportedEncodingException;

public class GroupSettingGridItemView extends RelativeLayout {
	private static final String TAG = "GroupSettingGridItemView";

	// 定义图像视图
	private PhotoImageView mMemberAvatar;
	// 定义文本视图
	private TextView mMemberName;

	/**
	 * Values for mType; setAddMemberItem and setDelMemberItem set ADD and DEL, and NORMAL is the
	 * starting value.
	 */
	public static class GridItemViewType {
		public final static int TYPE_NORMAL = 0;// 操作类型为普通显示
		public final static int TYPE_ADD = 1;// 操作类型为添加
		public final static int TYPE_DEL = 2;// 操作类型为删除
	}

	private int mType = GridItemViewType.TYPE_NORMAL;// 默认成员类型为普通操作类型
	/**
	 * Only stored and returned here; nothing in this view reads it.
	 */
	private long mMemberID;
	private ImageView mAddDelView;
	private ImageView mMemberDelete;
	private FrameLayout mFrame;

	public GroupSettingGridItemView(Context context) {
		this(context, null);
	}

	public GroupSettingGridItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.group_setting_grid_item_view, this, true);

		mMemberAvatar = (PhotoImageView) findViewById(R.id.group_member_avatar);
		mMemberName = (TextView) findViewById(R.id.group_member_name);
		mMemberDelete = (ImageView) findViewById(R.id.member_delete_image);
		mAddDelView = (ImageView) findViewById(R.id.member_add_or_del);
		mFrame = (FrameLayout) findViewById(R.id.item_frame);
	}

	public void setMemberID(long memberId) {
		mMemberID = memberId;

	}

	public long getMemberID() {
		return mMemberID;
	}

	/**
	 * Overrides View.setTag so the tag lands on the delete badge, not on this view. A click
	 * listener on the badge therefore reads it with v.getTag(), while getTag() on the item itself
	 * does not return it.
	 */
	public void setTag(Object object) {
		mMemberDelete.setTag(object);
	}

	public int getType() {
		return mType;
	}

	/**
	 * Records the type without touching any views, unlike setAddMemberItem and setDelMemberItem.
	 */
	public void setType(int type) {
		mType = type;
	}

	public void setAddMemberItem() {
		mAddDelView.setImageDrawable(WwUtil
				.getDrawable(R.drawable.group_setting_member_add));
		mAddDelView.setVisibility(View.VISIBLE);
		mFrame.setVisibility(View.VISIBLE);
		// Writes a single space rather than empty text over any previous member name.
		mMemberName.setText(" ");
		mType = GridItemViewType.TYPE_ADD;
		mMemberAvatar.setVisibility(View.GONE);
		mMemberDelete.setVisibility(View.GONE);
	}

	public void setDelMemberItem() {
		mAddDelView.setImageDrawable(WwUtil
				.getDrawable(R.drawable.group_setting_member_del));
		mAddDelView.setVisibility(View.VISIBLE);
		mFrame.setVisibility(View.VISIBLE);
		mMemberName.setText(" ");
		mType = GridItemViewType.TYPE_DEL;
		mMemberAvatar.setVisibility(View.GONE);
		mMemberDelete.setVisibility(View.GONE);
	}

	/**
	 * The member views are switched on before the null check. A null photoId therefore still
	 * leaves the tile in member mode, showing whatever avatar was loaded before.
	 */
	public void setMemberAvatar(String photoId) {
		mAddDelView.setVisibility(View.GONE);
		mFrame.setVisibility(View.GONE);
		mMemberAvatar.setVisibility(View.VISIBLE);
		if (photoId == null) {
			return;
		}
		mMemberAvatar.setPadding(0, 0, 0, 0);
		mMemberAvatar.setContact(photoId);
	}

	public void setMemberName(String name) {
		if (name == null) {
			return;
		}

		try {
			// Limits the name using the engine with a limit of 7. If UnsupportedEncodingException
			// is thrown, name is unchanged and the full text is shown.
			name = GroupSettingEngine.getInstance().getEllopticalName(name, 7);// 调整名字显示
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mMemberName.setText(name);
	}

	public String getMemberName() {
		return (String) mMemberName.getText();
	}

	/**
	 * show is a boxed Boolean and is unboxed here, so passing null throws.
	 */
	public void showDeleteButton(Boolean show) {
		if (show) {
			mMemberDelete.setVisibility(View.VISIBLE);
		} else {
			mMemberDelete.setVisibility(View.GONE);
		}
	}

	public void setDeleteButtonListener(OnClickListener listener) {
		// A null listener is replaced by one that shows a debug toast naming the clicked badge's
		// tag.
		if (listener == null) {
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof ImageView) {
						ToastUtil.showDebugToast("delete" + v.getTag(), 1);
					} else {
						ToastUtil.showDebugToast("rootView", 1);
					}
				}
			};
		}
		mMemberDelete.setOnClickListener(listener);
	}

	public void setItemViewListener(OnClickListener listener) {
		// A null listener is replaced by one that shows a debug toast.
		if (listener == null) {
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showDebugToast("rootView", 1);
				}
			};
		}
		setOnClickListener(listener);
	}
}
