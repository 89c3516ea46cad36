/*
 * Shows a list of forum tags the user can toggle, with a close button and an empty-state
 * placeholder when there are no tags. setTagList wraps each incoming tag in a TagEntity carrying
 * its own selected flag. List taps flip that flag and refresh the adapter, and getSelectTagIds
 * collects the IDs of flagged entries. The close button only notifies the listener from
 * setCloseListener, leaving the actual closing to it.
 */
package com.tencent.wework.colleague.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.colleague.controller.TagSelectListAdapter;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagCheckboxView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, IUIInitialization {

    private ListView mTopicList;
    private ImageView mCloseView;
    private TagSelectListAdapter mAdapter;
    private EmptyViewStub mEmptyViewStub;
    private OnTagCheckboxCloseListener mCloseListener;
    private List<TagEntity> mTagList;
    private PopupWindow mPopupWindow;

    public TagCheckboxView(Context context) {
        this(context, null);
    }

    /**
     * initLayout inflates into this view before bindView looks children up by id, so the order
     * matters; initData and initView do nothing.
     */
    public TagCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
        bindView();
        initView();
    }

    /**
     * An empty list shows the empty state and returns, leaving any earlier entries and adapter
     * untouched; otherwise the entries are rebuilt, so every selection is reset to unselected.
     */
    public void setTagList(List<ColleagueBbsProtocol.BBSTagInfo> tagList) {
        if (WwUtil.isEmpty(tagList)) {
            setTopicEmpty();
            return;
        }

        mEmptyViewStub.hide();
        initTagEntityList(tagList);

        mAdapter.bindData(mTagList);
        mTopicList.setAdapter(mAdapter);
    }

    private void initTagEntityList(List<ColleagueBbsProtocol.BBSTagInfo> tagList) {
        mTagList = new ArrayList<>();
        for (ColleagueBbsProtocol.BBSTagInfo tagInfo : tagList) {
            TagEntity tagEntity = new TagEntity(tagInfo);
            mTagList.add(tagEntity);
        }
    }

    /**
     * Pairs a tag with its selection flag, which starts false.
     */
    public static class TagEntity {
        public ColleagueBbsProtocol.BBSTagInfo mTagInfo;
        public boolean mHasSelected;

        public TagEntity(ColleagueBbsProtocol.BBSTagInfo tagInfo) {
            mTagInfo = tagInfo;
            mHasSelected = false;
        }
    }

    public void setCloseListener(OnTagCheckboxCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Shows the placeholder with its icon and text; the list itself is not hidden here.
     */
    private void setTopicEmpty() {
        mEmptyViewStub.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
        mEmptyViewStub.installViews()
                .setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.colleague_empty_topic)
                .setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.colleague_bbs_topic_empty)
                .show();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {

    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.colleague_topic_select_layout, this);
    }

    @Override
    public void bindView() {
        mTopicList = findViewById(R.id.colleague_topic_list);
        mEmptyViewStub = findViewById(R.id.empty_view_stub);
        mCloseView = findViewById(R.id.colleague_iv_close);
        mAdapter = new TagSelectListAdapter(getContext());

        mCloseView.setOnClickListener(this);
        mTopicList.setOnItemClickListener(this);
    }

    @Override
    public void updateData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener.
        switch (v.getId()) {
            case R.id.colleague_iv_close:
                onCloseBtnClicked();
                break;

            default:
                break;
        }
    }

    private void onCloseBtnClicked() {
        if (mCloseListener != null) {
            mCloseListener.onTagCheckboxClose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end are ignored, e.g. with three tags position 3 is greater than 2
        // and returns.
        if (WwUtil.isEmpty(mTagList) || position > (mTagList.size() - 1)) {
            return;
        }

        TagEntity tagEntity = mTagList.get(position);

        if (tagEntity == null) {
            return;
        }

        // Flips selection on each tap; the adapter redraws from the same entity objects.
        tagEntity.mHasSelected = !tagEntity.mHasSelected;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Collects IDs of selected entries into a set, so duplicate tag IDs appear once and the order
     * follows the HashSet, not the list. With no tags the result is an empty list.
     */
    public List<Long> getSelectTagIds() {
        Set<Long> selectTagIdSet = new HashSet<>();

        if (WwUtil.isEmpty(mTagList)) {
            return new ArrayList<>(selectTagIdSet);
        }

        for (TagEntity tagEntity : mTagList) {
            if (tagEntity.mHasSelected) {
                selectTagIdSet.add(tagEntity.mTagInfo.tagId);
            }
        }

        return new ArrayList<>(selectTagIdSet);
    }

    public interface OnTagCheckboxCloseListener {
        void onTagCheckboxClose();
    }
}
