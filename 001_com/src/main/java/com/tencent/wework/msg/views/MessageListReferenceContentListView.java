/*
 * ListView that shows a header title row above a list of text entries, capped to a maximum width
 * read from XML. The constructor reads attributes and creates the adapter and header;
 * onFinishInflate then attaches both, and setTitle and updateData forward to them. Measuring
 * clamps the width and offers a very tall height so the list can size itself to its rows.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.msg.controller.MessageListReferenceContentAdapter;

import java.util.List;

public class MessageListReferenceContentListView extends ListView implements IUIBaseInitialization {
    private static final String TAG = "MessageListReferenceContentListView";

    /**
     * Width cap in pixels; it stays 32767 unless the styled attribute is given.
     */
    private int mMaxWidth = 32767;
    
    private MessageListReferenceContentListHeaderView mHeaderView = null;
    private MessageListReferenceContentAdapter mAdapter = null;
    
    public MessageListReferenceContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initData(context, attrs);
    }
    
    public void setTitle(CharSequence characterSequence) {
        mHeaderView.setTitle(characterSequence);
    }
    
    public void updateData(List<CharSequence> data) {
        mAdapter.updateData(data);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        
    }
    
    @Override
    public void initData(Context context, AttributeSet attrs) {

        if (null != attrs) {
            // Only the attribute at styleable index 0 is read, as a dimension rounded to whole
            // pixels, e.g. 200.6 px becomes 201. The TypedArray is recycled after the loop, as the
            // API requires.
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
        

        // Created at construction, so setTitle and updateData find non-null fields even before
        // inflation finishes.
        mAdapter = new MessageListReferenceContentAdapter(context);
        
        mHeaderView = new MessageListReferenceContentListHeaderView(context);
    }

    @Override
    public void initView() {

        // The header is added before the adapter is set, so the list wraps the adapter together
        // with the header from the start.
        ViewUtil.adjustViewWH(this, mHeaderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addHeaderView(mHeaderView);

        setAdapter(mAdapter);
    }

    @Override
    public void refreshView() {
        
    }

    @Override
    public void updateData() {
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the smaller of the parent's offer and mMaxWidth as an upper bound, e.g. a
        // 1080 px offer with a 600 px cap measures at most 600. Height is always offered as
        // AT_MOST 32767 whatever the parent gives, so the list measures itself to fit its rows
        // instead of the parent's height.
        int widthSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), mMaxWidth);
        
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.AT_MOST);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(32767, View.MeasureSpec.AT_MOST);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
}
