/*
 * Shows the contacts picked in a multi-select screen as a horizontal strip with a confirm button,
 * and keeps two stores in step. mSelectItems holds the picks in display order, and mSelectMap
 * indexes them by a key from the current SelectMapKeyBuilder; that key decides whether two items
 * count as the same pick. Every add or remove updates both stores, rebinds the adapter to
 * mSelectItems and sends it a notification. An adapter data observer then reports the count to the
 * callback and refreshes the confirm button's enabled state and text. In scenes 104 and 107 picks
 * are keyed by normalized phone number, and addContact first looks the number up as a user
 * asynchronously; tapping a picked avatar tells the callback and removes the pick.
 */
package com.tencent.wework.contact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.RangeCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommonMultiContactSelectHListView extends RelativeLayout implements ICommonMultiContactSelectView {
    /**
     * Result of indexOfItem when a same-number item exists but is of type 1 or its phone base info
     * has source 1.
     */
    public static final int ADD_CONTACT_IGNORE = -2;
    /**
     * Result of indexOfItem when no item shares the target's number or the scene is not 104.
     */
    public static final int ADD_CONTACT_NOT_FOUND = -1;

    /**
     * 在电话簿场景(104)下查找号码相同的项的下标
     */
    public static int indexOfItem(int selectSence, List<ContactItem> contactList, ContactItem target) {
        if (104 == selectSence) {
            // The first item whose number matches decides the result, so later matches are never
            // reached. Example: for list [A, B] where B shares the target's number, is type 0 and
            // has no phone base info, the result is 1; if B were type 1 it would be
            // ADD_CONTACT_IGNORE (-2).
            for (int i = 0, count = contactList.size(); i != count; ++i) {
                ContactItem item = contactList.get(i);
                if (item != null && item.equalsWithNumber(target)) {
                    return (1 == item.mType || (null != item.mPhoneContactBaseInfo && 1 == item.mPhoneContactBaseInfo.getSource())) ? ADD_CONTACT_IGNORE : i;
                }
            }
        }
        return ADD_CONTACT_NOT_FOUND;
    }

    private static final String TAG = "CommonMultiContactSelectHListView";

    private TextView mSelectButtonOk;

    private RecyclerView mHListView;

    /**
     * Optional; each use checks for null, so the view works with no callback set.
     */
    private IMultiSelectItemCallBack mCallback;

    /**
     * Decides what counts as the same pick; setSelectSence swaps it, and containsItem, filter and
     * both removal paths look up mSelectMap with it.
     */
    private SelectMapKeyBuilder mMapKeyBuilder = sDefaultBuilder;
    /**
     * Key-to-item index of the picks, kept in step with mSelectItems by every add, remove and
     * clear.
     */
    private Map<Object, ContactItem> mSelectMap = new HashMap<Object, ContactItem>();
    /**
     * Display order of the picks; the adapter is bound to this same list object, so the strip
     * reads it directly after each notify.
     */
    private List<ContactItem> mSelectItems = new LinkedList<ContactItem>();

    private ContactAdapter mSelectAdapter = new ContactAdapter();
    private int mSelectSence = 0;
    private int mMaxCountLimit = 4;

    private int mOkBtnTitleResId = R.string.common_ok;
    private int mOkBtnCountTitleResId = R.string.common_ok_count;
    /**
     * When true the confirm button stays enabled even with nothing picked.
     */
    private boolean isConfirmBtnAlwaysEnable = false;
    
    public CommonMultiContactSelectHListView(Context context) {
        this(context, null);
    }

    public CommonMultiContactSelectHListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Inflates the strip layout into this view itself, so the findViewById calls below can
        // find the button and the list.
        LayoutInflater.from(context).inflate(R.layout.common_muti_contact_select_h_list_view_layout, this);

        mSelectButtonOk = (TextView) findViewById(R.id.select_btn_ok);
        mHListView = (RecyclerView) findViewById(R.id.h_list_view);

        // The confirm button passes no data to the callback; the selection is available from
        // getSelectedList.
        mSelectButtonOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMultiViewSelectedDone();
                }
            }
        });

        initHListView(context);
    }

    private void initHListView(final Context context) {
        // Horizontal layout manager that supplies the children's sizes: views without typed params
        // become square avatar-sized cells with a right gap, while department chips keep their
        // content width.
        mHListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                RecyclerView.LayoutParams origin = super.generateDefaultLayoutParams();
                origin.height = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                origin.width = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                origin.rightMargin = WwUtil.getDimen(R.dimen.common_multi_select_item_padding);
                return origin;
            }

            @Override
            public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
                // Params arriving as TypedLayoutParams of type Department (set by the adapter when
                // it creates a department view) get width WRAP_CONTENT and avatar height; any
                // other params keep what the superclass built from them.
                RecyclerView.LayoutParams origin = lp == null ? generateDefaultLayoutParams() : super.generateLayoutParams(lp);
                if (lp != null && lp instanceof TypedLayoutParams) {
                    @ViewHolderType int type = ((TypedLayoutParams) lp).holderType;
                    if (type == ViewHolderType.Department) {
                        origin.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        origin.height = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                        origin.rightMargin = WwUtil.getDimen(R.dimen.common_multi_select_item_padding);
                    }
                }
                return origin;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // 布局时的越界异常只记录，不抛出
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    WwLog.e(TAG, "err=" + e.getMessage());
                }
            }
        });
        mHListView.setAdapter(mSelectAdapter);
        mSelectAdapter.setSimpleOnItemClickListener(new ContactAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(int index, View view) {
                // A negative index is ignored so mSelectItems.get is never called with it.
                if (index < 0)
                    return;
                final ContactItem item = mSelectItems.get(index);
                // The callback is told before removal, while the item is still in the selection.
                if (mCallback != null) {
                    mCallback.onMultiSelectViewItemRemoved(item);
                }
                removeContact(item);
            }
        });
        // Every kind of adapter notification lands here, so any add, remove or clear refreshes the
        // count and the confirm button; changes made through setConfirmBtnText or
        // setConfirmBtnAlwaysEnable show only after the next notification.
        mSelectAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateOkBtnStatus();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateOkBtnStatus();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateOkBtnStatus();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateOkBtnStatus();
            }

            private void updateOkBtnStatus() {
                WwLog.v(TAG, "updateOkBtnStatus data count: ", mSelectItems.size(), "view count:", mSelectAdapter.getItemCount());

                // Example: with 3 picks the button is enabled and its text is
                // mOkBtnCountTitleResId formatted with 3; with 0 it shows mOkBtnTitleResId and is
                // disabled unless isConfirmBtnAlwaysEnable is set.
                int size = mSelectItems.size();

                if (null != mCallback) {
                    mCallback.onMultiSelectCountChanged(size);
                }
                if (isConfirmBtnAlwaysEnable) {
                    mSelectButtonOk.setEnabled(true);
                } else {
                    mSelectButtonOk.setEnabled(size > 0);
                }

                String okText = WwUtil.getString(mOkBtnTitleResId);
                if (size > 0) {
                    okText = WwUtil.getString(mOkBtnCountTitleResId, new Object[]{Integer.valueOf(size)});
                }
                mSelectButtonOk.setText(okText);
            }
        });
    }

    @Override
    public void addContact(final ContactItem contact, boolean byForce) {
        // In scenes 104 and 107 a contact already picked is dropped at once; otherwise its
        // unformatted number is searched for as a user, and the result is added later from the
        // callback.
        if (shouldSearchUserByMobileNumber()) {
            if (containsItem(contact)) {
                return;
            }

            Application
                    .getInstance()
                    .GetProfileManager()
                    .GetCurrentProfile()
                    .getServiceManager()
                    .GetDepartmentService()
                    .SearchUserByMobileNumber(contact.getUnformatPhone(), 1, new IGetUserByIdCallback() {

                        @Override
                        public void onResult(int errCode, User[] users) {
                            // On an error or an empty result the original contact is added
                            // unchanged.
                            if (errCode != 0 || users == null || users.length <= 0) {
                                addContactInternal(contact);
                                return;
                            }

                            // Only the first non-null user is added, wrapped as a type 1 item; if
                            // every entry is null nothing is added. addContactList filters again
                            // here, so the item is checked against the selection as it stands when
                            // the search returns.
                            for (User user : users) {
                                if (user == null) {
                                    continue;
                                }
                                ContactItem item = new ContactItem(1, user, false);
                                addContactInternal(item);
                                break;
                            }
                        }
                    });
        } else {
            addContactInternal(contact);
        }
    }

    @Override
    public void setConfirmBtnAlwaysEnable(boolean confirmBtnAlwaysEnable) {
        this.isConfirmBtnAlwaysEnable = confirmBtnAlwaysEnable;
    }
    
    private void addContactInternal(ContactItem item) {
        // Wraps one item in a list so single adds share the filter, map update and insert
        // notification of addContactList.
        List<ContactItem> items = new ArrayList<ContactItem>(1);
        items.add(item);
        addContactList(items);
    }

    private boolean shouldSearchUserByMobileNumber() {
        int sence = mSelectSence;
        // The same two scenes also select the phone-number key builder in setSelectSence.
        return sence == 104
                || sence == 107;

    }

    @Override
    public void addContactList(List<ContactItem> itemList) {
        // Drops items whose key is already selected; a null list comes back null and ends the call
        // here.
        itemList = filter(itemList);
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        // New items are appended, so they occupy indices start to start+count-1. Example: 2 picks
        // plus 3 new items gives start 2 and count 3, and the strip then scrolls to index 4.
        int start = mSelectItems.size();
        mSelectItems.addAll(itemList);
        mSelectMap.putAll(SelectMapKeyBuilder.map(mMapKeyBuilder, itemList));
        notifyItemRangeInserted(start, itemList.size());
    }

    @Override
    public void clearContact() {
        mSelectItems.clear();
        mSelectMap.clear();

        // The adapter is rebound and fully refreshed, which also drives the observer to report a
        // count of 0.
        mSelectAdapter.bindData(mSelectItems);
        mSelectAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list and leaves the caller's list untouched, omitting each item that
     * containsItem reports as selected.
     */
    private List<ContactItem> filter(List<ContactItem> itemList) {
        if (itemList == null) {
            return null;
        }
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        for (ContactItem item : itemList) {
            if (containsItem(item)) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public boolean containsItem(ContactItem item) {
        // A key match under the current builder is enough; the stored item need not be the same
        // object.
        return mSelectMap.containsKey(mMapKeyBuilder.build(item));
    }

    private void notifyItemRangeInserted(int start, int count) {
        // 更新绑定数据源
        mSelectAdapter.bindData(mSelectItems);

        // 通知插入
        final int insertedIndex = mSelectItems.size() - 1;
        // The rebind just before keeps the adapter's count in step with the range it is told
        // about; insertedIndex is the new last position, where the strip scrolls so the latest
        // pick is visible.
        mSelectAdapter.notifyItemRangeInserted(start, count);

        // 滚动选项
        mHListView.scrollToPosition(insertedIndex);
    }

    @Override
    public void removeContact(ContactItem item) {
        // Looks up the stored instance for the item's key, because the caller may pass a different
        // object with the same key, and indexOf and remove on the list go by equals.
        Object key = mMapKeyBuilder.build(item);
        if (key != null) {
            ContactItem relativeItem = mSelectMap.get(key);
            if (relativeItem != null) {
                item = relativeItem;
            }
        }

        int indexOfItem = mSelectItems.indexOf(item);
        mSelectItems.remove(item);
        mSelectMap.remove(key);

        mSelectAdapter.bindData(mSelectItems);

        // A single-item removal animation is used only when the item was found and picks remain;
        // otherwise the adapter is fully refreshed. Example: removing the only pick empties the
        // list, so notifyDataSetChanged runs.
        boolean rangeValid = (indexOfItem >= 0) && !mSelectItems.isEmpty();
        if (!rangeValid) {
            mSelectAdapter.notifyDataSetChanged();
        } else {
            mSelectAdapter.notifyItemRemoved(indexOfItem);
        }
    }

    @Override
    public void removeContactList(List<ContactItem> itemList) {
        // 寻找范围，以便动画支持
        List<RangeCompat<Integer>> rangeList = new ArrayList<RangeCompat<Integer>>();
        // Indices are taken before anything is removed, so every range refers to positions as the
        // adapter last saw them.
        for (ContactItem item : itemList) {
            // 寻找下标
            ContactItem relativeItem = item == null ? null : mSelectMap.get(mMapKeyBuilder.build(item));
            int indexOfItem = mSelectItems.indexOf(relativeItem != null ? relativeItem : item);
            if (indexOfItem < 0) {
                continue;
            }
            int nextIndex = indexOfItem + 1;
            int prevIndex = indexOfItem - 1;

            // 寻找是否存在可以扩展的range
            // 这样在动画期间看起来就是列表一下子全部删除了
            boolean extended = false;
            for (RangeCompat<Integer> range : rangeList) {
                // Example: indices 2, 3 and 5, found in that order, give ranges [2,3] and [5,5],
                // because 3 touches 2 but 5 touches neither.
                if (range.contains(prevIndex) || range.contains(indexOfItem) || range.contains(nextIndex)) {
                    range.extendSelf(indexOfItem);
                    extended = true;
                    break;
                }
            }

            // 没有已有range能扩展，创建新的range
            if (!extended) {
                rangeList.add(RangeCompat.create(indexOfItem, indexOfItem));
            }
        }

        // Items are removed both by equals and by the stored instance for each key, so a caller's
        // copy with the same key also removes the picked object; null items skip the map step.
        mSelectItems.removeAll(itemList);
        for (ContactItem item : itemList) {
            if (item == null) {
                continue;
            }
            ContactItem relativeItem = mSelectMap.remove(mMapKeyBuilder.build(item));
            if (relativeItem != null) {
                mSelectItems.remove(relativeItem);
            }
        }

        mSelectAdapter.bindData(mSelectItems);

        // Ranged notifications are sent only if some item was found and picks remain; otherwise
        // the adapter gets a full refresh.
        boolean rangeRemove = !rangeList.isEmpty() && !mSelectItems.isEmpty();

        if (!rangeRemove) {

            mSelectAdapter.notifyDataSetChanged();
        } else {
            // From the highest position down, so earlier reports do not shift later ones.
            Collections.sort(rangeList, new Comparator<RangeCompat<Integer>>() {
                @Override
                public int compare(RangeCompat<Integer> a, RangeCompat<Integer> b) {
                    return b.getLower().compareTo(a.getLower());
                }
            });
            for (RangeCompat<Integer> range : rangeList) {
                int start = range.getLower();
                // Each range is reported as its lower bound plus its length: [2,3] becomes a
                // removal of 2 items at position 2.
                mSelectAdapter.notifyItemRangeRemoved(start, range.getUpper() - start + 1);
            }
        }
    }

    @Override
    public void setMaxCountLimit(int maxCount) {
        this.mMaxCountLimit = maxCount;
    }

    @Override
    public void setConfirmBtnText(int okBtnTitleResId, int okBtnCountTitleResId) {
        this.mOkBtnTitleResId = okBtnTitleResId;
        this.mOkBtnCountTitleResId = okBtnCountTitleResId;
    }

    @Override
    public void setConfirmBtnBg(int bgResId) {
        mSelectButtonOk.setBackgroundResource(bgResId);
    }

    @Override
    public void setSelectSence(int sence) {
        // Switching the scene also switches the key builder; keys already in mSelectMap are not
        // rebuilt, so the scene is set before picks are added.
        this.mSelectSence = sence;
        if (shouldSearchUserByMobileNumber()) {
            mMapKeyBuilder = sPhoneAsKeyBuilder;
        } else {
            mMapKeyBuilder = sDefaultBuilder;
        }
    }

    @Override
    public void setMultiSelectCallback(IMultiSelectItemCallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public List<ContactItem> getSelectedList() {
        // Returns a copy, so callers can change it without touching the strip's data.
        return new ArrayList<ContactItem>(mSelectItems);
    }

    /**
     * Strategy for the key under which a pick is stored in mSelectMap.
     */
    static abstract class SelectMapKeyBuilder {
        public abstract Object build(ContactItem item);

        public static Map<Object, ContactItem> map(SelectMapKeyBuilder builder, List<ContactItem> items) {
            // A null list gives null and null items are skipped; when two items have equal keys
            // only the later one is kept.
            if (items == null) {
                return null;
            }
            Map<Object, ContactItem> map = new HashMap<Object, ContactItem>();
            for (ContactItem item : items) {
                if (item == null) {
                    continue;
                }
                map.put(builder.build(item), item);
            }
            return map;
        }
    }

    static SelectMapKeyBuilder sDefaultBuilder = new SelectMapKeyBuilder() {
        @Override
        public Object build(ContactItem item) {
            // Keys by hashCode, so two items count as the same pick when their hash codes are
            // equal.
            return Integer.valueOf(item.hashCode());
        }
    };

    static SelectMapKeyBuilder sPhoneAsKeyBuilder = new SelectMapKeyBuilder() {
        @Override
        public Object build(ContactItem item) {
            // Keys by the phone number stripped of formatting and of the prefix that
            // removeMobileNumberPrefix removes, so the same number written in different forms is
            // one pick.
            return PhoneUtil.removeMobileNumberPrefix(PhoneUtil.unformatPhoneNumber(item.getPhone()));
        }
    };
}
