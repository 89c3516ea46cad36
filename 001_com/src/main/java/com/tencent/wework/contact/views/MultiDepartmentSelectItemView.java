/*
 * Horizontal strip of selected department chips with a confirm button. Items are kept in
 * mSelectedList, and each one has a chip in mAvatarLayout tagged with that item. Adding appends to
 * both and refreshes the button. Tapping a chip fades it out, removes it, then notifies the
 * callback and drops the item from the list. Whether two items count as equal depends on the
 * select scene: scene 104 compares by number, and other scenes use the default comparison. The
 * constructor runs initLayout, bindView, initData and initView in that order, since binding needs
 * the inflated layout and initView needs the bound button.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.choosecontact.views.DepartmentSelectedItemView;

import java.util.ArrayList;
import java.util.List;

public class MultiDepartmentSelectItemView extends RelativeLayout implements IUIInitialization {
    /**
     * Returned by indexOfItem when a matching entry exists but must not be replaced.
     */
    public static final int ADD_CONTACT_IGNORE = -2;
    /**
     * Returned by indexOfItem when no entry matches, including for every scene other than 104.
     */
    public static final int ADD_CONTACT_NOT_FOUND = -1;
    static final int MSGCODE_SEARCH_USER_BY_MOBILE_NUMBER_TIMEOUT = 1000;
    private static final String TAG = "MultiSelectContactView";
    private LinearLayout mAvatarLayout;
    private HorizontalScrollView mScrollView = null;
    private TextView mOkBtn = null;
    private View mRootView = null;
    private Animation mFadeInAnim = null;
    private Animation mFadeOutAnim = null;
    private LayoutInflater mInflater = null;
    private Context mContext = null;
    private IMultiSelectItemCallBack mCallback = null;
    private List<ContactItem> mSelectedList = new ArrayList<>();
    private int mSelectSence = 0;
    /**
     * Message MSGCODE_SEARCH_USER_BY_MOBILE_NUMBER_TIMEOUT adds msg.obj with a fade-in and
     * scrolls to the end.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == MSGCODE_SEARCH_USER_BY_MOBILE_NUMBER_TIMEOUT) {
                handleAddSingleContactItem((ContactItem) msg.obj, true, true, false);
            }
        }
    };

    /**
     * Nested callback type taken by setMultiSelectCallback; it is separate from the top-level
     * interface with the same method names.
     */
    public interface IMultiSelectItemCallBack {
        void onMultiSelectCountChanged(int i);

        void onMultiSelectViewItemRemoved(ContactItem contactItem);

        void onMultiViewSelectedDone();
    }

    public MultiDepartmentSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout(LayoutInflater.from(context));
        bindView();
        initData(context, attrs);
        initView();
    }

    public MultiDepartmentSelectItemView(Context context) {
        this(context, null);
    }

    public void setMultiSelectCallback(IMultiSelectItemCallBack callback) {
        mCallback = callback;
    }

    public List<ContactItem> getSelectedList() {
        return mSelectedList;
    }

    /**
     * Counts chips in the strip rather than list entries. During an animated removal the chip
     * stays in place until the fade ends.
     */
    public int getSelectedCount() {
        return mAvatarLayout.getChildCount();
    }

    /**
     * A null or empty list is ignored; otherwise each item is removed in turn, without animation.
     */
    public void removeContactList(List<ContactItem> contactList) {
        if (contactList != null && contactList.size() != 0) {
            for (ContactItem item : contactList) {
                removeContact(item);
            }
        }
    }

    /**
     * Items are added without animation, and scrolling and button refresh are deferred so they run
     * once after the loop instead of once per item. Items already selected are skipped.
     */
    public void addContactList(List<ContactItem> contactList) {
        if (contactList != null && contactList.size() != 0) {
            for (ContactItem contactItem : contactList) {
                handleAddSingleContactItem(contactItem, false, false);
            }
            scrollToLast();
            updateOkBtnStatus();
        }
    }

    public void setSelectSence(int sence) {
        mSelectSence = sence;
    }

    public void setConfirmBtnBg(int id) {
        mOkBtn.setBackgroundResource(id);
    }

    /**
     * Searches only in scene 104, comparing with equalsWithNumber and skipping null entries. At
     * the first match it returns -2 when the match has mType 1, or when its phone base info has
     * source 1. Otherwise it returns the index. For example, if the entry at index 1 matches with
     * mType 2 and no phone info, the result is 1. Any other scene returns -1.
     */
    public static int indexOfItem(int sence, List<ContactItem> itemlist, ContactItem item) {
        int i;
        if (104 == sence) {
            int size = itemlist.size();
            i = 0;
            while (i != size) {
                ContactItem itemInfo = itemlist.get(i);
                if (itemInfo == null || !itemInfo.equalsWithNumber(item)) {
                    i++;
                } else if (1 == itemInfo.mType) {
                    return -2;
                } else {
                    if (itemInfo.mPhoneContactBaseInfo == null || 1 != itemInfo.mPhoneContactBaseInfo.getSource()) {
                        return i;
                    }
                    return -2;
                }
            }
        }
        return -1;
    }

    /**
     * Updates the list first, then searches the strip for a chip whose tag matches under the same
     * equality rule, and removes that chip without animation or callback. This is also the final
     * step of a chip-tap removal. By then that chip is already detached, so the search finds
     * nothing and the calls do not loop.
     */
    public void removeContact(ContactItem item) {
        if (item != null) {
            ContactItem.remove(mSelectedList, item, equalsNumber());
            updateOkBtnStatus();
            int n = mAvatarLayout.getChildCount();
            View viewRemoved = null;
            for (int i = 0; i < n; i++) {
                View v = mAvatarLayout.getChildAt(i);
                ContactItem contactItem = (ContactItem) v.getTag();
                if (contactItem != null && ContactItem.equals(item, contactItem, equalsNumber())) {
                    viewRemoved = v;
                    break;
                }
            }
            if (viewRemoved != null) {
                removeContact(viewRemoved, false, false);
            }
        }
    }

    /**
     * True only in scene 104; this decides whether list and chip matching compare by number.
     */
    private boolean equalsNumber() {
        boolean matchByNumber = true;
        if (104 != mSelectSence) {
            matchByNumber = false;
        }
        return matchByNumber;
    }

    private void handleAddSingleContactItem(ContactItem item, boolean animWithOutNotify, boolean scrollToLast) {
        handleAddSingleContactItem(item, animWithOutNotify, scrollToLast, true);
    }

    /**
     * Does nothing when the item is already selected under the current equality rule, or is null.
     * When animated, the chip starts fully transparent and an alpha animator raises it to 1 after
     * a 50 ms delay over 300 ms. The scroll and button refresh only happen when scrollToLast is
     * true, so callers passing false must do both themselves.
     */
    private void handleAddSingleContactItem(ContactItem item, boolean animWithOutNotify, boolean scrollToLast, boolean notify) {
        if (!ContactItem.contains(mSelectedList, item, equalsNumber()) && item != null) {
            mSelectedList.add(item);
            DepartmentSelectedItemView itemView = new DepartmentSelectedItemView(mContext);
            if (animWithOutNotify) {
                itemView.setAlpha(0.0f);
            }
            itemView.setTag(item);
            itemView.setItemName(item.getContactListMainText().toString());
            itemView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Tapping a chip always takes the animated, notifying removal path.
                    removeContact(v, true, true);
                }
            });
            if (animWithOutNotify) {
                itemView.clearAnimation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "alpha", new float[]{1.0f});
                animator.setStartDelay(50);
                animator.setDuration(300);
                animator.start();
            }
            mAvatarLayout.addView(itemView);
            if (scrollToLast) {
                scrollToLast();
                updateOkBtnStatus();
            }
        }
    }

    public void addContact(ContactItem item, boolean animWithOutNotify) {
        handleAddSingleContactItem(item, animWithOutNotify, true);
    }

    /**
     * The animated path removes the chip inside a posted runnable after the fade ends, so the
     * removal happens outside the animation callback. Until then the chip and its list entry
     * remain. With notify set, the callback is told of the item and the item is then dropped from
     * mSelectedList.
     */
    private void removeContact(final View view, boolean animWithOutNotify, final boolean notify) {
        if (animWithOutNotify) {
            Animation fadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.multi_select_item_out);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    view.post(new Runnable() {
                        public void run() {
                            mAvatarLayout.removeView(view);
                            if (notify) {
                                notifyViewRemove(view);
                            }
                        }
                    });
                }
            });
            view.clearAnimation();
            view.startAnimation(fadeOutAnim);
            return;
        }
        mAvatarLayout.removeView(view);
        if (notify) {
            notifyViewRemove(view);
        }
    }

    /**
     * The button state follows the list size. With 3 items it is enabled and shows the
     * common_ok_count text formatted with 3; with 0 it is disabled and shows plain common_ok. The
     * callback receives the count first.
     */
    private void updateOkBtnStatus() {
        int count = mSelectedList.size();
        if (mCallback != null) {
            mCallback.onMultiSelectCountChanged(count);
        }
        mOkBtn.setEnabled(count > 0);
        String btnTittle = WwUtil.getString(R.string.common_ok);
        if (count > 0) {
            btnTittle = WwUtil.getString(R.string.common_ok_count, Integer.valueOf(count));
        }
        mOkBtn.setText(btnTittle);
    }

    /**
     * Reads the item back from the chip's tag, so every chip must have been tagged when it was
     * created.
     */
    private void notifyViewRemove(View view) {
        ContactItem item = (ContactItem) view.getTag();
        if (mCallback != null) {
            mCallback.onMultiSelectViewItemRemoved(item);
        }
        removeContact(item);
    }

    /**
     * Posted so it runs after the new chip has been measured. Scrolling to the strip's full
     * measured width lands at the right end, bringing the newest chip into view.
     */
    private void scrollToLast() {
        mAvatarLayout.post(new Runnable() {
            public void run() {
                mScrollView.scrollTo(mAvatarLayout.getMeasuredWidth(), 0);
            }
        });
    }

    /**
     * Uses mContext, which the constructor sets before calling this, rather than the inflater
     * argument.
     */
    public View initLayout(LayoutInflater inflater) {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.common_muti_select_contact_view_layout, this);
        return null;
    }

    public void bindView() {
        mRootView = findViewById(moai.ocr.R.id.root);
        mScrollView = (HorizontalScrollView) findViewById(R.id.mutiselectcontact_scroll);
        mAvatarLayout = (LinearLayout) findViewById(R.id.mutiselectcontact_avatar);
        mOkBtn = (TextView) findViewById(R.id.select_btn_ok);
    }

    public void initData(Context context, AttributeSet attrs) {
        mContext = context;
        mFadeInAnim = AnimationUtils.loadAnimation(context, R.anim.multi_select_item_in);
        mFadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.multi_select_item_out);
    }

    /**
     * The confirm button only reports completion to the callback; it does not change the
     * selection.
     */
    public void initView() {
        mOkBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMultiViewSelectedDone();
                }
            }
        });
    }

    public void refreshView() {
    }

    public void updateData() {
    }
}
