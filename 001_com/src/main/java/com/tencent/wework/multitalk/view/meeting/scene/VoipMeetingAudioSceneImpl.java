/*
 * Splits an ordered member list into a leading run of spokesman members and everyone after it,
 * turns each member into an audio view model, and lays them out on a grid that is SpanMaxCount
 * (10) units wide. bindData stores splitIndex and spokesCount, and the span lookup reads them, so
 * bindData must run before each layout pass. Spokesman cells take half a row, except that the
 * first takes a whole row when the spokesman count is odd. Every other cell takes one fifth of a
 * row. The item decoration sizes cells from the screen's shorter side.
 */
package com.tencent.wework.multitalk.view.meeting.scene;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.view.meeting.MeetingAudioViewModel;
import com.tencent.wework.multitalk.view.meeting.MeetingViewModel;
import com.tencent.wework.multitalk.view.meeting.VoipMeetingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议音频布局
 *
 */
public class VoipMeetingAudioSceneImpl implements VoipMeetingScene {

  //最后一个说话者的位置
  private int splitIndex = 0;

  //说话者人数
  private int spokesCount = 0;

  @NonNull
  @Override
  public List<MeetingViewModel> bindData(final VoipMeetingAdapter adapter, final List<MeetingMember> list) {

    //重新计算说话者与旁听者分隔符
    int exitCount = spokesCount;
    // An empty list leaves splitIndex equal to size (0), which gives spokesCount 0 and
    // this.splitIndex -1.
    int size = list.size();

    int splitIndex = size;
    for (int i = 0; i < size; ++i) {
      if (!list.get(i).spokesman) {
        // Only the leading run of spokesmen counts. For flags [T, T, F, T] the loop stops at i =
        // 2, so splitIndex is 1 and spokesCount is 2, and the fourth member is laid out as a
        // listener. If the first member is not a spokesman, the result is -1.
        splitIndex = i - 1;
        break;
      }
    }

    // True when the previous spokesman count was even.
    boolean oldOdd = exitCount % 2 == 0;
    if (splitIndex == size) {
      spokesCount = size;
      this.splitIndex = size - 1;
    } else {
      spokesCount = splitIndex + 1;
      this.splitIndex = splitIndex;
    }

    // When the count goes from even to odd, item 0 changes from 5 span units to 10. Notifying it
    // makes the grid re-measure that item with its new span.
    if (oldOdd && spokesCount % 2 == 1) {
      adapter.notifyItemChanged(0);
    }

    final List<MeetingViewModel> models = new ArrayList<>();
    for (MeetingMember item : list) {
      models.add(new MeetingAudioViewModel(item));
    }

    return models;
  }

  private GridLayoutManager.SpanSizeLookup audioDecoration = new GridLayoutManager.SpanSizeLookup() {

    @Override
    public int getSpanSize(int position) {
      // With three spokesmen, position 0 gets 10 units and positions 1 and 2 get 5 each, so there
      // is one cell on the first row and two on the next.
      if (position <= splitIndex) {
        //说话者最多两列
        if (position == 0) {
          if (spokesCount % 2 == 1) {
            //第一个必须独占一行
            return VoipMeetingSpanConstants.SpanMaxCount;
          } else {
            return VoipMeetingSpanConstants.SpanMaxCount / 2;
          }
        } else {
          return VoipMeetingSpanConstants.SpanMaxCount / 2;
        }
      }

      //旁听者固定5列
      return VoipMeetingSpanConstants.SpanMaxCount / VoipMeetingSpanConstants.ColsCount;
    }
  };

  private RecyclerView.ItemDecoration audioItemDecoration = new RecyclerView.ItemDecoration() {

    private int lastParentWidth = 0;
    private int lastGridSize = 0;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

      // Spacing is applied through the layout margins set below, not through outRect, which the
      // super call leaves at zero.
      final int grid_padding = WwUtil.dip2px(4.f);
      final int left = grid_padding;
      final int top = WwUtil.dip2px(8.f);
      final int right = grid_padding;

      // Uses the screen's shorter side, so the cell size stays the same when the screen rotates.
      // It is recomputed only when that length changes.
      final int newWidth = Math.min(WwUtil.getScreenWidth(), WwUtil.getScreenHeight());
      if (newWidth != lastParentWidth) {
        lastParentWidth = newWidth;
        int contentWidth = newWidth - parent.getPaddingLeft() - parent.getPaddingRight();
        // For example, a 1080 px side, no parent padding, and 12 px returned by dip2px(4) give
        // 1080 / 5 - 12 - 12 = 192 px per cell.
        lastGridSize = contentWidth / VoipMeetingSpanConstants.ColsCount - left - right;
      }

      RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
      lp.topMargin = top;
      lp.leftMargin = left;
      lp.rightMargin = right;

      // Views whose width equals their height become square grid cells. Any other view keeps its
      // width and only gets the grid height.
      if (lp.width == lp.height) {
        //item均由此处进行设置默认尺寸
        lp.width = lp.height = lastGridSize;
      } else {
        lp.height = lastGridSize;
      }

      super.getItemOffsets(outRect, view, parent, state);
    }
  };

  /**
   * Returns the same lookup instance on every call, so it always reflects the latest bindData.
   */
  @Override
  public GridLayoutManager.SpanSizeLookup getSpanDecoration() {
    return audioDecoration;
  }


  @Override
  public RecyclerView.ItemDecoration getItemDecoration() {
    return audioItemDecoration;
  }
}
