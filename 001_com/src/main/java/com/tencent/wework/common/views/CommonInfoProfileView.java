/*
 * Profile card built on CommonInfoCardView. It inflates its own layout and, after the first
 * self-layout, fits the photo, the invite-button area and the footer to how many text lines are
 * visible. resetMargin counts eight title and subtitle views; the count picks the title photo
 * parameter and the footer anchor, while the invite button's bottom margin depends on the star
 * icons. Click listeners forward to mItemClickListener when one is set. The question icon instead
 * records a statistic and updates its tips, and a container click hides visible tips. The
 * subtitle-3, corner-mark and QR footer setters are overridden to do nothing.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

/**
 * Profile展示视图
 *
 *   com.tencent.wework.common.views.CommonInfoProfileView
 */
public class CommonInfoProfileView extends CommonInfoCardView{

    /**
     * Makes resetMargin run only after the first layout. Later layouts leave margins as set, even
     * if line visibility changes.
     */
    private boolean mResetDone = false;

    public CommonInfoProfileView(Context context) {
        super(context);
    }

    public CommonInfoProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Attaches the profile layout to this view and returns null rather than the inflated root.
        LayoutInflater.from(getContext())
                .inflate(R.layout.common_info_profile_view, this, true);
        return null;
    }

    @Override
    public void onSelfLayoutFinished() {
        super.onSelfLayoutFinished();

        if (!mResetDone) {
            resetMargin();
            mResetDone = true;
        }
    }

    @Override
    public void resetMargin() {

        // Counts the visible lines among the title and seven subtitles. Subtitle 3 is left out,
        // matching its no-op setters below.
        int childCount = 0;

        if (mTitleTextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }
        if (mSubtitle0TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }

        if (mSubtitle01TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }

        if (mSubtitle1TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }
        if (mSubtitle2TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }

        if (mSubtitle4TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }

        if (mSubtitle5TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }
        if (mSubtitle6TextView.getVisibility() == View.VISIBLE) {
            childCount++;
        }

        // Only the title visible gives 1, which maps to 20, and zero lines map to 20 as well. Two
        // lines map to 13, and three or more map to 0.
        if (childCount <= 1) {
            setTitlePhotoParams(20);
        } else if (childCount <= 2) {
            setTitlePhotoParams(13);
        } else {
            setTitlePhotoParams(0);
        }

        resetInviteBtnLP();

        // The footer placement reuses the same visible-line count.
        setFooterMargin(childCount);
    }

    /**
     * 邀请按钮显示时需要更新布局
     */
    private void resetInviteBtnLP() {

        // Layout changes here apply only while the invite button exists and is visible.
        if (mInviteButton != null && mInviteButton.getVisibility() == View.VISIBLE) {
            // The 16.5dp bottom margin needs both star icons to exist and be hidden. If either is
            // null or visible, the margin is 0.
            if (mStarNewIcon != null && mStarNewIcon.getVisibility() != View.VISIBLE
                    && mStarIcon != null && mStarIcon.getVisibility() != View.VISIBLE) {
                RelativeLayout.LayoutParams actionWarpLP = (RelativeLayout.LayoutParams) findViewById(R.id.action_warp).getLayoutParams();
                actionWarpLP.bottomMargin = WwUtil.dip2px(16.5f);
            } else {
                RelativeLayout.LayoutParams actionWarpLP = (RelativeLayout.LayoutParams) findViewById(R.id.action_warp).getLayoutParams();
                actionWarpLP.bottomMargin = WwUtil.dip2px(0);
            }

            // 修改mSubtitle2TextView的MaxWidth属性
            if (mSubtitle2TextView != null) {
                if (mSubtitle2TextView.getVisibility() == View.VISIBLE) {
                    // While the invite button shows, a visible subtitle 2 is capped at 240dp wide.
                    mSubtitle2TextView.setMaxWidth(WwUtil.dip2px(240));
                }
            }
        }

    }

    public void setFooterMargin(int lineNum) {
        // Any failure, such as a missing view, is swallowed and the footer keeps its previous
        // placement.
        try {
            // info_text 高度不超过65dip时，底部容器排在头像下方
            boolean isTextlow = findViewById(R.id.info_text).getHeight() <= WwUtil.dip2px(65);
            // For example, three lines with a 60dp text block put the footer under the photo with
            // a 16.5dp gap. Four lines put it under info_text with a 14.5dp gap.
            if (lineNum <= 3 && isTextlow) {
                RelativeLayout.LayoutParams footContainerLP = (RelativeLayout.LayoutParams) findViewById(R.id.foot_container).getLayoutParams();
                // addRule with BELOW replaces any earlier BELOW anchor, so switching branches does
                // not leave two anchors.
                footContainerLP.addRule(RelativeLayout.BELOW, R.id.summary_photo_image);
                footContainerLP.topMargin = WwUtil.dip2px(16.5f);

            } else {
                RelativeLayout.LayoutParams footContainerLP = (RelativeLayout.LayoutParams) findViewById(R.id.foot_container).getLayoutParams();
                footContainerLP.addRule(RelativeLayout.BELOW, R.id.info_text);
                footContainerLP.topMargin = WwUtil.dip2px(14.5f);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * 设置水印效果
     */
    public void setWaterMaskSeq(CharSequence[][] data) {
        // The water mark is drawn with an empty Rect.
        mContentView.setTextWaterMaskSeq(data, new Rect(0, 0, 0, 0));
    }

    private void bindClick() {
    }

    @Override
    protected void bindClickListener() {
        // Each listener reads mItemClickListener at click time, so the listener may be set after
        // binding.
        mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onPhotoImageViewClick(v);
            }
        });

        mTitleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onTitleClick(v);
            }
        });

        mSubtitle1TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onSubTitle1Click(v);
            }
        });

        mSubtitle2TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onSubTitle2Click(v);
            }
        });

        mShareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onShareIconClick(v);
            }
        });

        mRightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null)
                    mItemClickListener.onTitleArrawClick(v);
            }
        });
        mQusIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistic is recorded and the tips are updated whether or not a click
                // listener is set.
                StatisticsUtil.addCommonRecordByVid(
                        78502730,
                        "ExternalContact_profile_notNameVerify", 1);
                updateQusTips();
            }
        });

        mStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null)
                    mItemClickListener.onStatusClick(view);
            }
        });

        // 邀请按钮
        mInviteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onInviteBtnClick(view);
                }
            }
        });

        // 点击容器时隐藏提示
        this.setContainerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tips are hidden only when currently visible.
                if (ViewUtil.isViewVisible(mTipsView)) {
                    setTips(false, 0);
                }
            }
        });
    }

    @Override
    public void setSubTitle3(String subTitle3Str) {
        // 此视图不使用
        return;
    }

    @Override
    public void setSubTitle3ArrowVisible(boolean visible) {
        // 此视图不使用
        return;
    }

    @Override
    public void setmSubtitle3TextViewDrawable(int resId) {
        // 此视图不使用
        return;
    }

    @Override
    public void showTopLeftMark(boolean show) {
        // 此视图不使用
        return;
    }
    @Override
    public void showBottomLeftMark(boolean show) {
        // 此视图不使用
        return;
    }

    @Override
    public void setSubTitle3(int strResId) {
        // 此视图不使用

        return;
    }


    @Override
    public void setMyQrcodeFooterViewVisible(boolean visible) {
        // 此视图不使用
        return;
    }
}
