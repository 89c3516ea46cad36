/*
 * Lays out one row of the conversation list: avatar, title with an optional suffix and extra icon,
 * summary line, info text, unread badge and divider. The title width is fitted so a visible suffix
 * stays on screen. configMainContent subtracts the suffix width from the title container,
 * setMainText runs it at once, and onMeasure runs it again whenever the container's measured width
 * has changed since the last run. A layout-change listener re-ellipsizes the title and summary
 * when their width changes. The constructor runs initLayout, bindView, initData and initView in
 * order, so views are found before the photo list and layout listeners use them.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.model.ConfigurableTextViewHelper;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.ThreadUtils;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.MultiPhotoImageView;
import com.tencent.wework.common.views.RedPoint;
import com.tencent.wework.msg.model.IConversationListItemView;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ConversationListBaseItemView
        extends RelativeLayout implements
        View.OnLayoutChangeListener,
        IUIInitialization,
        IConversationListItemView {

    private static final String TAG = "ConversationListBaseItemView";

    /**
     * Lower bound for a bounded title width; at a density of 3 it is 60 px.
     */
    private static final int MAIN_TITLE_MIN_WIDTH = WwUtil.dip2px( 20.0f );

    private TextView mMainTitleAdditionalView;
    private TextView mMainTitleSuffixView;
    private MultiPhotoImageView mPhotoImageViewx;
    /**
     * Reused between updates: cleared and refilled, never replaced after initData.
     */
    private ArrayList<String> mPhotoUrlList;
    private RedPoint mUnreadNumberTV;
    private TextView mInfoContentTV;
    private ConfigurableTextView mMainContentTV;
    private View mMainContentContainer;
    private ConfigurableTextView mSubContentTV;
    private TextView mSubPrefixView;
    private View mDivider;

    private int mDefaultPhotoResId = 0;
    private CharSequence mSubText = "";
    private CharSequence mMainText = "";

    private ConfigurableViewHelper mConfigurableViewHelper;

    private ImageView mSubIcon = null;

    /**
     * Value 1 selects group-avatar handling in setPhotoImage; read only when a photo is set, so
     * set the type before the photo.
     */
    private int mType = 0;
    private int mLastMessageState = 0;
    private int mExtraStateResId = 0;

    /**
     * False means the title width must be computed again on the next measure pass that sees a new
     * container width.
     */
    private boolean configMainContentSuccess = true;
    /**
     * Starts at Integer.MAX_VALUE so the first real measured width always differs and triggers a
     * recompute.
     */
    private int mLastMainContentContainerMeasureWidth = Integer.MAX_VALUE;

    public ConversationListBaseItemView(Context context) {
        this( context, null );
    }

    public ConversationListBaseItemView(Context context, AttributeSet attrs ) {
        super( context, attrs );
        initLayout( LayoutInflater.from( context ) );
        bindView();
        initData( context, null );
        initView();
    }

    @Override
    public void setPhotoImage(List<String> urlList, int defaultPhotoResID ) {
        // A null list is ignored completely, keeping the previous photos and default image.
        if ( urlList == null ) {
            return;
        }
        mDefaultPhotoResId = defaultPhotoResID;
        mPhotoUrlList.clear();
        mPhotoUrlList.addAll( urlList );
        setPhotoImage();
    }

    @Override
    public void setPhotoImage(String photoUrl, int defaultPhotoResID ) {
        // Null becomes an empty string so the list still holds exactly one entry and the
        // single-photo path is used.
        if ( photoUrl == null ) {
            photoUrl = "";
        }

        mDefaultPhotoResId = defaultPhotoResID;
        mPhotoUrlList.clear();
        mPhotoUrlList.add( photoUrl );
        setPhotoImage();
    }

    @Override
    public void setMainText( CharSequence text, int endDrawableResID, CharSequence suffix, int suffixColor ) {
        setMainText( text, endDrawableResID, suffix, 1, suffixColor );
    }

    @Override
    public void setMainText(CharSequence text, int endDrawableResID, CharSequence suffix,
                            int suffixType, int suffixColor) {
        mMainText = text;

        // The suffix stub is inflated only when there is suffix text; with no suffix the view is
        // looked up without creating it, so it may still be null.
        if (TextUtils.isEmpty(suffix)) {
            ViewUtil.setViewGone(getMainTitleSuffixView(false));
        } else {
            ViewUtil.setViewVisible(getMainTitleSuffixView(true));
        }

        mMainContentTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, endDrawableResID, 0 );

        if ( ViewUtil.isViewVisible( getMainTitleSuffixView(false)) ) {
            // suffixType 1: "@" prefix with optional custom color
            if (suffixType == 1) {
                getMainTitleSuffixView(false).setText( TextUtils.concat(
                        WwUtil.getString(R.string.common_sbc_at), suffix));
                // suffixColor is a color resource id; with 0 or less the view keeps whatever color
                // it had before.
                if (suffixColor > 0) {
                    getMainTitleSuffixView(false).setTextColor( WwUtil.getColor( suffixColor ) );
                }
            } else {
                // Any other suffix type shows the text as is and copies the title's color list.
                getMainTitleSuffixView(false).setText(suffix);
                getMainTitleSuffixView(false).setTextColor( mMainContentTV.getTextColors() );
            }
        }
        // Runs once now with the current measurements, then the flag is cleared so onMeasure
        // repeats the work once the container has a new width.
        configMainContent();
        configMainContentSuccess = false;
    }

    private void configMainContent()
    {
        boolean mainTVTextChanged = false;
        boolean suffixWidthChanged = false;
        int suffixWidth = 0;
        final TextView suffixView = getMainTitleSuffixView(false);
        if ( ViewUtil.isViewVisible( suffixView ) )
        {
            // The suffix width comes from the text's desired width plus horizontal padding, not
            // from the last measure, so a changed suffix is detected before it is laid out again.
            final int newSuffixWidth = (int) Layout.getDesiredWidth( suffixView.getText(), suffixView.getPaint() ) +
                    suffixView.getPaddingLeft() + suffixView.getPaddingRight();
            // If this differs from the old measured width, the container is measured again at the
            // end.
            suffixWidthChanged = newSuffixWidth != suffixView.getMeasuredWidth();

            suffixWidth = newSuffixWidth +
                    ViewUtil.getViewMargin( getMainTitleSuffixView(false), 0 );
        }

        final int containerWidth = mMainContentContainer.getMeasuredWidth();
        // Before the container has been measured there is no width to fit into, so the title gets
        // no limit. Returning here leaves the stored container width unchanged, so the next
        // onMeasure still recomputes.
        if ( containerWidth == 0 && suffixWidth > 0 ) {
            mMainContentTV.setText(mMainText, Integer.MAX_VALUE);
            mMainContentTV.setMaxWidth( Integer.MAX_VALUE );

            return;
        }
        // Example: container 600 px, suffix text 100 px, padding 10 px, margin 8 px gives
        // suffixWidth 118 and maxWidth 482, which exceeds the 60 px minimum at density 3, so the
        // title is capped at 482.
        final int maxWidth = containerWidth - suffixWidth;
        mLastMainContentContainerMeasureWidth = mMainContentContainer.getMeasuredWidth();
        if ( maxWidth > MAIN_TITLE_MIN_WIDTH ) {
            mMainContentTV.setText(mMainText, maxWidth);
            if ( maxWidth != mMainContentTV.getMaxWidth() ) {
                mainTVTextChanged = true;
                mMainContentTV.setMaxWidth( maxWidth );
            }
        } else {
            mMainContentTV.setText(mMainText, Integer.MAX_VALUE);
            mMainContentTV.setMaxWidth( Integer.MAX_VALUE );
        }

        // The container is measured again only when something affecting its children changed,
        // using its last measured width and height specs.
        if ( suffixWidthChanged || mainTVTextChanged ) {
            measureChild( mMainContentContainer,
                    mMainContentContainer.getMeasuredWidthAndState(),
                    mMainContentContainer.getMeasuredHeightAndState() );
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // The normal measure runs first so the container's new measured width can be compared with
        // the one used last time.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        if ( ! configMainContentSuccess ) {
            final int containerWidth = mMainContentContainer.getMeasuredWidth();
            // An unchanged width means the earlier result still holds; the flag stays false so a
            // later width change is still handled.
            if ( mLastMainContentContainerMeasureWidth == containerWidth ) {
                return;
            }
            configMainContent();
            configMainContentSuccess = true;
        }
    }

    @Override
    public void setSubText( CharSequence text ) {
        mSubText = text;

        // Middle-ellipsized text is set plainly; otherwise the current measured width is passed,
        // which may be 0 before the first layout, and onLayoutChange refits it when the width
        // changes.
        if ( mSubContentTV.getEllipsize() == TextUtils.TruncateAt.MIDDLE ) {
            mSubContentTV.setText( mSubText );
        } else {
            mSubContentTV.setText( mSubText, mSubContentTV.getMeasuredWidth() );
        }

    }

    @Override
    public void setInfoText( String text ) {
        mInfoContentTV.setText( text );
    }

    @Override
    public void setUnreadNumber( int unreadNumber ) {
        mUnreadNumberTV.setUnreadNumber( unreadNumber );
    }

    @Override
    public void setStickied( boolean isStickied, boolean hasMask ) {
        // Four backgrounds cover pinned or not and masked or not, with the dark variants used for
        // pinned rows.
        if ( hasMask ) {
            setBackgroundResource(
                    isStickied ?
                            R.drawable.common_item_translucent_background_dark_color :
                            R.drawable.common_item_translucent_background_color );
        } else {
            setBackgroundResource(
                    isStickied ?
                            R.drawable.common_item_background_dark_color :
                            com.tencent.R.drawable.common_item_background_color );
        }
    }

    public void showDivider( boolean show ) {
        ViewUtil.setViewVisibility( mDivider, show );
    }

    /**
     * Changes the truncation mode only. Layout listeners are attached once in initView, but
     * onLayoutChange checks the current mode each time, so switching to MIDDLE stops its
     * refitting.
     */
    public void setMiddleEllipsize( boolean middleEllipsize ) {
        final TextUtils.TruncateAt ellipsize =
                middleEllipsize ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END;
        mMainContentTV.setEllipsize( ellipsize );
        mSubContentTV.setEllipsize( ellipsize );
    }

    private void setPhotoImage() {
        // type 1: group conversation
        if ( 1 == mType ) {
            getMultiPhotoImage(true).setDefaultAvataRes( R.drawable.contact_avatar_default );
            getMultiPhotoImage(true).setPhotoUrlForGroup( mPhotoUrlList );
        } else {
            if ( mDefaultPhotoResId > 0 ) {
                getMultiPhotoImage(true).setDefaultAvataRes( mDefaultPhotoResId );
            } else {
                getMultiPhotoImage(true).setDefaultAvataRes( R.drawable.contact_avatar_default );
            }
            // For one-to-one rows, a caller-given default of 0 or less falls back to the common
            // contact avatar.
            getMultiPhotoImage(true).setPhotoUrl( mPhotoUrlList );
        }
    }

    private void updateSubContentDrawable() {
        int resId = 0;

        // state 1: sending, state 3: send failed
        switch( mLastMessageState ) {
            case 1:
                resId = R.drawable.conversation_summary_sending_state;
                break;

            case 3:
                resId = R.drawable.conversation_summary_failed_state;
                break;

            default:
                resId = 0;
                break;
        }

        mSubContentTV.setCompoundDrawablesWithIntrinsicBounds( resId,0,0,0 );
    }

    private MultiPhotoImageView getMultiPhotoImage( boolean createIfMissing ) {
        // The photo view is resolved through ViewUtil.findViewFromViewStub on every call, using
        // the stub id, the inflated view id and a replacement layout.
        mPhotoImageViewx = (MultiPhotoImageView) ViewUtil.findViewFromViewStub(
                this, R.id.vs_conversation_list_item_photo_image_view,
                R.id.conversation_list_item_photo_image_view,
                R.layout.conversation_list_item_photo_image_replacement_view );
        return mPhotoImageViewx;
    }

    private TextView getMaintTitleAdditionalView(boolean createIfMissing) {
        if ( mMainTitleAdditionalView == null && createIfMissing ) {
            mMainTitleAdditionalView = (TextView) ViewUtil.findViewFromViewStub(
                    this,
                    R.id.conversation_list_item_main_content_additional_icon,
                    R.id.conversation_list_item_main_content_additional_icon );
        }
        return mMainTitleAdditionalView;
    }

    private TextView getMainTitleSuffixView(boolean createIfMissing) {
        if ( mMainTitleSuffixView == null && createIfMissing ) {
            // Inflated on first request only, then capped at 106 dp and end-ellipsized so a long
            // suffix cannot push the title out of the row.
            mMainTitleSuffixView = (TextView) ViewUtil.findViewFromViewStub(
                    this,
                    R.id.vs_conversation_list_title_suffix_view,
                    R.id.conversation_list_title_suffix_view );
            mMainTitleSuffixView.setMaxWidth(WwUtil.dip2px(106));
            mMainTitleSuffixView.setEllipsize( TextUtils.TruncateAt.END );
        }
        return mMainTitleSuffixView;
    }

    @Override
    public View initLayout( LayoutInflater layoutInflater ) {
        // Inflates directly into this view, so nothing needs to be returned.
        layoutInflater.inflate( R.layout.conversation_list_base_item_layout, this );
        return null;
    }

    @Override
    public void bindView() {
        mMainContentTV = findViewById( com.tencent.qmui.R.id.main_content );
        mMainContentContainer = findViewById( R.id.conversation_list_base_item_main_content_container );
        mSubContentTV = findViewById( R.id.sub_content );
        mInfoContentTV = findViewById( R.id.info_content );
        mUnreadNumberTV = findViewById( R.id.red_point );
        mDivider = findViewById( R.id.conversation_list_item_view_divider );
        mSubIcon = findViewById( R.id.sub_icon );
        mSubPrefixView = (TextView) findViewById(R.id.conversation_list_item_sub_prefix_icon);
    }

    @Override
    public void initData( Context context, AttributeSet attrs ) {
        // Must run before any setPhotoImage call, which clears and fills this list.
        mPhotoUrlList = new ArrayList<String>();
    }

    @Override
    public void initView() {
        // Needs the photo view, so it inflates the avatar stub during construction.
        mConfigurableViewHelper = new ConfigurableViewHelper( getMultiPhotoImage(true) );
        // The listener is attached only if the text view is not middle-ellipsized at construction
        // time.
        if (mMainContentTV.getEllipsize() != TextUtils.TruncateAt.MIDDLE) {
            mMainContentTV.addOnLayoutChangeListener(this);
        }
        if ( mSubContentTV.getEllipsize() != TextUtils.TruncateAt.MIDDLE ) {
            mSubContentTV.addOnLayoutChangeListener(this);
        }
    }

    /**
     * This base row stores no conversation or remote id, and updateData and refreshView do nothing
     * here.
     */
    @Override
    public void setConversationId( long conversationId ) {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void setRemoteId( long remoteId ) {

    }

    @Override
    public void setLastMessageState( int state ) {
        mLastMessageState = state;
        updateSubContentDrawable();
    }

    @Override
    public void setConversationType( int type ) {
        mType = type;
    }

    @Override
    public void setExtraStateResId(int stateResId) {
        mExtraStateResId = stateResId;

        if ( mExtraStateResId > 0 ) {
            mSubIcon.setVisibility( VISIBLE );
            mSubIcon.setImageResource( mExtraStateResId );
        } else {
            mSubIcon.setVisibility( GONE );
        }

        updateSubContentDrawable();
    }

    @Override
    public void setMaintTitleAdditionalIcon(int resId) {
        // A resource id of 0 or less hides the icon without inflating its stub; only a positive id
        // creates the view.
        final boolean isVisible = resId > 0;
        ViewUtil.setViewVisibility( getMaintTitleAdditionalView( isVisible ), isVisible );

        if (ViewUtil.isViewVisible(getMaintTitleAdditionalView(isVisible))) {
            ConfigurableTextViewHelper.setImageOnly( getMaintTitleAdditionalView(isVisible),
                    resId, 2 );
        }
    }

    @Override
    public void setSubTitlePrefixIcon(int drawableId ) {
        mSubPrefixView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        // A single space is set when there is an icon so the view has content to lay out; an id of
        // 0 clears both the icon and the text.
        mSubPrefixView.setText( drawableId > 0 ? " " : "");
    }

    @Override
    public void onLayoutChange( final View v,
                                final int left,
                                final int top,
                                final int right, final int bottom,
                                final int oldLeft, final int oldTop,
                                final int oldRight, final int oldBottom) {
        // The work is handed to ThreadUtils.runOnMainThread rather than done inside the layout
        // callback itself.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Only width changes matter. Moving from 0..300 to 10..310 keeps the width at 300
                // and is skipped.
                if ( Math.abs(oldRight - oldLeft) == Math.abs( right - left ) ) {
                    return;
                }

                final int id = v.getId();
                if ( id == com.tencent.qmui.R.id.main_content ) {
                    if ( mMainContentTV.getEllipsize() != TextUtils.TruncateAt.MIDDLE ) {

                        final int maxWidth;
                        int suffixWidth = 0;
                        if ( ViewUtil.isViewVisible( getMainTitleSuffixView(false)) ) {
                            // The suffix is measured against the container's last measured specs
                            // so its current width is known before it is subtracted.
                            measureChild( getMainTitleSuffixView(false),
                                    mMainContentContainer.getMeasuredWidthAndState(),
                                    mMainContentContainer.getMeasuredHeightAndState() );
                            suffixWidth = getMainTitleSuffixView(false).getMeasuredWidth() +
                                    ViewUtil.getViewMargin( getMainTitleSuffixView(false), 0 );
                        }

                        maxWidth = mMainContentContainer.getMeasuredWidth() - suffixWidth;

                        // Unlike configMainContent, this path clamps to the minimum instead of
                        // removing the limit. Example: container 100 px, suffix 90 px gives 10, so
                        // the max width becomes MAIN_TITLE_MIN_WIDTH while updateEllipsizeText
                        // still receives 10.
                        mMainContentTV.setMaxWidth( Math.max(maxWidth, MAIN_TITLE_MIN_WIDTH) );

                        mMainContentTV.updateEllipsizeText( mMainContentContainer.getMeasuredWidth() - suffixWidth );
                    }
                } else if ( id == R.id.sub_content ) {
                    if ( mSubContentTV.getEllipsize() != TextUtils.TruncateAt.MIDDLE ) {
                        // The summary is re-ellipsized to its own new measured width.
                        mSubContentTV.updateEllipsizeText( mSubContentTV.getMeasuredWidth() );
                    }
                }
            }
        }, 3L);
    }

    @Override
    public void refreshView() {
    }
}
