/*
 * Lays out and animates a fixed-size square bubble that shows up to five page icons as petals.
 * setData turns a list of page infos into one FloatPetalView per entry, sized, angled and rotated
 * by how many entries there are. onLayout places each child at the top-left corner stored for that
 * count in layoutPos. When setData is called with isAdd, the older petals slide along straight
 * paths from their corners for one fewer icon to their new corners while the newest petal scales
 * up, and onAnimationEnd hands placement back to onLayout. mCurrentData and isAddView are the
 * state these calls share.
 */
package com.tencent.wework.common.views.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloatPetalLayout extends FrameLayout implements Animator.AnimatorListener {

  private static final String TAG = "FloatPetalLayout";
  private final int FLOAT_PETAL_LAYOUT_SIZE = WwUtil.getDimen(R.dimen.dp54);
  private final int FLOAT_ONE_PETAL_VIEW_SIZE = WwUtil.getDimen(R.dimen.dp36);
  private final int FLOAT_TWO_PETAL_VIEW_SIZE = WwUtil.getDimen(R.dimen.dp19);
  private final int FLOAT_THREE_PETAL_VIEW_SIZE = WwUtil.getDimen(R.dimen.dp17);
  private final int FLOAT_FOUR_PETAL_VIEW_SIZE = WwUtil.getDimen(R.dimen.dp15);
  private final int FLOAT_FIVE_PETAL_VIEW_SIZE = WwUtil.getDimen(R.dimen.dp17);
  /**
   * Indexed by petal count minus one, like angle, ROTATE_DEVIATION and layoutPos: one icon uses
   * the dp36 size, five use dp17.
   */
  private final int[] iconSize = {
    FLOAT_ONE_PETAL_VIEW_SIZE,
    FLOAT_TWO_PETAL_VIEW_SIZE,
    FLOAT_THREE_PETAL_VIEW_SIZE,
    FLOAT_FOUR_PETAL_VIEW_SIZE,
    FLOAT_FIVE_PETAL_VIEW_SIZE};
  private final int[] angle = {0, 50, 47, 51, 60};
  /**
   * Fallback colors for paletteView, one per child index, used when Palette finds no dominant
   * color.
   */
  private final int[] defaultColor = {
    Color.BLACK,
    Color.RED,
    Color.GRAY,
    Color.GREEN,
    Color.BLUE
  };
  /**
   * 当有三个icon时，旋转角度的偏移
   */
  private final int THREE_ICON_ROTATE_DEVIATION = 4;
  private final int FOUR_ICON_ROTATE_DEVIATION = 45;
  private final int FIVE_ICON_ROTATE_DEVIATION = 71;
  /**
   * Base rotation per petal count; setData subtracts 360/count degrees per petal index from it.
   */
  private final int[] ROTATE_DEVIATION = {
    0, 0, THREE_ICON_ROTATE_DEVIATION, FOUR_ICON_ROTATE_DEVIATION, FIVE_ICON_ROTATE_DEVIATION
  };
  /**
   * 当Icon是五个时，每个Icon多出的尺寸
   */
  private final int FIVE_PETAL_VIEW_LAYOUT_MORE_SIZE = 4;
  /**
   * Field initializers run after the FrameLayout constructor, so getContext() already returns the
   * constructor's context here.
   */
  private WindowManager mWindowManager =
      (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
  /**
   * Lets the next setData rebuild the views even when ifNeedUpdateView finds no change; setData
   * clears it after one rebuild.
   */
  private boolean isForceUpdate = false;
  /**
   * Holds the list last accepted by setData, which is the caller's own list object rather than a
   * copy.
   */
  private List<FloatPetalViewInfo> mCurrentData = new ArrayList<>(5);
  /**
   * Scratch values for onLayout; mRightBottomDis is the side length of each child's square box.
   */
  private int mCurrentLeft;
  private int mCurrentTop;
  private int mRightBottomDis;
  private Context mContext = getContext();
  private ObjectAnimator mScaleAnimator;
  private PropertyValuesHolder mPvhX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1.0f);
  private PropertyValuesHolder mPvhY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1.0f);
  /**
   * Children captured for the add animation; index i is the child at position i after sorting.
   */
  private FloatPetalView[] petalViews = new FloatPetalView[5];
  private Path mFourthPath = new Path();
  private Path mThirdPath = new Path();
  private Path mSecondPath = new Path();
  private Path mFirstPath = new Path();
  private PathMeasure mFirstPathMeasure = new PathMeasure();
  private PathMeasure mSecondPathMeasure = new PathMeasure();
  private PathMeasure mThirdPathMeasure = new PathMeasure();
  private PathMeasure mFourthPathMeasure = new PathMeasure();
  private PathMeasure[] pathMeasures =
      new PathMeasure[] {
        mFirstPathMeasure, mSecondPathMeasure, mThirdPathMeasure, mFourthPathMeasure
      };
  /**
   * Entry i is the straight path petal i follows during an add animation; four suffice because at
   * most four existing petals move when a fifth arrives.
   */
  private Path[] paths = new Path[] {mFirstPath, mSecondPath, mThirdPath, mFourthPath};
  private float[] pathLengths = new float[4];
  private float[] endPoint = new float[] {0f, 0f};
  /**
   * Reused across calls as the 0 to 1 progress driver; its update listener is replaced on each
   * animated setData.
   */
  private ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
  private AnimatorSet mAnimSet = new AnimatorSet();
  private boolean isAddView;
  private int count;
  Point[] firstPoint =
      new Point[] {
        new Point(WwUtil.getDimen(R.dimen.dp9), WwUtil.getDimen(R.dimen.dp9)),
      };
  Point[] secondPoint =
      new Point[] {
        new Point(WwUtil.getDimen(R.dimen.dp10), WwUtil.getDimen(R.dimen.dp17)),
        new Point(WwUtil.getDimen(R.dimen.dp25), WwUtil.getDimen(R.dimen.dp17)),
      };
  Point[] thirdPoint =
      new Point[] {
        new Point(WwUtil.getDimen(R.dimen.dp11), WwUtil.getDimen(R.dimen.dp25)),
        new Point(WwUtil.getDimen(R.dimen.dp26), WwUtil.getDimen(R.dimen.dp25)),
        new Point(WwUtil.getDimen(R.dimen.dp19), WwUtil.getDimen(R.dimen.dp12)),
      };
  Point[] fourthPoint =
      new Point[] {
        new Point(WwUtil.getDimen(R.dimen.dp10), WwUtil.getDimen(R.dimen.dp20)),
        new Point(WwUtil.getDimen(R.dimen.dp19), WwUtil.getDimen(R.dimen.dp29)),
        new Point(WwUtil.getDimen(R.dimen.dp28), WwUtil.getDimen(R.dimen.dp20)),
        new Point(WwUtil.getDimen(R.dimen.dp19), WwUtil.getDimen(R.dimen.dp11)),
      };
  Point[] fifthPoint =
      new Point[] {
        new Point(WwUtil.getDimen(R.dimen.dp7) - 1, WwUtil.getDimen(R.dimen.dp16) + 1),
        new Point(WwUtil.getDimen(R.dimen.dp11) + 2, WwUtil.getDimen(R.dimen.dp27)),
        new Point(WwUtil.getDimen(R.dimen.dp23) + 1, WwUtil.getDimen(R.dimen.dp25) + 1),
        new Point(WwUtil.getDimen(R.dimen.dp25) + 2, WwUtil.getDimen(R.dimen.dp14)),
        new Point(WwUtil.getDimen(R.dimen.dp15) + 1, WwUtil.getDimen(R.dimen.dp8) + 1),
      };
  /**
   * Row n-1 holds the top-left corner of each petal when n petals are shown, so row lengths run
   * from one to five.
   */
  Point[][] layoutPos =
      new Point[][] {
        firstPoint, secondPoint, thirdPoint, fourthPoint, fifthPoint,
      };
  private static final int DURATION = 300;

  public FloatPetalLayout(@NonNull Context context) {
    super(context);
  }

  public FloatPetalLayout(@NonNull Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FloatPetalLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Fixed square whatever the parent's measure specs; super.onMeasure still runs so the children
    // get measured.
    setMeasuredDimension(FLOAT_PETAL_LAYOUT_SIZE, FLOAT_PETAL_LAYOUT_SIZE);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = getChildAt(i);
      // While an add animation is pending only the newest (last) child gets its final box; the
      // older children keep the position super.onLayout gave them and are moved by setX and setY
      // from the animation.
      if (isAddView) {
        if (i == childCount - 1) {
          mCurrentLeft = layoutPos[childCount - 1][i].x;
          mCurrentTop = layoutPos[childCount - 1][i].y;
          // The box side is the icon size, plus FIVE_PETAL_VIEW_LAYOUT_MORE_SIZE raw pixels with
          // five children: five children give dp17 + 4, three give plain dp17.
          mRightBottomDis =
              childCount >= 5
                  ? iconSize[childCount - 1] + FIVE_PETAL_VIEW_LAYOUT_MORE_SIZE
                  : iconSize[childCount - 1];
          child.layout(mCurrentLeft, mCurrentTop, mCurrentLeft + mRightBottomDis, mCurrentTop + mRightBottomDis);
        }
      } else {
        mCurrentLeft = layoutPos[childCount - 1][i].x;
        mCurrentTop = layoutPos[childCount - 1][i].y;
        mRightBottomDis =
            childCount >= 5
                ? iconSize[childCount - 1] + FIVE_PETAL_VIEW_LAYOUT_MORE_SIZE
                : iconSize[childCount - 1];
        child.layout(mCurrentLeft, mCurrentTop, mCurrentLeft + mRightBottomDis, mCurrentTop + mRightBottomDis);
      }
    }
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  public void hide() {
    setVisibility(GONE);
  }

  public void dismiss() {
    try {
      // Any exception from removeView is logged and not rethrown.
      mWindowManager.removeView(this);
    } catch (Exception e) {
      Log.w(TAG, "dismiss err: ",e);
    }
  }

  /**
   * 强制更新
   *
   * @param isForce 是否强制更新
   */
  public void setForceUpdate(boolean isForce) {
    this.isForceUpdate = isForce;
  }

  public void clearCurrentData() {
    mCurrentData.clear();
  }

  public List<FloatPetalViewInfo> getCurrentData() {
    return mCurrentData;
  }

  /**
   * 移除一个Icon并刷新
   *
   * @param removeView removeView
   */
  public void setRemoveView(FloatPetalViewInfo removeView) {
    // Works on a copy so mCurrentData still holds the old list when setData compares sizes; remove
    // drops only the first element equal to removeView, and this change is never animated.
    List<FloatPetalViewInfo> newData = new ArrayList<>(mCurrentData);
    newData.remove(removeView);
    setData(newData, false);
  }

  /**
   * 是否更新页面
   *
   * @param data data
   * @return 是否需要更新
   */
  private boolean ifNeedUpdateView(List<FloatPetalViewInfo> data) {
    // A size change always forces a rebuild.
    if (data.size() != mCurrentData.size()) {
      return true;
    }
    // Every new entry is compared with every current entry, so false comes back only when sizes
    // match and every pair of non-null entries has equal URLs; null entries are skipped.
    for (FloatPetalViewInfo info : data) {
      for (FloatPetalViewInfo currentInfo : mCurrentData) {
        if (info !=null && currentInfo != null && !info.getUrl().equals(currentInfo.getUrl())) {
          return true;
        }
      }
    }
    return false;
  }

  /** 将数据排序 */
  private void sortCurrentData() {
    Collections.sort(mCurrentData, new Comparator<FloatPetalViewInfo>() {
      @Override
      public int compare(FloatPetalViewInfo o1, FloatPetalViewInfo o2) {
        // Ordering comes from FloatPetalViewInfo.compareTo, and the list is sorted in place.
        return o1.compareTo(o2);
      }
    });
  }

  /**
   * 设置页面信息
   *
   * @param list 页面信息列表
   */
  public void setData(List<FloatPetalViewInfo> list, boolean isAdd) {
    isAddView = isAdd;
    int size = list.size();
    // Lists with more than five entries leave the views unchanged.
    if (size <= 5) {
      if (!isForceUpdate && !ifNeedUpdateView(list)) {
        return;
      }
      // The caller's list becomes the current data and is sorted in place, so the caller's list
      // also ends up in the new order.
      mCurrentData = list;
      isForceUpdate = false;
      sortCurrentData();
      // Every accepted change rebuilds all petal views from scratch.
      removeAllViews();
      for (int i = 0; i < size; i++) {
        Bitmap pgIcon;
        FloatPetalViewInfo info = mCurrentData.get(i);
        if (info == null) {
          // A null entry shows the default link picture.
          pgIcon = FloatWindowUtils.DEFAULT_LINK_PIC;
        } else {
          pgIcon = info.getWebIcon();
        }
        FloatPetalView pv = new FloatPetalView(mContext, pgIcon);
        // Rotation example with five petals: 71 - 72*i gives 71, -1, -73, -145 and -217 degrees
        // for i = 0 to 4; with three petals 4 - 120*i gives 4, -116 and -236.
        pv.setAngle(angle[size - 1])
            .setSize(iconSize[size - 1])
            .setViewRotation(ROTATE_DEVIATION[size - 1] - ((360 / size) * i));
        // With two petals only the second view is marked as the only one; otherwise the mark is
        // set only when there is a single petal.
        if (size == 2) {
          pv.setIsOnly(i != 0);
        } else {
          pv.setIsOnly(size == 1);
        }
        addView(pv);
      }
      if (size == 5) {
        paletteView();
      }
      
      // Without animation the next layout pass places every child directly.
      if (!isAddView) {
        return;
      }
      count = getChildCount();
      for (int i = 0; i < count; i++) {
        petalViews[i] = (FloatPetalView) getChildAt(i);
      }
      
      // Each older petal i gets a straight path from its corner in the row for count-1 petals to
      // its corner in the row for count petals; going from three to four, petal 0 moves from
      // (dp11, dp25) to (dp10, dp20). The loop is empty when count is one.
      for (int i = 0; i < count - 1; i++) {
        paths[i].reset();
        paths[i].moveTo(layoutPos[count - 2][i].x, layoutPos[count - 2][i].y);
        paths[i].lineTo(layoutPos[count - 1][i].x, layoutPos[count - 1][i].y);
        pathMeasures[i].setPath(paths[i], false);
        pathLengths[i] = pathMeasures[i].getLength();
      }
      
      // The newest petal, last after sorting, scales from 0.2 to 1 on both axes while the path
      // progress runs.
      mScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(petalViews[count - 1], mPvhX, mPvhY);
      mAnimSet = new AnimatorSet();
      mAnimSet.play(mValueAnimator).with(mScaleAnimator);
      mAnimSet.setDuration(DURATION);
      mAnimSet.addListener(FloatPetalLayout.this);
      mAnimSet.start();
      // The value animator is reused, so old listeners are removed first to stop earlier calls
      // from also moving views.
      mValueAnimator.removeAllUpdateListeners();
      mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        float value;
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          // Progress times path length gives the distance along each path; getPosTan writes that
          // point into endPoint, which becomes the petal's x and y.
          value = (float) animation.getAnimatedValue();
          for (int i = 0; i < count - 1; i++) {
            pathMeasures[i].getPosTan(pathLengths[i] * value, endPoint, null);
            petalViews[i].setX(endPoint[0]);
            petalViews[i].setY(endPoint[1]);
          }
        }
      });
    }
  }

  /** 给五个icon上色 */
  private void paletteView() {
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      FloatPetalView pgView = (FloatPetalView) getChildAt(i);
      Palette palette = null;
      try {
        // If Palette rejects the view's icon with IllegalArgumentException, the default link
        // picture is analysed instead.
        palette = Palette.from(pgView.getPageIcon()).generate();
      } catch (IllegalArgumentException e) {
        palette = Palette.from(FloatWindowUtils.DEFAULT_LINK_PIC).generate();
      }
      // 取主色调
      pgView.setColor(palette.getDominantColor(defaultColor[i]));
    }
  }

  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Clearing the flag makes the requested layout place every child from layoutPos; the moved
    // petals get x and y set back to 0 first so their animated positions do not carry over.
    isAddView = false;
    for (int i = 0; i < count - 1; i++) {
      petalViews[i].setX(0);
      petalViews[i].setY(0);
    }
    requestLayout();
  }

  @Override
  public void onAnimationCancel(Animator animation) {

  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
