/*
 * Two-part reference block: a title and a content TextView, where the title is wrapped to fit the
 * measured width while its last five characters are kept. setTitle and setContent store the text
 * and push it into the views once they are bound. On every measure pass the stored title, without
 * that suffix, goes to EllipsizeUtil, and the returned lines replace the title text. The
 * constructor inflates the layout, and onFinishInflate binds the views and shows whatever was
 * stored before.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.EllipsizeUtil;
import com.tencent.wework.common.utils.StringUtil;

import java.util.ArrayList;

public class MessageListReferenceContentView extends RelativeLayout implements IUIInitialization {
    private static final String TAG = "MessageListReferenceContentView";
    
    private TextView mTitleView = null;
    private TextView mContentView = null;

    private CharSequence mTitle = null;
    private CharSequence mContent = null;
    
    /**
     * Width cap in pixels, read from the same styleable that MessageListReferenceContentListView
     * uses.
     */
    private int mMaxWidth = 32767;
    
    private CharSequence mRawSuffix = "";
    CharSequence mSuffix = "";
    
    /**
     * Reused output buffer for EllipsizeUtil; cleared at the start of each measure pass.
     */
    private ArrayList<CharSequence> mResult = new ArrayList<CharSequence>();
    
    public MessageListReferenceContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initData(context, attrs);
        
        // Inflation happens here, but the views are bound only in onFinishInflate.
        initLayout(LayoutInflater.from(context));
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        bindView();
        initView();
    }
    
    public void setTitle(CharSequence characterSequence) {
        Log.v(TAG, "setTitle", characterSequence);
        mTitle = characterSequence;
        
        // Titles longer than five characters keep their last five as mRawSuffix, which the wrapped
        // title preserves, e.g. "Project plan.docx" gets ".docx"; titles of five characters or
        // fewer get an empty suffix.
        if (StringUtil.getLength(mTitle) > 5) {
            mRawSuffix = mTitle.subSequence(mTitle.length() - 5, mTitle.length());
        } else {
            mRawSuffix = "";
        }
        // Shows the full title at once; the wrapped form replaces it on the next measure pass.
        updateTitle();
    }

    public void setContent(CharSequence characterSequence) {
        Log.v(TAG, "setContent", characterSequence);
        mContent = characterSequence;
        updateContent();
    }

    private void updateTitle() {
        // Until onFinishInflate binds the views the text is only stored, and initView pushes it in
        // later.
        if (null == mTitleView) {
            return;
        }
        mTitleView.setText(mTitle);
    }
    
    public void updateContent() {
        if (null == mContentView) {
            return;
        }
        mContentView.setText(mContent);
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {
        
        if (null != attrs) {
            // Only attribute index 0 is read, rounded to whole pixels, and the TypedArray is
            // recycled afterwards.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MessageListReferenceContentListView);
            final int N = ta.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    case 0:
                        mMaxWidth = Math.round(ta.getDimension(attr, 32767.0F));
                        break;
                    default:
                        break;
                }
            }

            ta.recycle();
        }
        
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        layoutInflater.inflate(R.layout.message_list_reference_content_layout, this);
        return null;
    }

    @Override
    public void bindView() {
        mTitleView = (TextView) findViewById(R.id.message_list_referece_content_title_view);
        mContentView = (TextView) findViewById(R.id.message_list_referece_content_desc_view);
    }

    @Override
    public void initView() {
        updateTitle();
        updateContent();
    }

    @Override
    public void refreshView() {
        
    }

    @Override
    public void updateData() {
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is capped at mMaxWidth and height offered as AT_MOST 32767, as in the list view.
        // The title is re-wrapped only after super.onMeasure, because getAvailableWidth reads the
        // title view's measured width.
        int widthSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), mMaxWidth);
        
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(32767, View.MeasureSpec.AT_MOST);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        updateVisibleText();
    }
    
    private void updateVisibleText() {
        mResult.clear();
        // mTitle must be non-null by the first measure pass, since its length is read here.
        CharSequence seq = mTitle;
        if (seq.length() != 0) {
            // The suffix is cut off the head part and re-added by ellipsize. Example: the
            // 8-character "abcdefgh" with suffix "defgh" gives end 3 and head "abc". end is kept
            // within 0..length.
            int end = mTitle.length() - mRawSuffix.length();
            if (end < 0) {
                end = 0;
            }
            if (end > mTitle.length()) {
                end = mTitle.length();
            }
            seq = mTitle.subSequence(0, end);
        }
        // The head, the available width, the title's paint, 2, the "..." marker and the suffix go
        // to EllipsizeUtil, which fills mResult with the text lines to show.
        EllipsizeUtil.ellipsize(
                seq, 
                getAvailableWidth(), 
                mTitleView.getPaint(), 
                2, 
                "...", 
                mRawSuffix, 
                mResult);
        
        CharSequence result = "";
        // Lines are joined with a newline between them and none after the last, e.g. "ab" and "cd"
        // become "ab\ncd"; an empty mResult leaves an empty title.
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<mResult.size(); i++) {
            builder.append(mResult.get(i));
            if (i != mResult.size() - 1) {
                builder.append("\n");
            }
        }
        result = builder.subSequence(0, builder.length());
        mTitleView.setText(result);
    }

    private int getAvailableWidth() {
        // Width inside the title's horizontal padding, e.g. a measured 400 px with 16 px on each
        // side leaves 368.
        return mTitleView.getMeasuredWidth() - mTitleView.getPaddingLeft() - mTitleView.getPaddingRight();
    }
    
}
