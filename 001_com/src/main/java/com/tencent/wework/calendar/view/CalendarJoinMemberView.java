/*
 * Shows calendar participants read-only as a title above avatar tiles, with a "more" tile when
 * there are more members than fit. Callers queue members with doAddItem and then call setup to
 * build the tiles; clear empties the adapter. On measure the view finds how many columns fit, caps
 * the adapter at one fewer, and widens the gaps to fill the row. The adapter's setup then adds the
 * "more" tile as the last child when the member count exceeds that cap, and removes it otherwise.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaViewHelper;
import com.tencent.qmui.util.QMUIResHelper;
import com.tencent.qmui.widget.QMUIFloatLayout;
import com.tencent.qmui.widget.QMUIItemViewsAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class CalendarJoinMemberView extends LinearLayout {
    /**
     * Every tile, including the "more" tile, is measured to this fixed width.
     */
    private static final int AVATAR_CELL_WIDTH = WwUtil.dip2px(43);
    private static final int AVATAR_CELL_SPACE_HOR_MINI = WwUtil.dip2px(14);

    private TextView mTitleTv;
    private QMUIFloatLayout mAvatarLayout;
    private MyAdapter mAdapter;
    /**
     * Despite its AvatarAddCell type, this tile draws the "more" icon, and no click listener is
     * attached to it here.
     */
    private AvatarAddCell mAvatarMoreCell;

    public CalendarJoinMemberView(Context context) {
        this(context, null);
    }

    public CalendarJoinMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        int padding = QMUIResHelper.getAttrDimen(context, R.attr.qmui_content_padding_horizontal);
        setPadding(padding, WwUtil.dip2px(14), padding, WwUtil.dip2px(14));

        mTitleTv = new ConfigurableTextView(context);
        mTitleTv.setTextSize(15);
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.config_color_gray_6));
        mTitleTv.setText(R.string.calendar_join_member);
        addView(mTitleTv);

        mAvatarLayout = new QMUIFloatLayout(context);
        int parentMarginTop = WwUtil.dip2px(14);
        mAvatarLayout.setChildVerticalSpacing(WwUtil.dip2px(4));
        mAvatarLayout.setPadding(0, parentMarginTop, 0, parentMarginTop);
        addView(mAvatarLayout);

        mAvatarMoreCell = new AvatarAddCell(context);

        // Setup is not called here, so no tiles appear until the caller runs setup.
        mAdapter = new MyAdapter(mAvatarLayout);
    }

    /**
     * This only records the member and builds no views, so callers must call setup afterwards to
     * show it.
     */
    public void doAddItem(String name, String url) {
        Model model = new Model();
        model.name = name;
        model.url = url;
        mAdapter.addItem(model);
    }

    public void setup() {
        mAdapter.setup();
    }

    public void clear() {
        mAdapter.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Example with width 360, cell 43 and gap 14: (360 + 14) / 57 = 6 columns.
        int columnNum = (width + AVATAR_CELL_SPACE_HOR_MINI) / (AVATAR_CELL_WIDTH + AVATAR_CELL_SPACE_HOR_MINI);
        // Continuing the example, 374 % 57 = 32 and 32 / 5 = 6, so spaceHor is 20 and the row
        // spans 6 * 43 + 5 * 20 = 358.
        int space = columnNum > 1
                ? (width + AVATAR_CELL_SPACE_HOR_MINI) % (AVATAR_CELL_WIDTH + AVATAR_CELL_SPACE_HOR_MINI) / (columnNum - 1)
                : 0;

        int spaceHor = AVATAR_CELL_SPACE_HOR_MINI + space;

        // The cap is columnNum - 1, which keeps one column free for the "more" tile. In the
        // example that allows 5 members.
        mAdapter.setMaxItemCount(columnNum - 1, true);
        mAvatarLayout.setChildHorizontalSpacing(spaceHor);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    class MyAdapter extends QMUIItemViewsAdapter<Model, AvatarCell> {

        MyAdapter(ViewGroup container) {
            super(container);
        }

        @Override
        protected AvatarCell createView(ViewGroup container) {
            return new AvatarCell(container.getContext());
        }

        @Override
        protected void bind(Model data, AvatarCell view, int position) {
            view.render(data.url, data.name);
        }

        @Override
        public void setup() {
            super.setup();

            // Once the members exceed the cap, the "more" tile must sit after the member tiles.
            // Otherwise any attached copy is detached so it does not linger from an earlier setup.
            if (getItemCount() > getMaxItemCount()) {
                if (mAvatarMoreCell.getParent() != null) {
                    mAvatarMoreCell.bringToFront();
                } else {
                    mAvatarLayout.addView(mAvatarMoreCell);
                }
            } else {
                if (mAvatarMoreCell.getParent() != null) {
                    ((ViewGroup) mAvatarMoreCell.getParent()).removeView(mAvatarMoreCell);
                }
            }
        }
    }

    /**
     * A vertical stack inflated from avatar_cell_layout holding the avatar and the name, with no
     * close button or position tracking.
     */
    class AvatarCell extends LinearLayout {
        @BindView(R.id.avatar)
        PhotoImageView mAvatarView;
        @BindView(com.tencent.qmui.R.id.name)
        TextView mNameTv;

        public AvatarCell(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            LayoutInflater.from(context).inflate(R.layout.avatar_cell_layout, this);
            ButterKnife.bind(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is fixed to AVATAR_CELL_WIDTH so the column arithmetic in onMeasure holds,
            // while the height follows the parent.
            super.onMeasure(MeasureSpec.makeMeasureSpec(AVATAR_CELL_WIDTH, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        public void render(String url, String name) {
            mAvatarView.setContact(url, R.drawable.contact_avatar_default);
            mNameTv.setText(name);
        }
    }

    /**
     * Draws the "more" icon at its intrinsic size in the top-left corner, and QMUIAlphaViewHelper
     * fades it when it is pressed or disabled.
     */
    class AvatarAddCell extends View {
        private Drawable mMoreDrawable;
        private QMUIAlphaViewHelper mAlphaViewHelper;

        public AvatarAddCell(Context context) {
            super(context);

            mMoreDrawable = ContextCompat.getDrawable(context, R.drawable.icon_member_more);
        }

        private QMUIAlphaViewHelper getAlphaViewHelper() {
            if (mAlphaViewHelper == null) {
                mAlphaViewHelper = new QMUIAlphaViewHelper(this);
            }
            return mAlphaViewHelper;
        }

        @Override
        public void setPressed(boolean pressed) {
            super.setPressed(pressed);
            getAlphaViewHelper().onPressedChanged(this, pressed);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            getAlphaViewHelper().onEnabledChanged(this, enabled);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(AVATAR_CELL_WIDTH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mMoreDrawable.getIntrinsicHeight(), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            mMoreDrawable.setBounds(0, 0, mMoreDrawable.getIntrinsicWidth(), mMoreDrawable.getIntrinsicHeight());
            mMoreDrawable.draw(canvas);
        }
    }

    /**
     * Holds only a name and an avatar url, because this view never reports members back to a
     * caller.
     */
    static class Model {
        String name;
        String url;
    }
}
