/*
 * Shows a single row of attendee avatars during multi-talk calls. bindView looks up the child
 * views, works out the row capacity from the screen width, registers a measure listener, and then
 * calls updateView. updateView fetches the avatar URLs from the SDK, hides the container unless
 * the call is multi-talk with at least one URL, and skips rebuilding when the list has not
 * changed. It then fills the row, showing waiting dots when there are more avatars than fit.
 * Member-change events call updateView again.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.WaitingDotView;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.model.IVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通话界面上参与人Cell
 */
public class VoipAttendeeViewModel implements IVoipViewModel<ViewGroup> {
    private static final String TAG = "VoipAttendeeViewModel";
    /**
     * Static, so the value is shared by all instances; every bindView recomputes it from the
     * screen width.
     */
    private static int ROW_MAX_COUNT = WwUtil.getConfInt(R.integer.voip_attendee_max_count);
    private static final int SMALL_SIZE = WwUtil.getDimen(R.dimen.voip_cell_attendee);
    private static final int MARGIN_HORIZONTAL = WwUtil.getDimen(R.dimen.voip_cell_attendee_gap);
    private static final int MARGIN_VERTICAL = WwUtil.getDimen(R.dimen.voip_cell_attendee_gap_v);
    private IVoipSdkApi mSdkApi;
    private View mContainerLayout;
    private WaitingDotView mDotView;
    private LinearLayout mAvaterLayout;
    private List<String> mAttendeeUrls = new ArrayList<String>();
    private int mMeasuredRowCount = ROW_MAX_COUNT;
    
    /**
     * Compares the measured avatar height with the screen height minus 180dp and 432dp. For
     * example, at a height of 2000px and density 2, max = 2000 - 360 - 864 = 776.
     */
    private ViewUtil.IOnPostViewMeasureListener mMeasureListener = new ViewUtil.IOnPostViewMeasureListener(){
        
        @Override
        public void onPostViewMeasured( int w, int h ) {
            DisplayMetrics mDisplayMetrics = VoipViewUtil.getDisplayMetrics();
            
            int menuBar = WwUtil.dip2px(180);
            
            int buttonH = WwUtil.dip2px(100) + WwUtil.dip2px(332);
            
            int max = mDisplayMetrics.heightPixels - menuBar - buttonH;
            
            WwLog.w(TAG, "onPostViewMeasured displayMetrics.heightPixels: ", mDisplayMetrics.heightPixels, " max: ", max, " h: ", h);
        
            //超过可用高度时限制显示数量
            if ( h > max ) {
                mMeasuredRowCount = 8;
            }
        }
    };
   
    private TextView mTitle = null;
    public VoipAttendeeViewModel(IVoipSdkApi sdkApi) {
        mSdkApi = sdkApi;
    }
    
    @Override
    public void bindView(ViewGroup view) {
        // A null view leaves every field unset, so updateView returns at once on later calls.
        if( view == null )
            return;
        
        mTitle = (TextView)view.findViewById(R.id.voip_attendee_title);
        mContainerLayout = view;
        mAvaterLayout = (LinearLayout)view.findViewById(R.id.voip_attendee_avatar);
        mDotView = (WaitingDotView)view.findViewById(R.id.voip_attendee_dot);
        mDotView.setDotSize(WwUtil.dip2px(4));
        mDotView.setDotPadding(WwUtil.dip2px(3));
        
        ViewUtil.getViewSize(mAvaterLayout, mMeasureListener);
        
        DisplayMetrics displayMetrics = VoipViewUtil.getDisplayMetrics();
        
        // Capacity is (width - 30dp - one avatar) / (avatar + gap), using integer division. For
        // example, (1080 - 90 - 120) / 150 gives 5.
        ROW_MAX_COUNT = (displayMetrics.widthPixels - WwUtil.dip2px(30) - SMALL_SIZE) / ( SMALL_SIZE + MARGIN_HORIZONTAL ) ;
        
        updateView();
    }
    
    @Override
    public void updateView(){
        if( mContainerLayout == null || mAvaterLayout == null )
            return;
        
         String[] urls = mSdkApi.getAttendeeUrls( false, true );
        if(mSdkApi.isMultiTalkType() && urls.length > 0) {
            mContainerLayout.setVisibility(View.VISIBLE);
            
            if( mTitle != null ) {
                if( mSdkApi.isMeetingType() )
                    mTitle.setText(R.string.voip_attendee_title);
                else
                    mTitle.setText(R.string.voip_attendee_title_2);
            }
        } else {
            // INVISIBLE keeps the layout space. Returning here leaves mAttendeeUrls unchanged, so
            // the same list shown again later skips the rebuild.
            mContainerLayout.setVisibility(View.INVISIBLE);
            return;
        }
        mContainerLayout.setVisibility(View.VISIBLE);
        List<String> list = Arrays.asList(urls);
        // An unchanged URL list leaves the existing avatars as they are.
        if(mAttendeeUrls.equals(list)){
            return;
        }
        mAttendeeUrls = list;
        mAvaterLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        // On overflow, one slot is given up for the dots; for example, 7 URLs with a capacity of 5
        // show 4 avatars followed by the dots.
        if( urls.length > ROW_MAX_COUNT ) {
            mDotView.setVisibility(View.VISIBLE);
            //一行即可, 空间不够时末尾显示省略号
            inflateLinePhotoImageView( mAvaterLayout, urls, 0 , ROW_MAX_COUNT - 1 );
        } else {
            mDotView.setVisibility(View.GONE);
            //一行即可
            inflateLinePhotoImageView( mAvaterLayout, urls,0, urls.length );
        }
    }
    
    /**
     * Resizes the layout to exactly max children, removing from the front or appending at the end.
     * It then sets URLs from index pos onward into the children in order.
     */
    private void inflateLinePhotoImageView( LinearLayout avatars, String[] urls, int pos, int max  ) {
        int layoutCount = avatars.getChildCount();
        int rowCount = max;
        int i = 0;
        
        if( layoutCount > rowCount ) {
            avatars.removeViews(0, layoutCount - rowCount);
        } else { 
            int add = rowCount - layoutCount;
            for( i = 0; i < add; i++ ) {
                avatars.addView( createPhotoImageView());
            }
        }
        
        // update
        
        i = 0;
        while( (i+pos) < rowCount && (i + pos ) < urls.length ) { 
            String url = urls[i+pos];
            ((PhotoImageView)avatars.getChildAt(i)).setContact(url);
            i++;
        }
        
    }
    
    /**
     * Builds a square avatar of SMALL_SIZE with the horizontal gap on both its left and right
     * sides.
     */
    private PhotoImageView createPhotoImageView( ) { 
        PhotoImageView avatar = new PhotoImageView( mAvaterLayout.getContext() );
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SMALL_SIZE, SMALL_SIZE);
        
        params.leftMargin = params.rightMargin = MARGIN_HORIZONTAL;
        avatar.setLayoutParams(params);
        return avatar;
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // Only STATE_MEMBER_CHANGE triggers a refresh; every other event is ignored.
        if( VoipEvent.STATE_MEMBER_CHANGE == event ) {
            updateView();
        }
        
    }
}
