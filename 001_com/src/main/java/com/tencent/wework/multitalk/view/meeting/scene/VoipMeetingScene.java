/*
 * Defines a meeting grid layout: it turns members into view models and supplies the matching span
 * lookup and item decoration for a GridLayoutManager.
 */
package com.tencent.wework.multitalk.view.meeting.scene;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.view.meeting.MeetingViewModel;
import com.tencent.wework.multitalk.view.meeting.VoipMeetingAdapter;

import java.util.List;

/**
 * 会议布局场景
 *
 */
public interface VoipMeetingScene {

  /**
   * Returns one view model per grid cell. Both scenes also store counts here that their span
   * lookups read afterwards.
   */
  @NonNull
  List<MeetingViewModel> bindData(final VoipMeetingAdapter adapter, final List<MeetingMember> list);

  GridLayoutManager.SpanSizeLookup getSpanDecoration();

  RecyclerView.ItemDecoration getItemDecoration();

}
