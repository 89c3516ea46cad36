/*
 * Sorts members into those attending with video (video role or camera on) and all others. All
 * video members are collected into one view model placed first, followed by one audio model per
 * remaining member. The span lookup gives that first model the full 10-unit row only when bindData
 * found video members, and gives every other cell 2 units, five per row. The decoration looks at
 * each cell's holder model: the video block spans the container width, place models match the
 * parent, and audio cells become squares sized from the RecyclerView's measured width. Because
 * videosCount drives the span lookup, bindData must run before layout.
 */
package com.tencent.wework.multitalk.view.meeting.scene;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.view.meeting.MeetingAudioViewModel;
import com.tencent.wework.multitalk.view.meeting.MeetingHolder;
import com.tencent.wework.multitalk.view.meeting.MeetingPlaceViewModel;
import com.tencent.wework.multitalk.view.meeting.MeetingVideoViewModel;
import com.tencent.wework.multitalk.view.meeting.MeetingViewModel;
import com.tencent.wework.multitalk.view.meeting.VoipMeetingAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 会议视频布局
 *
 */
public class VoipMeetingVideoSceneImpl implements VoipMeetingScene {

  /**
   * This is resolved once, when the class is initialised, and shared by all instances.
   */
  private static final int voip_meeting_video_grid_padding = WwUtil.getDimen(R.dimen.voip_meeting_video_grid_padding);
  private int videosCount = 0; // 当前有多少个视频成员

  @NonNull
  @Override
  public List<MeetingViewModel> bindData(VoipMeetingAdapter adapter, List<MeetingMember> list) {

    List<MeetingMember> videos = new LinkedList<>();
    List<MeetingMember> audios = new LinkedList<>();
    for (MeetingMember item : list) {
      // A member who is not attending goes to the audio list even if their camera is open.
      if (item.attending && (item.isVideoman || item.isOpenCamera)) {
        videos.add(item);
      } else {
        audios.add(item);
      }
    }

    videosCount = videos.size();
    List<MeetingViewModel> models = new LinkedList<>();

    // With no video members there is no video model, and position 0 is an ordinary audio cell. The
    // span lookup tells these cases apart through videosCount.
    if (videosCount > 0) {
      models.add(new MeetingVideoViewModel(videos));
    }

    for (MeetingMember item : audios) {
      models.add(new MeetingAudioViewModel(item));
    }

    return models;
  }

  private GridLayoutManager.SpanSizeLookup gridDecoration = new GridLayoutManager.SpanSizeLookup() {

    @Override
    public int getSpanSize(int position) {
      /**
       * 视频占满一整行
       */
      if (position == 0 && videosCount > 0) {
        return VoipMeetingSpanConstants.SpanMaxCount;
      }

      return VoipMeetingSpanConstants.SpanMaxCount / VoipMeetingSpanConstants.ColsCount;
    }
  };

  private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

    private int lastParentWidth = 0;
    private int lastGridSize = 0;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

      final int left = voip_meeting_video_grid_padding;
      final int right = voip_meeting_video_grid_padding;

      // While the parent is unmeasured, its width of 0 equals the initial lastParentWidth, so
      // nothing is recomputed and lastGridSize stays 0.
      final int newWidth = parent.getMeasuredWidth();
      if (newWidth != lastParentWidth) {
        lastParentWidth = newWidth;
        int contentWidth = newWidth - parent.getPaddingLeft() - parent.getPaddingRight();
        // For example, a 1000 px width, no parent padding and a 10 px grid padding give 1000 / 5 -
        // 10 - 10 = 180 px.
        lastGridSize = contentWidth / VoipMeetingSpanConstants.ColsCount - left - right;
      }

      // Assumes every child holder is a MeetingHolder whose viewModel was set during binding.
      final MeetingHolder holder = (MeetingHolder) parent.getChildViewHolder(view);
      final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
      if (holder.viewModel instanceof MeetingVideoViewModel) {
        lp.topMargin = lp.bottomMargin = lp.leftMargin = lp.rightMargin = 0;

        // Resizes only when the width or height equals the current grid size, which is the case
        // when this view was last sized as an audio cell.
        if (lp.width == lastGridSize || lp.height == lastGridSize) {
          try {
            final View itemRoot = view.getRootView();
            int container_width = itemRoot.getMeasuredWidth();
            // Before the root view is measured its width is 0, so the cell falls back to
            // MATCH_PARENT.
            if (container_width <= 0) {
              container_width = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            lp.width = container_width;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
          } catch (Throwable ignore) {
          }
        }
      } else if (holder.viewModel instanceof MeetingPlaceViewModel) {
        lp.topMargin = lp.bottomMargin = lp.leftMargin = lp.rightMargin = 0;
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
      } else {
        // Audio cells get the grid padding on all four sides. Width and height are both forced to
        // the computed square size.
        lp.topMargin = lp.bottomMargin = voip_meeting_video_grid_padding;
        lp.leftMargin = left;
        lp.rightMargin = right;

        //item均由此处进行设置默认尺寸
        lp.width = lp.height = lastGridSize;
      }

      super.getItemOffsets(outRect, view, parent, state);
    }
  };

  @Override
  public GridLayoutManager.SpanSizeLookup getSpanDecoration() {
    return gridDecoration;
  }


  @Override
  public RecyclerView.ItemDecoration getItemDecoration() {
    return itemDecoration;
  }
}
