/*
 * Renders a list of ContactItems as rows of contact_list_item_layout, forwarding row taps to an
 * ActionListener. The activity replaces the whole list through updateDataList and then reads the
 * list back, along with hasAZIndexView and getAZIndexFirstPosition, to drive its A-Z index. At 20
 * or more items each row also shows its section letter as a header. ViewHolder inflates the
 * identity icon and header from their stubs only when they are needed.
 */
package com.tencent.wework.calendar.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.MiddleEllipsizeTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.setting.controller.ConfigurableViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarDetailMemberAdapter extends RecyclerView.Adapter<CalendarDetailMemberAdapter.ViewHolder> {
  private static final String TAG = "CalendarDetailMemberAdapter";
  
  private ActionListener mActionListener;
  
  private Context mContext;
  
  /**
   * Replaced as a whole by updateDataList (the caller's list is stored, not copied); a null list
   * counts as empty in getItemCount and getDataList.
   */
  private List<ContactItem> mMemberList = new ArrayList<>(1);
  
  public CalendarDetailMemberAdapter(Context context) {
    this.mContext = context;
  }
  
  public List<ContactItem> getDataList() {
    // Returns a read-only view, so callers cannot change the adapter's list; null yields an empty
    // list.
    return Collections.unmodifiableList((this.mMemberList == null) ? new ArrayList<ContactItem>() : this.mMemberList);
  }
  
  @Override
  public int getItemCount() {
    int count;
    if (this.mMemberList == null) {
      count = 0;
    } else {
      count = this.mMemberList.size();
    } 
    return count;
  }
  
  @Override
  public long getItemId(int position) {
    ContactItem contactItem = getItem(position);
    // Positions past the end give an id of 0.
    return (contactItem == null) ? 0L : contactItem.getItemId();
  }
  
  public void setActionListener(ActionListener actionListener) {
    this.mActionListener = actionListener;
  }
  
  public void updateDataList(List<ContactItem> memberList) {
    this.mMemberList = memberList;
    // Triggers a full rebind, which also refreshes the positions captured by the row click
    // listeners.
    notifyDataSetChanged();
  }
  
  public ContactItem getItem(int position) {
    ContactItem contactItem = null;
    // Returns null for positions at or past the end instead of throwing.
    if (this.mMemberList.size() > position)
      contactItem = this.mMemberList.get(position); 
    return contactItem;
  }
  
  /**
   * Case-insensitive linear scan that returns the first match; e.g. sections A, A, B and letter
   * "b" give 2. Items with a null section are skipped.
   */
  public int getAZIndexFirstPosition(String letter) {
    for (int index = 0; index < WwUtil.getSize(this.mMemberList); index++) {
      ContactItem contactItem = this.mMemberList.get(index);
      if (contactItem.mSectionIndex != null && contactItem.mSectionIndex.equalsIgnoreCase(letter))
        return index; 
    } 
    return -1;
  }
  
  public boolean hasAZIndexView() {
    // Shared threshold for both the row headers and the activity's side index: 19 items show
    // neither, 20 show both.
    return (getItemCount() >= 20);
  }
  
  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated without a parent, so the row gets its layout params from the layout manager's
    // defaults.
    return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.contact_list_item_layout, null));
  }
  
  @Override
  public void onBindViewHolder(ViewHolder holder, final int position) {
    final ContactItem contactItem = getItem(position);
    // A null item leaves the holder showing whatever it was last bound to.
    if (contactItem == null)
      return; 
    // The listener captures this bind's position; only full refreshes are issued, so every
    // position is rebound after each update.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (CalendarDetailMemberAdapter.this.mActionListener != null)
              CalendarDetailMemberAdapter.this.mActionListener.onItemClick(contactItem, position); 
          }
        });
    // Holders are recycled, and setTitle and setDetail show only non-empty text, so the text is
    // cleared and the views hidden first.
    holder.reset();
    holder.setTitle(contactItem.getContactListMainText(false), contactItem.getMainTextSuffix());
    CharSequence detailText;
    if (contactItem.mIsSearchResult) {
      detailText = contactItem.getSearchResultItemDetailInfo();
    } else {
      detailText = contactItem.getContactListDetailText(contactItem.isUserJobExist());
    } 
    CharSequence charSequence = detailText;
    // A null detail becomes empty, which setDetail leaves hidden.
    if (detailText == null)
      charSequence = ""; 
    holder.setDetail(charSequence);
    holder.mDetailTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    String imageUrl = contactItem.getContactImageUrl();
    holder.mPhotoView.setContact(imageUrl);
    holder.showMemberIdentityIcon(false);
    holder.showNextIndicator(false);
    holder.mPhotoView.setCustomAlpha(1.0F);
    String header;
    // Every row in a section shows the letter, not just the first row of that section.
    if (hasAZIndexView()) {
      header = contactItem.mSectionIndex;
    } else {
      header = "";
    } 
    holder.setHeader(header);
  }
  
  public static interface ActionListener {
    void onItemClick(ContactItem item, int position);
  }
  
  /**
   * Caches the row's views; the identity icon and header stay null until first shown.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private ConfigurableViewHelper mConfigurableViewHelper;
    
    private TextView mDetailTv;
    
    private TextView mHeaderView;
    
    private ImageView mMemberIdentityIconView;
    
    private MiddleEllipsizeTextView mMainTv;
    
    private View mRoot = null;
    
    private ImageView mRightArrow;
    
    public PhotoImageView mPhotoView;
    
    public ViewHolder(View root) {
      super(root);
      this.mRoot = root;
      this.mMainTv = (MiddleEllipsizeTextView)root.findViewById(com.tencent.wework.login.R.id.tv_main);
      this.mDetailTv = (TextView)root.findViewById(2131367633);
      this.mPhotoView = (PhotoImageView)root.findViewById(com.tencent.qmui.R.id.PhotoView);
      this.mRightArrow = (ImageView)root.findViewById(com.tenpay.R.id.right_arrow);
      this.mConfigurableViewHelper = new ConfigurableViewHelper(this.mPhotoView);
      ViewUtil.setViewVisibility(getIndentityIcon(false), false);
    }
    
    // Inflated lazily from its stub only when it has to be shown.
    private ImageView getIndentityIcon(boolean create) {
      if (this.mMemberIdentityIconView == null && this.mRoot != null && create)
        this.mMemberIdentityIconView = (ImageView)ViewUtil.findViewFromViewStub(this.mRoot, R.id.contact_item_identity_icon, R.id.contact_item_identity_icon); 
      return this.mMemberIdentityIconView;
    }
    
    // Inflated lazily from its stub only when it has to be shown.
    private TextView getHeaderTitleTv(boolean create) {
      if (this.mHeaderView == null && this.mRoot != null && create)
        this.mHeaderView = (TextView)ViewUtil.findViewFromViewStub(this.mRoot, R.id.item_header, R.id.item_header); 
      return this.mHeaderView;
    }
    
    public void reset() {
      this.mMainTv.setText(null);
      this.mDetailTv.setText(null);
      this.mRightArrow.setVisibility(View.GONE);
      this.mMainTv.setVisibility(View.GONE);
      this.mDetailTv.setVisibility(View.GONE);
    }
    
    public void setDetail(CharSequence detail) {
      if (detail != null && detail.length() > 0) {
        this.mDetailTv.setText(detail);
        this.mDetailTv.setVisibility(View.VISIBLE);
      } 
    }
    
    public void setHeader(String header) {
      boolean show = !StringUtil.isNullOrEmpty(header);
      // The else branch hides a header inflated earlier, so a recycled row does not keep a stale
      // letter.
      if (ViewUtil.setViewVisibility(getHeaderTitleTv(show), show)) {
        this.mHeaderView.setText(header);
      } else {
        ViewUtil.setViewGone(this.mHeaderView);
      } 
    }
    
    public void setTitle(CharSequence title, CharSequence suffix) {
      if (title != null && title.length() > 0) {
        this.mMainTv.setText(title, R.drawable.name_suffix_connector, suffix);
        this.mMainTv.setVisibility(View.VISIBLE);
      } 
    }
    
    public void showMemberIdentityIcon(boolean show) {
      // When hiding, an icon inflated earlier is set gone; an icon that was never inflated stays a
      // stub.
      if (!ViewUtil.setViewVisibility(getIndentityIcon(show), show))
        ViewUtil.setViewGone(this.mMemberIdentityIconView); 
    }
    
    public void showNextIndicator(Boolean show) {
      // Unboxed here, so a null argument throws.
      if (show) {
        this.mRightArrow.setVisibility(View.VISIBLE);
      } else {
        this.mRightArrow.setVisibility(View.GONE);
      } 
    }
  }
}
