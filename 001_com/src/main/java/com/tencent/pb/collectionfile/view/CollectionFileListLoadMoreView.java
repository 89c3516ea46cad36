/*
 * A list footer with a tappable load-more text, a spinning progress image and a progress caption.
 * Each constructor runs the IUIInitialization steps in a fixed order: inflate into itself, bind
 * the children, build the rotation, then set the minimum height and attach the rotation. initView
 * depends on both the earlier steps. Callers switch the footer's state through setProgress,
 * setTextContent and setVisible. Taps on the text are passed to the registered
 * IOnBtnClickListener.
 */
package com.tencent.pb.collectionfile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;

public class CollectionFileListLoadMoreView extends RelativeLayout implements IUIInitialization {
    private static String TAG = CollectionFileListLoadMoreView.class.getSimpleName();

    /**
     * Text at the top of the footer; setTextContent decides its text, its color and whether it
     * takes taps.
     */
    private TextView mLoadMoreView_u = null;
    private View mLoadProgressView = null;
    private TextView mLoadingText = null;

    /**
     * Found as loading_progress_layout; setVisible shows or hides it along with the other
     * children.
     */
    private View mSpaceView = null;
    private View mLoadingProgressLayoutView = null;

    private RotateAnimation mRotateAnimation = null;

    /**
     * Receives taps on the text; while it is null, taps do nothing.
     */
    private IOnBtnClickListener mBtnClickListener = null;

    public interface IOnBtnClickListener {
        void onLoadBtnClick(View v);
    }


    public CollectionFileListLoadMoreView(Context context) {
        super(context);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public CollectionFileListLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        // initData reads no attributes, so passing null instead of attrs changes nothing.
        initData(context, null);
        initView();
    }

    public CollectionFileListLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, null);
        initView();
    }

    public void setBtnClickListener(IOnBtnClickListener listener) {
        mBtnClickListener = listener;
    }

    public void setProgress(boolean isShow) {
        // A text id of 0 hides the caption, so this overload only starts or stops the spinner.
        setProgress(isShow, 0);
    }

    /**
     * @param resTextId if resTextId > 0, show the tips view, resTextId is the TextRes Id
     */
    public void setProgress(boolean isShow, int resTextId) {
        WwLog.d(TAG, "startAnimation", isShow);
        if (isShow) {
            // 显示的时候才需要做动画, 会耗费资源
            ViewUtil.setViewVisible(mLoadProgressView);
            // startAnimation runs the rotation from its start; the other branch clears it so the
            // endless animation stops while hidden.
            mLoadProgressView.startAnimation(mRotateAnimation);
        } else {
            mLoadProgressView.clearAnimation();
            ViewUtil.setViewGone(mLoadProgressView);
        }

        // Ids of 0 or below hide the caption; for example, setProgress(true) shows a spinning
        // image with no caption.
        if (resTextId > 0) {
            mLoadingText.setText(resTextId);
            setProgressTxtShow(true);
        } else {
            setProgressTxtShow(false);
        }
    }

    public void setProgressTxtShow(boolean isShow) {
        if (isShow) {
            ViewUtil.setViewVisible(mLoadingText);
        } else {
            ViewUtil.setViewGone(mLoadingText);
        }
    }

    public void setTextVisible(boolean isShow) {
        if (isShow) {
            ViewUtil.setViewVisible(mLoadMoreView_u);
        } else {
            ViewUtil.setViewGone(mLoadMoreView_u);
        }
    }

    public void setTextSize(int unit, int size) {
        // This is the only setter that checks whether the text view was found.
        if (mLoadMoreView_u != null) {
            mLoadMoreView_u.setTextSize(unit, size);
        }
    }

    /**
     * @param resTextId if resTextId > 0, show the tips view, resTextId is the TextRes Id
     */
    public void setTextContent(int resTextId) {
        if (resTextId <= 0) {
            mLoadMoreView_u.setText("");
            setTextVisible(false);
        } else {
            // The finished and loading texts are status messages: they get a fixed color and are
            // not clickable, so taps on them never reach mBtnClickListener. Any other text gets a
            // pressed-state color list and becomes a tappable button.
            if (R.string.collection_load_finish == resTextId || R.string.collection_loading == resTextId) {
                mLoadMoreView_u.setTextColor(getResources().getColor(R.color.favorite_loading_text_color));
                mLoadMoreView_u.setClickable(false);
            } else {
                mLoadMoreView_u.setTextColor(getResources().getColorStateList(R.color.load_blue_s_color));
                mLoadMoreView_u.setClickable(true);
            }
            mLoadMoreView_u.setText(resTextId);
            setTextVisible(true);
        }
    }


    /**
     * Showing makes all four children visible, even ones that hold empty text.
     */
    public void setVisible(boolean isShow) {
        WwLog.d(TAG, "setVisible", isShow);
        if (isShow) {
            ViewUtil.setViewVisible(mSpaceView);
            ViewUtil.setViewVisible(mLoadProgressView);
            ViewUtil.setViewVisible(mLoadMoreView_u);
            ViewUtil.setViewVisible(mLoadingText);
            setVisibility(View.VISIBLE);
        } else {
            // Stopping the spinner first clears its endless animation and hides the caption; then
            // everything is set to gone.
            setProgress(false);
            ViewUtil.setViewGone(mSpaceView);
            ViewUtil.setViewGone(mLoadMoreView_u);
            ViewUtil.setViewGone(mLoadProgressView);
            ViewUtil.setViewGone(mLoadingText);
            setVisibility(View.GONE);
        }
    }


    @Override
    public View initLayout(LayoutInflater inflater) {
        // With this view as root, the layout is attached under it, so bindView can find the
        // children with findViewById.
        return inflater.inflate(R.layout.sdk_item_list_load_more_layout, this);
    }

    @Override
    public void bindView() {
        mLoadMoreView_u = (TextView) this.findViewById(R.id.load_more_view_u);
        mLoadProgressView = this.findViewById(R.id.load_progress_view);
        mSpaceView = this.findViewById(R.id.loading_progress_layout);
        // The listener reads mBtnClickListener at tap time, so a listener set after construction
        // still receives taps.
        mLoadMoreView_u.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClickListener != null) {
                    mBtnClickListener.onLoadBtnClick(v);
                }
            }
        });

        mLoadingProgressLayoutView = mSpaceView;
        mLoadingText = (TextView) this.findViewById(R.id.load_progress_txt);
    }


    @Override
    public void initData(Context context, AttributeSet attrs) {
        // The pivot is the view's centre (0.5 of its width and height). One full turn takes 500 ms
        // and repeats until cleared.
        mRotateAnimation = new RotateAnimation(0.0f, 360.f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(500);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void initView() {
        setMinimumHeight(WwUtil.getDimen(R.dimen.collection_favorite_item_children_height));
        // Attaches the rotation to the spinner; setProgress later starts or clears it.
        mLoadProgressView.setAnimation(mRotateAnimation);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }
}
