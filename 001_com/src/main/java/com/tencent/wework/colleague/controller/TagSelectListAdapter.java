/*
 * Backs a list of selectable tags: each row shows a tag name decoded from UTF-8 bytes and an icon
 * that shows whether that entry is selected. bindData replaces the whole list and notifies the
 * view, and getView recycles rows through a holder kept in each row's tag.
 */
package com.tencent.wework.colleague.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.colleague.view.TagCheckboxView;
import com.tencent.wework.common.utils.WwLog;

import java.util.ArrayList;
import java.util.List;

public class TagSelectListAdapter extends BaseAdapter {
  private static final String TAG = TagSelectListAdapter.class.getSimpleName();
  private Context mContext;
  private List<TagCheckboxView.TagEntity> mDataList;

  public TagSelectListAdapter(Context context) {
    this.mContext = context;
  }

  public void bindData(List<TagCheckboxView.TagEntity> tagList) {
    // A null list becomes empty; otherwise the caller's list itself is kept, so its later changes
    // appear on the next refresh.
    mDataList = tagList == null ? new ArrayList<TagCheckboxView.TagEntity>() : tagList;

    WwLog.log(4, TAG, "bindData after filter, size: " + mDataList.size());

    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public Object getItem(int position) {
    // An out-of-range position yields null instead of an exception.
    try {
      return mDataList.get(position);
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so it is not stable across rebinds.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflated only when no recycled row is given; attachToRoot is false because the list view
      // adds the row itself.
      convertView =
          LayoutInflater.from(parent.getContext())
              .inflate(R.layout.common_list_item_topic, parent, false);

      TopicListViewHolder hold = new TopicListViewHolder();

      hold.topicName = (TextView) convertView.findViewById(R.id.topic_tv_content);
      hold.topicSelected = (ImageView) convertView.findViewById(R.id.topic_iv_select);
      convertView.setTag(hold);
    }

    TopicListViewHolder holder = (TopicListViewHolder) convertView.getTag();

    TagCheckboxView.TagEntity tagEntity = mDataList.get(position);

    // 标签名
    holder.topicName.setText(StringUtil.utf8String(tagEntity.mTagInfo.tagName));

    // The selected flag picks between the two icons on every bind, so a recycled row never keeps
    // an old state.
    int resId =
        tagEntity.mHasSelected
            ? R.drawable.nc_commit_tag
            : R.drawable.riadiobtn_normal;
    holder.topicSelected.setImageResource(resId);

    return convertView;
  }

  /**
   * Caches the two child views so recycled rows skip findViewById.
   */
  static class TopicListViewHolder {
    public TextView topicName;
    public ImageView topicSelected;
  }
}
