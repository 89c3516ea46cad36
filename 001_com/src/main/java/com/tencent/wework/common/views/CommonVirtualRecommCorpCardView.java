/*
 * Card that shows a company name, up to two description lines, a friend description, a row of
 * contact avatars and a join button, drawn over a watermark layout. initLayout inflates the card
 * into this view and bindView then looks up its children, so the setters work only after both have
 * run. Each text setter hides its row when given null or empty text. The boolean setters let
 * callers show or hide the button and two dividers, and enable the button or set its click
 * listener.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;

import java.util.List;

public class CommonVirtualRecommCorpCardView extends BaseFrameLayout {


    private static final String TAG = "CommonVirtualRecommCorpCardView";
    private static final int FACE_MARGIN_RIGHT = WwUtil.dip2px(5.0f);
    private static final int FACE_ICON_SIZE = WwUtil.dip2px(2.1311674E09F);

    private static final int WATERMARK_PADDING = WwUtil.dip2px(14.0f);
    private WaterMaskRelativeLayout mContentView;
    //中间的标题文本
    private TextView mCorpNameTextView;
    private TextView mCorpJoinDescLine1TextView;
    private TextView mCorpJoinDescLine2TextView;
    private TextView mWxFriendJoinDescTextView;
    private LinearLayout mFaceLayout;
    private OnClickListener mClickListener;
    private TextView mJoinBtn;
    private View mDivider0;
    private View mDividerEmpty;


    public CommonVirtualRecommCorpCardView(Context context) {
        this(context, null);
    }

    public CommonVirtualRecommCorpCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.common_virtual_recomm_corp_card_view, this, true);
        return null;
    }

    @Override
    public void bindView() {
        mContentView = (WaterMaskRelativeLayout) findViewById(R.id.card_container);
        mCorpNameTextView = (TextView) findViewById(R.id.card_corp_name);
        mCorpJoinDescLine1TextView = (TextView) findViewById(R.id.card_join_desc_line1);
        mCorpJoinDescLine2TextView = (TextView) findViewById(R.id.card_join_desc_line2);
        mWxFriendJoinDescTextView = (TextView) findViewById(R.id.card_wx_friend_desc);
        mFaceLayout = (LinearLayout) findViewById(R.id.card_wx_header_layout);
        mJoinBtn = (TextView) findViewById(R.id.card_join_btn);
        mDivider0 = findViewById(R.id.divider_below_join_desc);
        mDividerEmpty = findViewById(R.id.divider_bottom_empty);
    }

    /**
     * The Rect passed has 14 dp on the left, top and right, and twice that at the bottom.
     */
    public void setWaterMaskSeq(CharSequence[][] waterMaskSeqs) {
        mContentView.setTextWaterMaskSeq(waterMaskSeqs, new Rect(WATERMARK_PADDING, WATERMARK_PADDING, WATERMARK_PADDING, WATERMARK_PADDING * 2));
    }


    public void setCorpName(String corpName) {
        mCorpNameTextView.setText(corpName);
    }

    public void setCorpJoinDescLine1Text(String corpJoinDesc) {
        // Null or empty text sets GONE rather than INVISIBLE, so the row takes no space and the
        // card gets shorter.
        if (StringUtil.isNullOrEmpty(corpJoinDesc)) {
            mCorpJoinDescLine1TextView.setVisibility(GONE);
        } else {
            mCorpJoinDescLine1TextView.setText(corpJoinDesc);
            mCorpJoinDescLine1TextView.setVisibility(VISIBLE);
        }

    }

    public void setCorpJoinDescLine2Text(String corpJoinDesc) {
        // Same rule as the first line: empty text removes this row from layout.
        if (StringUtil.isNullOrEmpty(corpJoinDesc)) {
            mCorpJoinDescLine2TextView.setVisibility(GONE);
        } else {
            mCorpJoinDescLine2TextView.setText(corpJoinDesc);
            mCorpJoinDescLine2TextView.setVisibility(VISIBLE);
        }

    }


    public void setWxFriendJoinDesc(String wxJoinDesc) {
        if (!StringUtil.isNullOrEmpty(wxJoinDesc)) {
            mWxFriendJoinDescTextView.setText(wxJoinDesc);
            mWxFriendJoinDescTextView.setVisibility(VISIBLE);
        } else {
            mWxFriendJoinDescTextView.setVisibility(GONE);
        }
    }

    public void setJoinBtnVisible(boolean show) {
        mJoinBtn.setVisibility(show ? VISIBLE : GONE);
    }


    public void setJoinBtnText(String text) {
        mJoinBtn.setText(text);
    }

    public void setJoinBtnEnable(boolean enable) {
        mJoinBtn.setEnabled(enable);
    }

    public void setJoinBtnOnClickListener(OnClickListener onClickListener) {
        mJoinBtn.setOnClickListener(onClickListener);
    }

    public void setHeadImageLayou(List<String> vicContacts) {
        // A non-empty list replaces every avatar from an earlier call. A null or empty list only
        // hides the row, and any avatars added before stay inside it.
        if (vicContacts != null && vicContacts.size() > 0) {
            mFaceLayout.removeAllViews();
            for (String contact : vicContacts) {
                View item = createPhotoImageViewItem(contact);
                mFaceLayout.addView(item);
                // Each avatar gets 5 dp on its right. The margin is set after addView because the
                // item is inflated without a parent and gets its layout params only when it is
                // added to the row.
                ViewUtil.adjustMargin(item, 0, 0, FACE_MARGIN_RIGHT, 0);
            }
            mFaceLayout.setVisibility(VISIBLE);
        } else {
            mFaceLayout.setVisibility(GONE);
        }
    }

    private View createPhotoImageViewItem(String name) {
        // Inflating with a null parent drops the root's XML layout params; the row supplies
        // default ones when the item is added.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.virtual_recomm_corp_card_head_image_item_view, null);
        PhotoImageView view = (PhotoImageView) item.findViewById(R.id.photo_image_view);
        view.setContact(name);
        return item;
    }

    public void setDivider0Visible(boolean show) {
        mDivider0.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerEmptyVisible(boolean show) {
        mDividerEmpty.setVisibility(show ? VISIBLE : GONE);
    }


}
