/*
 * Renders one post's body (optional title and text with expression formatting, creator name and
 * department, time, view and reply counts, a star toggle, an empty-replies placeholder and a
 * five-column picture grid) and forwards taps to a single IPostBodyClickListener. Callers change
 * state through the Logic object: most of its setters write into the shared Data holder and then
 * call updateView, which rebuilds every child from that holder. Views holds child references
 * looked up once in the constructor. Star changes skip updateView and restyle the button directly,
 * optionally with a fade that blocks further star changes while it runs.
 */
package com.tencent.wework.colleague.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.span.TouchableSpan;
import com.tencent.qmui.util.QMUILangHelper;
import com.tencent.qmui.util.QMUIViewHelper;
import com.tencent.qmui.widget.textview.LinkTouchMovementMethod;
import com.tencent.wework.colleague.controller.PhotoGridAdapter;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.msg.views.MessageItemTextView;
import com.tencent.weworklocal.foundation.model.pb.ColleagueBbsProtocol;

public class PostBodyView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, ImageAdapter.IOnImageGestureListener {
    public static final String TAG = "PostBodyView";
    private Context mContext;
    /**
     * Public entry point for state changes; its methods write the outer view's mData and mViews.
     */
    public Logic logic = new Logic();
    /**
     * False only while the star fade runs; setStarIt returns at once while it is false, so a
     * toggle made during the fade is dropped, not queued.
     */
    private boolean canClick = true;
    private IPostBodyClickListener mClickListener = null;
    private Views mViews = new Views();
    private Data mData = new Data();
    /**
     * Decor view width taken on attach when the context is an Activity; stays 0 for any other
     * context.
     */
    private int windowWidth = 0;

    public interface IPostBodyClickListener {
        /**
         * The type argument is one of the codes in ViewID, passed as literal numbers by
         * onViewClicked's callers.
         */
        void onPostBodyClicked(View view, int type);

        void onPostBodyLongClicked(View view, int type);

        void onPostImageClicked(View view, int pos, String url);

        void onPostImageLongClicked(View view, int pos, String url);
    }

    /**
     * Codes delivered as the type argument of the listener callbacks. The handlers below pass
     * matching literal numbers, not these constants, so a changed value here must also be changed
     * at each call.
     */
    public static class ViewID {
        public static final int AVATAR = 1;
        public static final int CREATE_NAME = 2;
        public static final int DELETE_BUTTON = 3;
        public static final int INVITE_TV = 6;
        public static final int POST_CONTENT = 4;
        public static final int STAR_BUTTON = 5;
    }

    public class Logic {
        /**
         * Stores the name as given; setCreatorInfo is the variant that maps null to an empty
         * string.
         */
        public void setName(String name) {
            PostBodyView.this.mData.name = name;
            PostBodyView.this.updateView();
        }

        public void setDepartment(String department) {
            // Mapping null to "" lets updateCreatorInfoView's isEmpty check drop the " ・ "
            // separator instead of appending "null".
            if (department == null) {
                department = "";
            }
            PostBodyView.this.mData.department = department;
            PostBodyView.this.updateView();
        }

        public void setCreatorInfo(String creatorName, String department) {
            if (creatorName == null) {
                creatorName = "";
            }
            if (department == null) {
                department = "";
            }
            PostBodyView.this.mData.name = creatorName;
            PostBodyView.this.mData.department = department;
            PostBodyView.this.updateView();
        }

        public void setTime(String time) {
            PostBodyView.this.mData.time = time;
            PostBodyView.this.updateView();
        }

        public void setTitleText(String title) {
            PostBodyView.this.mData.title = title;
            PostBodyView.this.updateView();
        }

        public void setContentText(String content) {
            PostBodyView.this.mData.content = content;
            PostBodyView.this.updateView();
        }

        public void setCloseComment(boolean isCloseComment) {
            PostBodyView.this.mData.isCloseComment = isCloseComment;
            PostBodyView.this.updateView();
        }

        /**
         * Works out whether the picture list differs from the stored one before replacing it. Old
         * null and new null gives false; old [a, b] and new [a, c] gives true at index 1; same
         * length and equal URLs in order gives false. Only URL and order are compared, and each
         * old entry's picUrl must be non-null for the equals call.
         */
        public void setImageContent(ColleagueBbsProtocol.BBSPictureInfo[] pictureInfos) {
            if (PostBodyView.this.mData.pictureInfos == null) {
                PostBodyView.this.mData.isImageChange = pictureInfos != null;
            } else if (pictureInfos == null) {
                PostBodyView.this.mData.isImageChange = true;
            } else if (PostBodyView.this.mData.pictureInfos.length != pictureInfos.length) {
                PostBodyView.this.mData.isImageChange = true;
            } else {
                PostBodyView.this.mData.isImageChange = false;
                for (int i = 0; i < pictureInfos.length; i++) {
                    if (!PostBodyView.this.mData.pictureInfos[i].picUrl.equals(pictureInfos[i].picUrl)) {
                        PostBodyView.this.mData.isImageChange = true;
                        break;
                    }
                }
            }
            // The new array is stored and the view refreshed whatever the comparison found;
            // isImageChange only decides whether onAttachedToWindow refreshes again.
            PostBodyView.this.mData.pictureInfos = pictureInfos;
            PostBodyView.this.updateView();
        }

        public void setViewCount(int viewCount) {
            PostBodyView.this.mData.viewCount = viewCount;
            PostBodyView.this.updateView();
        }

        public void setCommentCount(int commentCount) {
            PostBodyView.this.mData.commentCount = commentCount;
            PostBodyView.this.updateView();
        }

        /**
         * Exits early while a fade is running or when the state is unchanged. Because mData.isStar
         * starts false, an initial call with false leaves the button looking as the layout
         * inflated it.
         */
        public void setStarIt(boolean isStar, boolean anim) {
            if (!PostBodyView.this.canClick) {
                return;
            }
            if (PostBodyView.this.mData.isStar == isStar) {
                return;
            }
            PostBodyView.this.mData.isStar = isStar;
            if (!anim) {
                PostBodyView.this.mViews.starBtn.setText(PostBodyView.this.mData.isStar ? R.string.post_interested : R.string.post_to_interest);
                PostBodyView.this.mViews.starBtn.setCompoundDrawablesWithIntrinsicBounds(PostBodyView.this.mData.isStar ? R.drawable.ic_colleague_post_star_selected : R.drawable.ic_colleague_post_star, 0, 0, 0);
                PostBodyView.this.mViews.starBtn.setTextColor(WwUtil.getColor(PostBodyView.this.mData.isStar ? R.color.colleague_icon_active_color : R.color.common_gray_text_color));
                return;
            }
            // Blocks further toggles until this fade's end callback runs.
            PostBodyView.this.canClick = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(PostBodyView.this.mViews.starBtn, "alpha", 1.0f, 0.0f);
            animator.setDuration(200L);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads mData.isStar at the end of the fade; canClick stops it from changing
                    // meanwhile, so this is the value set above.
                    PostBodyView.this.mViews.starBtn.setText(PostBodyView.this.mData.isStar ? R.string.post_interested : R.string.post_to_interest);
                    PostBodyView.this.mViews.starBtn.setCompoundDrawablesWithIntrinsicBounds(PostBodyView.this.mData.isStar ? R.drawable.ic_colleague_post_star_selected : R.drawable.ic_colleague_post_star, 0, 0, 0);
                    PostBodyView.this.mViews.starBtn.setTextColor(WwUtil.getColor(PostBodyView.this.mData.isStar ? R.color.colleague_icon_active_color : R.color.common_gray_text_color));
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(PostBodyView.this.mViews.starBtn, "alpha", 0.0f, 1.0f);
                    animator2.setDuration(300L);
                    animator2.start();
                    // Toggles are allowed again as soon as the fade-in starts, not when it
                    // finishes.
                    PostBodyView.this.canClick = true;
                }
            });
        }

        /**
         * Both flags feed updateView: isSelfPost hides the star button, and either flag adds the
         * delete link to the creator line.
         */
        public void setIsSelfPost(boolean isSelfPost, boolean isCorpAdmin) {
            PostBodyView.this.mData.isSelfPost = isSelfPost;
            PostBodyView.this.mData.isCorpAdmin = isCorpAdmin;
            PostBodyView.this.updateView();
        }

        /**
         * Sets visibility directly; the next updateView recomputes it from isCloseComment and
         * commentCount and overrides this.
         */
        public void setEmptyViewVisibility(boolean visible) {
            PostBodyView.this.mViews.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Binds an empty array without calling updateView, so the grid keeps its visibility and
         * isImageChange is left as it was until the next refresh.
         */
        public void clearImageContainer() {
            PostBodyView.this.mData.pictureInfos = new ColleagueBbsProtocol.BBSPictureInfo[0];
            PostBodyView.this.mData.imageAdapter.bindData(PostBodyView.this.mData.pictureInfos);
        }
    }

    /**
     * Child view references, filled in the PostBodyView constructor after inflation.
     */
    static class Views {
        ConfigurableTextView commentCountTv;
        ConfigurableTextView creatorInfo;
        ConfigurableTextView createTimeTv;
        View emptyView;
        RecyclerView photoGrid;
        MessageItemTextView title = null;
        MessageItemTextView content = null;
        ConfigurableTextView viewCountTv = null;
        ConfigurableTextView starBtn = null;
        ConfigurableTextView inviteTv = null;

        private Views() {
            this.photoGrid = null;
            this.creatorInfo = null;
            this.commentCountTv = null;
            this.createTimeTv = null;
            this.emptyView = null;
        }
    }

    /**
     * Plain state read by updateView; its String fields start as "" so a first refresh before any
     * setter hides title and content.
     */
    static class Data {
        ImageAdapter imageAdapter;
        String name = "";
        String time = "";
        String title = "";
        String content = "";
        ColleagueBbsProtocol.BBSPictureInfo[] pictureInfos = new ColleagueBbsProtocol.BBSPictureInfo[0];
        int viewCount = 0;
        int commentCount = 0;
        boolean isStar = false;
        boolean isSelfPost = false;
        boolean isCorpAdmin = false;
        /**
         * Written by setImageContent; read only in onAttachedToWindow.
         */
        boolean isImageChange = false;
        boolean isCloseComment = false;
        /**
         * When true, updateView hides the star button after every other rule has run.
         */
        boolean readonly = false;
        String department = "";

        private Data() {
        }
    }

    public PostBodyView(Context context) {
        super(context);
        this.mContext = context;
        // Inflating with attachToRoot true makes the layout's children children of this view, so
        // the findViewById calls below resolve them.
        LayoutInflater.from(context).inflate(R.layout.colleague_post_body_layout, this, true);
        this.mViews.title = (MessageItemTextView) findViewById(R.id.post_title);
        this.mViews.title.setAutoLinkMaskCompat(1);
        this.mViews.content = (MessageItemTextView) findViewById(R.id.post_content);
        this.mViews.content.setAutoLinkMaskCompat(1);
        this.mViews.photoGrid = findViewById(R.id.photo_grid);
        this.mViews.starBtn = findViewById(R.id.star_btn);
        this.mViews.creatorInfo = findViewById(R.id.post_creator_info);
        this.mViews.viewCountTv = findViewById(R.id.post_view_count);
        this.mViews.commentCountTv = findViewById(R.id.post_reply_count);
        this.mViews.emptyView = findViewById(R.id.post_body_empty_view);
        this.mViews.createTimeTv = findViewById(R.id.post_create_time);
        this.mViews.starBtn.setOnClickListener(this);
        // Only the content text and the star button get tap handlers here; the title does not.
        this.mViews.content.setOnClickListener(this);
        this.mViews.content.setOnLongClickListener(this);
        this.mData.imageAdapter = new ImageAdapter();
        this.mData.imageAdapter.setOnImageGestureListener(this);
        this.mViews.photoGrid.setAdapter(this.mData.imageAdapter);
        // Five spans, orientation 1 (RecyclerView.VERTICAL), not reversed.
        this.mViews.photoGrid.setLayoutManager(new GridLayoutManager(context, 5, 1, false));
        this.mViews.photoGrid.addItemDecoration(new PhotoGridAdapter.PhotoGridMargin());
    }

    public void setPostBodyClickListener(IPostBodyClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Refreshes on attach only when the last setImageContent found a change; the flag is not
     * cleared here, so it stays true until setImageContent computes it again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getContext() instanceof Activity) {
            this.windowWidth = ((Activity) getContext()).getWindow().getDecorView().getWidth();
            if (this.mData.isImageChange) {
                updateView();
            }
        }
    }

    /**
     * Stores the flag without refreshing; it takes effect at the next updateView, so call it
     * before the setters.
     */
    public void setMode(boolean readonly) {
        this.mData.readonly = readonly;
    }

    /**
     * Rebuilds every child view from mData.
     */
    private void updateView() {
        // A null or empty title hides the view and leaves its old text in place.
        if (QMUILangHelper.isNullOrEmpty(this.mData.title)) {
            this.mViews.title.setVisibility(View.GONE);
        } else {
            this.mViews.title.setVisibility(View.VISIBLE);
            // The cast requires the title's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mViews.title.getLayoutParams();
            int dimesion = this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_detail_title_marginBottom);
            // When the helper reports true, the bottom margin is reduced by the title's extra line
            // spacing, e.g. 12 px margin with 4 px spacing gives 8 px; otherwise the full
            // dimension is used.
            layoutParams.bottomMargin = QMUIViewHelper.getIsLastLineSpacingExtraError() ? dimesion - this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_title_lineSpacingExtra) : dimesion;
            this.mViews.title.setLayoutParams(layoutParams);
            // A fresh builder from the plain string each time keeps formatting from being applied
            // on top of spans from the previous text.
            SpannableStringBuilder titleSpantext = new SpannableStringBuilder(this.mData.title);
            WeworkStringUtil.formatExpressionText(titleSpantext, this.mViews.title);
            this.mViews.title.setText(titleSpantext);
        }
        if (QMUILangHelper.isNullOrEmpty(this.mData.content)) {
            this.mViews.content.setVisibility(View.GONE);
        } else {
            this.mViews.content.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) this.mViews.content.getLayoutParams();
            // A negative margin of the extra line spacing pulls the next view up by that amount;
            // otherwise the margin is 0.
            int offsetLine = QMUIViewHelper.getIsLastLineSpacingExtraError() ? -this.mContext.getResources().getDimensionPixelSize(R.dimen.colleague_detail_content_lineSpacingExtra) : 0;
            contentLayoutParams.bottomMargin = offsetLine;
            this.mViews.content.setLayoutParams(contentLayoutParams);
            SpannableStringBuilder contentSpantext = new SpannableStringBuilder(this.mData.content);
            WeworkStringUtil.formatExpressionText(contentSpantext, this.mViews.content);
            this.mViews.content.setText(contentSpantext);
        }
        updateCreatorInfoView();
        this.mViews.createTimeTv.setText(this.mData.time);
        this.mViews.viewCountTv.setText(String.valueOf(this.mData.viewCount));
        this.mViews.commentCountTv.setText(String.valueOf(this.mData.commentCount));
        // Star hidden on the user's own post; the readonly check at the end can hide it further
        // but never shows it.
        this.mViews.starBtn.setVisibility(this.mData.isSelfPost ? View.GONE : View.VISIBLE);
        // The empty placeholder shows only when comments are open and the count is exactly 0.
        this.mViews.emptyView.setVisibility((this.mData.isCloseComment || this.mData.commentCount != 0) ? View.GONE : View.VISIBLE);
        this.mData.imageAdapter.bindData(this.mData.pictureInfos);
        // Grid visibility follows the adapter's item count after the bind, so an empty or cleared
        // picture list hides it.
        if (this.mData.imageAdapter.getItemCount() > 0) {
            this.mViews.photoGrid.setVisibility(View.VISIBLE);
        } else {
            this.mViews.photoGrid.setVisibility(View.GONE);
        }
        // Must stay after the isSelfPost rule so that readonly mode always hides the star.
        if (this.mData.readonly) {
            this.mViews.starBtn.setVisibility(View.GONE);
        }
    }

    private void updateCreatorInfoView() {
        // Caps the name at 30 characters before any width measuring; an empty name gives a
        // zero-length span.
        String creatorNameStr = TextUtil.toEndWithEllipsis(this.mData.name, 30);
        SpannableStringBuilder creatorSpannable = new SpannableStringBuilder(creatorNameStr);
        int color = ContextCompat.getColor(getContext(), R.color.config_color_gray_4);
        // Same colour for normal and pressed state; a tap reports code 2 with the root view, not
        // the text view.
        TouchableSpan touchableSpan = new TouchableSpan(color, color, 0, 0) {
            @Override
            public void onSpanClick(View widget) {
                PostBodyView.this.onViewClicked(PostBodyView.this.getRootView(), 2);
            }
        };
        // The span covers only the name, so the department
        // part is not clickable.
        creatorSpannable.setSpan(touchableSpan, 0, creatorNameStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(this.mData.department)) {
            creatorSpannable.append(" ・ ");
            creatorSpannable.append(this.mData.department);
        }
        SpannableStringBuilder operatorSpannable = new SpannableStringBuilder();
        // The delete link shows for a corp admin or the author; three spaces set it apart, and a
        // tap reports code 3.
        if (this.mData.isCorpAdmin || this.mData.isSelfPost) {
            operatorSpannable.append("   ");
            int startIndex = operatorSpannable.length();
            operatorSpannable.append(WwUtil.getString(R.string.post_delete));
            int color2 = ContextCompat.getColor(getContext(), R.color.config_color_link);
            TouchableSpan inviteSpan = new TouchableSpan(color2, color2, 0, 0) {
                @Override
                public void onSpanClick(View widget) {
                    PostBodyView.this.onViewClicked(PostBodyView.this.getRootView(), 3);
                }
            };
            operatorSpannable.setSpan(inviteSpan, startIndex, operatorSpannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Needed for the TouchableSpans to receive touch events.
        this.mViews.creatorInfo.setMovementMethod(LinkTouchMovementMethod.getInstanceWithoutPressedBg());
        SpannableStringBuilder ssBuilder = getEllipsizedText(creatorSpannable, operatorSpannable);
        this.mViews.creatorInfo.setText(ssBuilder);
    }

    /**
     * Keeps the operator part whole and truncates only the creator part to the width that remains.
     * Example: a 300 px view with a 60 px delete link lets the name and department take 240 px,
     * ending in an ellipsis if longer.
     */
    private SpannableStringBuilder getEllipsizedText(SpannableStringBuilder creatorSpannable, SpannableStringBuilder operatorSpannable) {
        float operatorWidth = this.mViews.creatorInfo.getPaint().measureText(operatorSpannable, 0, operatorSpannable.length());
        // getWidth() is 0 before the first layout pass, so the creator part is then left whole.
        float allowableWidth = this.mViews.creatorInfo.getWidth() - operatorWidth;
        CharSequence ellipsizedCreator = this.mViews.creatorInfo.getWidth() > 0 ? TextUtils.ellipsize(creatorSpannable, this.mViews.creatorInfo.getPaint(), allowableWidth, TextUtils.TruncateAt.END) : creatorSpannable;
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(ellipsizedCreator);
        ssBuilder.append(operatorSpannable);
        return ssBuilder;
    }

    /**
     * Scales a base size to targetWidth, keeping the aspect ratio and capping the height. Example:
     * base 600x400, target 300, cap 250 gives scale 0.5 and 300x200; with cap 150 the height
     * becomes 150. A target of 0 or less keeps the base size. Bottom margin is always 15 dp.
     */
    private LinearLayout.LayoutParams generateScaledLayoutParams(int targetWidth, int genericWidth, int genericWidthHeight, int maxShowHeight) {
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(genericWidth, genericWidthHeight);
        imageLayoutParams.bottomMargin = WwUtil.dip2px(15.0f);
        if (targetWidth <= 0) {
            return imageLayoutParams;
        }
        imageLayoutParams.width = targetWidth;
        float scale = (targetWidth * 1.0f) / genericWidth;
        imageLayoutParams.height = Math.min(maxShowHeight, (int) (genericWidthHeight * scale));
        return imageLayoutParams;
    }

    /**
     * Returns the first index whose URL equals picUrl, or -1 for none, a null list or an empty
     * list.
     */
    private int findImageIndex(String picUrl) {
        if (this.mData.pictureInfos == null || this.mData.pictureInfos.length == 0) {
            return -1;
        }
        for (int i = 0; i < this.mData.pictureInfos.length; i++) {
            if (this.mData.pictureInfos[i].picUrl.equals(picUrl)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Logs, then does nothing more when no listener is set.
     */
    private void onViewClicked(View view, int viewID) {
        WwLog.d(TAG, "onViewClicked ", Integer.valueOf(viewID));
        if (this.mClickListener != null) {
            this.mClickListener.onPostBodyClicked(view, viewID);
        }
    }

    private void onViewLongClicked(View view, int viewID) {
        WwLog.d(TAG, "onViewLongClicked ", Integer.valueOf(viewID));
        if (this.mClickListener != null) {
            this.mClickListener.onPostBodyLongClicked(view, viewID);
        }
    }

    @Override
    public void onImageClicked(View view, int cellIndex) {
        WwLog.d(TAG, "onImageClicked ", Integer.valueOf(cellIndex));
        // Checked against the current array, so an index from a grid bound to an older, longer
        // list is dropped instead of throwing.
        if (cellIndex < 0 || cellIndex >= this.mData.pictureInfos.length) {
            return;
        }
        if (this.mClickListener != null) {
            this.mClickListener.onPostImageClicked(view, cellIndex, this.mData.pictureInfos[cellIndex].picUrl);
        }
    }

    @Override
    public void onImageLongClicked(View view, int cellIndex) {
        WwLog.d(TAG, "onImageLongClicked ", Integer.valueOf(cellIndex));
        if (cellIndex < 0 || cellIndex >= this.mData.pictureInfos.length) {
            return;
        }
        if (this.mClickListener != null) {
            this.mClickListener.onPostImageLongClicked(view, cellIndex, this.mData.pictureInfos[cellIndex].picUrl);
        }
    }

    /**
     * Star button reports code 5 and content reports 4; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId != R.id.star_btn) {
            if (viewId == R.id.post_content) {
                onViewClicked(v, 4);
                return;
            }
            return;
        }
        onViewClicked(v, 5);
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.post_content) {
            onViewLongClicked(v, 4);
            // Returns false in both cases, so the long press is never reported as consumed.
            return false;
        }
        return false;
    }
}
