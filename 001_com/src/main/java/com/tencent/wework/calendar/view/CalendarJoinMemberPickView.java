/*
 * Shows an editable set of calendar participants as a title above a wrapping grid of avatar tiles,
 * ending with an "add" tile. Callers register an OuterActionListener and push members through
 * doAddItem. A click on the add tile is forwarded to the listener. Each tile's close button is
 * also forwarded, and it then removes that member locally. After every change the adapter's setup
 * rebuilds the tiles and keeps the add tile in last place. onMeasure works out how many tiles fit
 * per row and spreads the leftover width evenly into the horizontal gaps.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.qmui.alpha.QMUIAlphaImageButton;
import com.tencent.qmui.alpha.QMUIAlphaViewHelper;
import com.tencent.qmui.util.QMUIResHelper;
import com.tencent.qmui.widget.QMUIFloatLayout;
import com.tencent.qmui.widget.QMUIItemViewsAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;

public class CalendarJoinMemberPickView extends LinearLayout {
    /**
     * This fixed width is applied to every member tile and to the add tile, and the column
     * arithmetic in onMeasure depends on it.
     */
    private static final int AVATAR_CELL_WIDTH = WwUtil.dip2px(49);
    private static final int AVATAR_CELL_SPACE_HOR_MINI = WwUtil.dip2px(8);
    /**
     * The add icon is drawn this far below the top of its tile so it lines up with the member
     * avatars.
     */
    private static final int AVATAR_MARGIN_TOP = WwUtil.dip2px(6);

    private TextView mTitleTv;
    private QMUIFloatLayout mAvatarLayout;
    private MyAdapter mAdapter;
    private AvatarAddCell mAvatarAddCell;

    /**
     * This listener must be set before any add or close click, because both click handlers call it
     * without a null check.
     */
    public OuterActionListener mOuterActionListener;

    public CalendarJoinMemberPickView(Context context) {
        this(context, null);
    }

    public CalendarJoinMemberPickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        int padding = QMUIResHelper.getAttrDimen(context, R.attr.qmui_content_padding_horizontal);
        setPadding(padding, WwUtil.dip2px(11), padding, WwUtil.dip2px(11));

        mTitleTv = new ConfigurableTextView(context);
        mTitleTv.setTextSize(16);
        mTitleTv.setTextColor(ContextCompat.getColor(context, R.color.config_color_gray_1));
        mTitleTv.setText(R.string.calendar_join_member);
        addView(mTitleTv);

        mAvatarLayout = new QMUIFloatLayout(context);
        int parentMarginTop = WwUtil.dip2px(6);
        mAvatarLayout.setChildVerticalSpacing(WwUtil.dip2px(4));
        mAvatarLayout.setPadding(0, parentMarginTop, 0, parentMarginTop);
        addView(mAvatarLayout);

        // The add tile is created once and reused; the adapter's setup puts it into the float
        // layout.
        mAvatarAddCell = new AvatarAddCell(context);
        mAvatarAddCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOuterActionListener.onAddClick();
            }
        });


        mAdapter = new MyAdapter(mAvatarLayout);
        // This first setup call already places the add tile, so it shows even when there are no
        // members.
        mAdapter.setup();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Adding one minimum gap to the width accounts for n tiles needing only n - 1 gaps. For
        // example, with width 360, cell 49 and gap 8: 368 / 57 = 6 columns.
        int columnNum = (width + AVATAR_CELL_SPACE_HOR_MINI) / (AVATAR_CELL_WIDTH + AVATAR_CELL_SPACE_HOR_MINI);
        // The remainder is shared among the gaps. Continuing the example, 368 % 57 = 26 and 26 / 5
        // = 5, giving spaceHor 13 and a row of 6 * 49 + 5 * 13 = 359. With one column or fewer
        // there is no gap, which also avoids dividing by zero.
        int space = columnNum > 1
                ? (width + AVATAR_CELL_SPACE_HOR_MINI) % (AVATAR_CELL_WIDTH + AVATAR_CELL_SPACE_HOR_MINI) / (columnNum - 1)
                : 0;

        int spaceHor = AVATAR_CELL_SPACE_HOR_MINI + space;
        // The spacing is set before super.onMeasure so the float layout measures its children with
        // the new gap.
        mAvatarLayout.setChildHorizontalSpacing(spaceHor);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOuterActionListener(OuterActionListener outerActionListener) {
        mOuterActionListener = outerActionListener;
    }

    /**
     * Each added member is appended and the tiles are rebuilt right away, so a vid is stored for
     * later removal callbacks.
     */
    public void doAddItem(String name, String url, long vid) {
        Model model = new Model();
        model.name = name;
        model.url = url;
        model.vid = vid;
        mAdapter.addItem(model);
        mAdapter.setup();
    }

    public interface OuterActionListener {
        void onRemoveClick(int position, long vid);

        void onAddClick();
    }

    /**
     * Maps the Model list onto AvatarCell views inside mAvatarLayout. The inherited setup creates
     * and binds views, and this class's setup then repositions the add tile.
     */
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
            // The position is handed to the cell so its close button can report and remove the
            // right item.
            view.render(data.url, data.name, data.vid, position);
        }

        @Override
        public void setup() {
            super.setup();

            // bringToFront moves an attached add tile to the end of the child list, so it stays
            // after all member tiles. An unattached one is simply appended.
            if (mAvatarAddCell.getParent() != null) {
                mAvatarAddCell.bringToFront();
            } else {
                mAvatarLayout.addView(mAvatarAddCell);
            }
        }
    }

    /**
     * One member tile with an avatar, a name and a close button. It remembers the position and vid
     * from its last render so the close click can refer to them.
     */
    class AvatarCell extends RelativeLayout {
        @BindView(R.id.avatar)
        PhotoImageView mAvatarView;
        @BindView(com.tencent.qmui.R.id.name)
        TextView mNameTv;
        @BindView(com.veltevio.wxwork.msg.R.id.close)
        QMUIAlphaImageButton mCloseBtn;

        /**
         * The value stays -1 until render is called.
         */
        private int mPosition = -1;
        private long mVid = 0L;

        public AvatarCell(Context context) {
            super(context);

            LayoutInflater.from(context).inflate(R.layout.avatar_cell_edit_layout, this);
            // bind fills the @BindView fields through the matching _ViewBinding class.
            ButterKnife.bind(this);

            mCloseBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position and vid before removal. Setup then
                    // rebinds the remaining tiles, so their stored positions shift to match.
                    mOuterActionListener.onRemoveClick(mPosition, mVid);
                    mAdapter.removeItem(mPosition);
                    mAdapter.setup();
                }
            });
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width is pinned to AVATAR_CELL_WIDTH, while the height follows the parent's
            // spec.
            super.onMeasure(MeasureSpec.makeMeasureSpec(AVATAR_CELL_WIDTH, MeasureSpec.EXACTLY), heightMeasureSpec);
        }

        public void render(String url, String name, long vid, int position) {
            mAvatarView.setContact(url, R.drawable.contact_avatar_default);
            mNameTv.setText(name);

            mPosition = position;
            mVid = vid;
        }
    }

    /**
     * The add tile draws its icon directly. QMUIAlphaViewHelper changes its alpha when it is
     * pressed or disabled.
     */
    class AvatarAddCell extends View {
        private Drawable mAddDrawable;
        private QMUIAlphaViewHelper mAlphaViewHelper;

        public AvatarAddCell(Context context) {
            super(context);

            mAddDrawable = ContextCompat.getDrawable(context, R.drawable.icon_member_add);
        }

        private QMUIAlphaViewHelper getAlphaViewHelper() {
            // The helper is created on first use instead of in the constructor.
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
            // The tile is exactly as tall as the icon plus AVATAR_MARGIN_TOP, which leaves room
            // for the downward offset applied in onDraw.
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(AVATAR_CELL_WIDTH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mAddDrawable.getIntrinsicHeight() + AVATAR_MARGIN_TOP, MeasureSpec.EXACTLY));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The icon is drawn at its intrinsic size from the left edge and shifted down by
            // AVATAR_MARGIN_TOP; it is not centred within the tile's width.
            mAddDrawable.setBounds(0, AVATAR_MARGIN_TOP, mAddDrawable.getIntrinsicWidth(), AVATAR_MARGIN_TOP + mAddDrawable.getIntrinsicHeight());
            mAddDrawable.draw(canvas);
        }
    }

    /**
     * Holds the per-member data that bind passes into a tile.
     */
    class Model {
        String name;
        String url;
        long vid;
    }
}
