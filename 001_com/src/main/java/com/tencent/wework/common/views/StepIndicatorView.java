package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.support.view.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 步骤指示器
 */
public class StepIndicatorView extends BaseLinearLayout {
    private static final String TAG = "StepIndicatorView";

    /** 未完成状态的图片的资源ID **/
    private int mTodoResourceId;
    /** 已完成状态的图片的资源ID **/
    private int mDoneResourceId;
    /** 进行中状态的图片的资源ID **/
    private int mDoingResourceId;

    /** 颜色 **/
    private int mTodoColor;
    private int mDoneColor;
    private int mDoingColor;

    /** 步骤指示图标之间的线的颜色 **/
    private int mConnectorDefaultColor;
    /** 步骤指示图标已到达时之间的线的颜色 **/
    private int mConnectorHighlightColor;

    /** 字体大小 **/
    private float mTextSize;
    /** 文本的最小宽度 **/
    private int mTextWidth;

    /** 步骤指示图标之间的线的水平间距 **/
    private int mConnectorMarginHorizontal;

    /** 步骤指示的图标的容器 **/
    private ViewGroup mStepIndicatorIconContainer;
    /** 步骤指示的文字的容器 **/
    private ViewGroup mStepIndicatorTextContainer;

    /** 步骤名称 **/
    private List<String> mNameList;

    public StepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // getIndexCount only lists attributes present in the XML, so each fallback below applies
        // only to a present but unresolvable value; absent attributes keep their field values,
        // which start at 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StepIndicatorView);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (R.styleable.StepIndicatorView_todoDrawable == attr) {
                mTodoResourceId = ta.getResourceId(attr, mTodoResourceId);
            } else if (R.styleable.StepIndicatorView_doneDrawable == attr) {
                mDoneResourceId = ta.getResourceId(attr, mDoneResourceId);
            } else if (R.styleable.StepIndicatorView_doingDrawable == attr) {
                mDoingResourceId = ta.getResourceId(attr, mDoingResourceId);
            } else if (R.styleable.StepIndicatorView_connectorMarginHorizontal == attr) {
                mConnectorMarginHorizontal = ta.getDimensionPixelSize(attr, mConnectorMarginHorizontal);
            } else if (R.styleable.StepIndicatorView_todoColor == attr) {
                mTodoColor = ta.getColor(attr, 0xffb3b3b3);
            } else if (R.styleable.StepIndicatorView_doneColor == attr) {
                mDoneColor = ta.getColor(attr, 0xff5077aa);
            } else if (R.styleable.StepIndicatorView_doingColor == attr) {
                mDoingColor = ta.getColor(attr, 0xff5077aa);
            } else if (R.styleable.StepIndicatorView_android_textSize == attr) {
                mTextSize = ta.getDimension(attr, WwUtil.sp2px(12));
            } else if (R.styleable.StepIndicatorView_textMinWidth == attr) {
                mTextWidth = ta.getDimensionPixelSize(attr, 0);
            } else if (R.styleable.StepIndicatorView_connectorDefaultColor == attr) {
                mConnectorDefaultColor = ta.getColor(attr, 0xff98a9ba);
            } else if (R.styleable.StepIndicatorView_connectorHighlightColor == attr) {
                mConnectorHighlightColor = ta.getColor(attr, 0xff98a9ba);
            }
        }
        ta.recycle();

        // Created here rather than at declaration, so setStepNames relies on initData having run.
        mNameList = new ArrayList<String>();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.step_indicator_layout, this);
    }

    @Override
    public void bindView() {
        super.bindView();
        mStepIndicatorIconContainer = (ViewGroup) findViewById(R.id.step_indicator_icon_container);
        mStepIndicatorTextContainer = (ViewGroup) findViewById(R.id.step_indicator_text_container);
    }

    @Override
    public void initView() {
        super.initView();
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 设置步骤名称
     * 
     * @param stepNames
     */
    public void setStepNames(final String... stepNames) {
        // Both containers are cleared so the rows only reflect the latest names.
        mStepIndicatorIconContainer.removeAllViews();
        mStepIndicatorTextContainer.removeAllViews();
        mNameList.clear();
        mNameList.addAll(Arrays.asList(stepNames));
        for (int i = 0; i < mNameList.size(); i++) {
            TextView tvStepIcon = new TextView(getContext());
            tvStepIcon.setText(mNameList.get(i));
            tvStepIcon.setTextColor(mTodoColor);
            // The size is already in pixels, so it is rounded and applied with the pixel unit
            // instead of being scaled again as sp.
            tvStepIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(mTextSize));
            tvStepIcon.setGravity(Gravity.CENTER);
            mStepIndicatorTextContainer.addView(tvStepIcon,
                    new ViewGroup.LayoutParams(mTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView ivStepIcon = new ImageView(getContext());
            ivStepIcon.setImageResource(mTodoResourceId);
            mStepIndicatorIconContainer.addView(ivStepIcon);

            final int stepIconSize = ivStepIcon.getDrawable().getIntrinsicWidth();
            // The connector width works out to mTextWidth - stepIconSize - 2 *
            // mConnectorMarginHorizontal, so one icon, one connector and its two margins span
            // exactly one name column. For example, a width of 100, an icon of 24 and a margin of
            // 4 give a 68 px connector.
            int maxDisNum = mNameList.size() - 1;
            // 只有一个步骤时没有连接线
            int connectorMarginX = maxDisNum > 0
                    ? (mTextWidth * maxDisNum - maxDisNum * stepIconSize) / maxDisNum - 2 * mConnectorMarginHorizontal
                    : 0;
            // A connector follows every icon except the last, so the container holds icon,
            // connector, icon, and so on, ending with an icon.
            if (i < mNameList.size() - 1) {
                final View step_connector = new View(getContext());
                step_connector.setBackgroundColor(mConnectorDefaultColor);
                int connectorHeight = WwUtil.dip2px(2);
                MarginLayoutParams params = new MarginLayoutParams(connectorMarginX, connectorHeight);
                mStepIndicatorIconContainer.addView(step_connector, params);
                // Offsets the connector by half of the icon height left over, so it sits on the
                // icon's vertical centre; for example, a 24 px icon and a 2 px line give a top
                // margin of 11.
                int marginTop = (stepIconSize - connectorHeight) / 2;
                ViewUtil.adjustMargin(step_connector, mConnectorMarginHorizontal, marginTop, mConnectorMarginHorizontal,
                        -1);
            }
        }
    }

    /**
     * 设置步骤的完成状态
     * 
     * @param stepIndex
     * @param currentStepDone 当前步骤是否已完成，未完成时显示为进行中
     */
    public void setStep(int stepIndex, boolean currentStepDone) {
        // Children of the icon container alternate between icon and connector, so icons and
        // connectors are counted separately to recover each one's step index.
        int connectorIndex = 0;
        int stepImageViewIndex = 0;

        int count = mStepIndicatorIconContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = mStepIndicatorIconContainer.getChildAt(i);
            if (childView instanceof ImageView) {
            	// The icon at stepIndex shows the doing image when the step is not yet done; every
            	// earlier icon shows done.
            	if(!currentStepDone && stepImageViewIndex == stepIndex){
            		((ImageView) childView).setImageResource(mDoingResourceId);
            	}else{            	
            		((ImageView) childView).setImageResource(mDoneResourceId);
            	}
                stepImageViewIndex++;
                
                // Stops right after the icon at stepIndex, so later icons and connectors keep
                // their previous look. For example, with three steps, setStep(1, false) marks icon
                // 0 done, colours connector 0 with the highlight and shows icon 1 as doing, then
                // stops.
                if (stepImageViewIndex > stepIndex) {
                    break;
                }
            } else {
                // Only connectors before stepIndex, which lead into the current step, get the
                // highlight colour.
                final int connectorColor = connectorIndex < stepIndex ? mConnectorHighlightColor : mConnectorDefaultColor;
                childView.setBackgroundColor(connectorColor);
                connectorIndex++;
            }
        }

        // Names are coloured the same way as the icons: done before stepIndex, doing or done at
        // it, and nothing past it is changed.
        int textIndex = 0;
        count = mStepIndicatorTextContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View childView = mStepIndicatorTextContainer.getChildAt(i);
            if (childView instanceof TextView) {
            	if(!currentStepDone && textIndex == stepIndex){
            		((TextView) childView).setTextColor(mDoingColor);
            	}else{            	
            		((TextView) childView).setTextColor(mDoneColor);
            	}
                textIndex++;
                
                if (textIndex > stepIndex) {
                    break;
                }
            }
        }
    }
}
