/*
 * Shows cloud disk comments in a list. updateData swaps the backing list and refreshes; newView
 * inflates a row and stores a ViewHolder as its tag, and bindView reuses that holder to fill name,
 * time and emoji-formatted content. Commenter and reply-to names arrive through asynchronous
 * callbacks, so the holder remembers which entry it was last bound to and each callback writes
 * only if that entry is still the one shown.
 */
package com.tencent.wework.clouddisk.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.wework.clouddisk.model.CloudDiskCommentEntry;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.multitalk.model.Callback;

import java.util.List;

public class CloudDiskCommentAdapter extends SuperAdapter {

	private List<CloudDiskCommentEntry> datalist = null;

	public CloudDiskCommentAdapter(Context context) {
		super(context);
	}

	/**
	 * The list is kept by reference; passing null makes getCount return 0 and getItem return null.
	 */
	public void updateData(List<CloudDiskCommentEntry> list) {
		this.datalist = list;
		this.notifyDataSetChanged();
	}

	@Override
	public View newView(int position, ViewGroup parent, int viewtype) {
		final View view = LayoutInflater.from(this.mContext).inflate(R.layout.cloud_disk_comment_item_layout, null);
		final ViewHolder holder = new ViewHolder(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, int position, int viewtype) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		// Clearing first keeps a recycled row from showing the previous comment's name or text
		// while the lookups below are still pending.
		holder.reset();
		final CloudDiskCommentEntry entry = (CloudDiskCommentEntry) this.getItem(position);
		holder.boundEntry = entry;

		// 异步获取评论者名称
		entry.inflateOwnerDisplayName(new Callback<String>() {

			@Override
			public void call(String name) {
				// The row may have been rebound to another comment before this name arrived;
				// writing it then would put a stale name on the wrong row.
				if (holder.boundEntry != entry) {
					return;
				}
				holder.comment_name.setText(name);
			}
		});

		// 异步获取回复人信息
		if (entry.data.replytovid != 0) {
			// Only comments with a non-zero replytovid look up a reply target. This callback
			// writes the same comment_name view as the owner-name callback, and only when both
			// names are present, so on a null array or a missing name the row keeps whatever the
			// owner callback set.
			entry.inflateReplyToDisplayName(new Callback<String[]>() {

				@Override
				public void call(String[] name) {
					if (holder.boundEntry == entry && name != null && name[0] != null && name[1] != null) {
						// 显示为: 某人 (回复) 某人
						CharSequence ssReplyTv = StringUtil.getTextAppearanceSpanString(" " + WwUtil.getString(R.string.cloud_comment_reply) + " ", R.style.cloud_comment_text);
						holder.comment_name.setText(TextUtils.concat(name[0], ssReplyTv, name[1]));
					}
				}
			});
		}

		holder.comment_time.setText(entry.getCommentTime());

		// 评论内容支持显示Emoji表情
		final SpannableStringBuilder ssb = new SpannableStringBuilder(entry.getCommentContent());
		WeworkStringUtil.formatExpressionText(ssb, holder.comment_content);
		holder.comment_content.setText(ssb);
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public EmojiconTextView comment_name;
		public ConfigurableTextView comment_time;
		public EmojiconTextView comment_content;
		public CloudDiskCommentEntry boundEntry;

		public ViewHolder(View view) {
			comment_name = (EmojiconTextView) view.findViewById(R.id.comment_name);
			comment_time = (ConfigurableTextView) view.findViewById(R.id.comment_time);
			comment_content = (EmojiconTextView) view.findViewById(R.id.comment_content);
		}

		public void reset() {
			comment_name.setText("");
			comment_time.setText("");
			comment_content.setText("");
		}
	}
}
