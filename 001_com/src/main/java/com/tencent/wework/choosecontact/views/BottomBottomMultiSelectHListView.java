/*
 * Keeps a bottom bar showing the items chosen so far in a horizontal RecyclerView, along with two
 * confirm buttons, an optional title row and a tappable tips label that acts as a checkbox. The
 * selection is held twice: mSelectItems keeps the display order, and mSelectMap maps each item's
 * key (the union id by default) to the stored instance, so duplicate checks and removals match by
 * key rather than by object identity. Every add or remove updates both stores, rebinds the adapter
 * and then posts either a precise or a full notification. The registered data observer answers
 * each of these notifications with updateViewState, which refreshes the button states and texts
 * and the visibility of the wrap and the tips, and reports the count to the callback. Tapping an
 * item in the list removes it unless the interrupt listener vetoes the tap.
 */
package com.tencent.wework.choosecontact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.RangeCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.choosecontact.api.IBottomMultiSelectView;
import com.tencent.wework.choosecontact.api.ICommonChooseItemData;
import com.tencent.wework.choosecontact.api.IMultiSelectCallback;
import com.tencent.wework.choosecontact.api.IOnInterruptItemClickListener;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.view.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 带标题的横向选择列表，外部添加时添加的值可以放到listView上
 */
public class BottomBottomMultiSelectHListView extends RelativeLayout implements IBottomMultiSelectView<ICommonChooseItemData> {
    private static final String TAG = "BottomBottomMultiSelectHListView";

    /**
     * Two different objects with the same union id count as one selection, because only the key is
     * compared.
     */
    static SelectMapKeyBuilder sDefaultBuilder = new SelectMapKeyBuilder() {
        @Override
        public Object build(ICommonChooseItemData obj) {
            return obj.getUnionId();
        }
    };

    /**
     * 底部联系人列表
     */
    protected RecyclerView mHListView;
    /**
     * Every map lookup goes through this builder, so keys built for containsItem and removal must
     * match the keys built when items were inserted.
     */
    private SelectMapKeyBuilder mMapKeyBuilder = sDefaultBuilder;
    /**
     * 已选数据的映射
     */
    private Map<Object, ICommonChooseItemData> mSelectMap = new HashMap<>();
    /**
     * 横向选择的数据列表
     */
    private List<ICommonChooseItemData> mSelectItems = new LinkedList<ICommonChooseItemData>();
    /**
     * 横向选择列表的适配器
     */
    private ContactAdapter mSelectAdapter = new ContactAdapter();

    /**
     * 最大选择数
     */
    private int mMaxCountLimit = 4;

    /**
     * 主确定按钮
     */
    protected TextView mSelectButtonOk;
    /**
     * 第二行确定按钮
     */
    protected TextView mSubSelectButtonOk;
    /**
     * 设置确定按钮的显示
     */
    private int mOkBtnTitleResId = R.string.common_ok;
    /**
     * 确定按钮拼接选择数
     */
    private int mOkBtnCountTitleResId = R.string.common_ok_count;
    /**
     * 多选callback
     */
    protected IMultiSelectCallback mCallback;
    /**
     * 回调监听保留将要点击的条目
     */
    private IOnInterruptItemClickListener onInterruptItemClickListener;
    protected Context mContext;

    protected ImageView mBottomCheckboxView;

    protected View mBottomWrap;

    /**
     * Flipped by taps on the tips label; it only drives that label's selected state.
     */
    private boolean mCheckBoxSelected = false;

    /**
     * When true, the bottom wrap is shown and the main confirm button is hidden (see
     * isMainOkBtnVisible), leaving the second-row button in use.
     */
    private boolean mBottomWrapVisible = false;
    /**
     * When false, the tips container becomes INVISIBLE rather than GONE, so it still takes up its
     * layout space.
     */
    private boolean mBottomNotifyTipsShow = true;
    protected View mBottomTipsContainer;

    protected TextView mBottomTipsLabelTv;

    protected View mBottomTitle;

    protected TextView mBottomTitleInfo;

    protected TextView mBottomTitleSub;

    /**
     * Forwarded to the adapter by setViewType.
     */
    private int mListViewType = 0;

    /**
     * One listener serves both confirm buttons and the tips label and dispatches by view id; both
     * confirm buttons end in the same callback method.
     */
    private View.OnClickListener mOkBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.select_btn_ok) {//底部确定按钮,主按钮
                onMainOkBtnClicked();
            } else if (v.getId() == R.id.sub_select_btn_ok) {//底部确定按钮,第二行按钮
                onSubOkBtnClicked();
            } else if (v.getId() == R.id.bottom_tips_label) {
                onCheckboxClicked();
            }
        }
    };

    /**
     * When true, the confirm buttons stay enabled even when nothing is selected.
     */
    private boolean isConfirmBtnAlwaysEnable = false;

    /**
     * The order of the three calls matters: bindView looks up views that exist only after
     * inflation, and initView uses the bound views.
     */
    public BottomBottomMultiSelectHListView(Context context) {
        super(context);
        mContext = context;
        initLayout();
        bindView();
        initView();
    }

    public BottomBottomMultiSelectHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout();
        bindView();
        initView();
    }

    private void initView() {
        initHListView(mContext);
        updateViewState();
        // Passing null hides the whole title row until a caller sets a non-empty title.
        setTopTitleInfo(null, null);
    }

    /**
     * Runs after every adapter notification and after each visibility setter. Both button updates
     * report the count, so the callback receives onMultiSelectCountChanged twice on each refresh.
     */
    private void updateViewState() {
        updateOkBtnStatus();
        updateSubOkBtnStatus();
        updateBottomWrapStatus();
        updateBottomInviteNotifyShow();
    }

    private void updateBottomInviteNotifyShow() {
        if (mBottomTipsContainer == null) {
            return;
        }
        if (mBottomNotifyTipsShow) mBottomTipsContainer.setVisibility(View.VISIBLE);
        else mBottomTipsContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Inflates into this view as the root. An overriding layout must still contain the ids that
     * bindView uses, because bindView calls setOnClickListener on those views without null checks.
     */
    protected void initLayout() {
        LayoutInflater.from(mContext).inflate(R.layout.bottom_multi_contact_choose_h_list_view_layout, this);
    }

    protected void bindView() {
        mSelectButtonOk = (TextView) findViewById(R.id.select_btn_ok);
        mHListView = (RecyclerView) findViewById(R.id.h_list_view);

        mBottomWrap = findViewById(R.id.bottom_wrap);
        mBottomTitle = findViewById(R.id.bottom_title);
        mBottomTitleInfo = (TextView) findViewById(R.id.bottom_title_info);
        mBottomTitleSub = (TextView) findViewById(R.id.bottom_title_sub_info);

        mSubSelectButtonOk = (TextView) findViewById(R.id.sub_select_btn_ok);
        mBottomTipsLabelTv = (TextView) findViewById(R.id.bottom_tips_label);

        mSelectButtonOk.setOnClickListener(mOkBtnClickListener);
        mSubSelectButtonOk.setOnClickListener(mOkBtnClickListener);
        mBottomTipsLabelTv.setOnClickListener(mOkBtnClickListener);

        mBottomTipsContainer = findViewById(R.id.bottom_left_content);
    }

    /**
     * Toggles the flag and refreshes only the label's selected state and the wrap visibility, not
     * the buttons.
     */
    private void onCheckboxClicked() {
        mCheckBoxSelected = !mCheckBoxSelected;
        updateBottomWrapStatus();
    }

    private void onMainOkBtnClicked() {
        if (mCallback != null) {
            mCallback.onMultiViewSelectedDone();
        }
    }

    private void onSubOkBtnClicked() {
        if (mCallback != null) {
            mCallback.onMultiViewSelectedDone();
        }
    }

    /**
     * Default item params are squares of the avatar size with a right margin that spaces items
     * along the horizontal list.
     */
    protected void initHListView(Context context) {
        mHListView.setLayoutManager(new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                final RecyclerView.LayoutParams lp = super.generateDefaultLayoutParams();
                lp.height = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                lp.width = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                lp.rightMargin = WwUtil.getDimen(R.dimen.common_multi_select_item_padding);
                return lp;
            }

            @Override
            public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
                RecyclerView.LayoutParams lp;
                if (p == null) {
                    lp = generateDefaultLayoutParams();
                } else {
                    lp = super.generateLayoutParams(p);
                }
                // Items whose params are TypedLayoutParams with holderType 1 get wrap-content
                // width but keep the avatar height and margin, so they can be wider than the
                // square items.
                if (p != null && (p instanceof TypedLayoutParams)) {
                    if (((TypedLayoutParams) p).holderType == 1) {
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.height = WwUtil.getDimen(R.dimen.common_multi_select_item_avata_size);
                        lp.rightMargin = WwUtil.getDimen(R.dimen.common_multi_select_item_padding);
                    }
                }
                return lp;

            }
        });
        mHListView.setAdapter(mSelectAdapter);
        mSelectAdapter.setSimpleOnItemClickListener(new ContactAdapter.SimpleOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Guards against a negative position, such as the adapter's no-position value,
                // before indexing mSelectItems.
                if (position < 0) {
                    return;
                }
                ICommonChooseItemData data = mSelectItems.get(position);
                if (onInterruptItemClickListener != null) {
                    if (onInterruptItemClickListener.shouldInterruptItemClick(data)) {
                        return;
                    }
                }
                // The callback hears about the removal before removeContact runs, so the item is
                // still in the selection while the callback handles it.
                if (mCallback != null) {
                    mCallback.onMultiSelectViewItemRemoved(data);
                }
                removeContact(data);
            }
        });
        // 横向列表数据变更监听器
        mSelectAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                updateViewState();
            }

            @Override
            public void onChanged() {
                super.onChanged();
                updateViewState();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                updateViewState();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateViewState();
            }
        });
    }

    /**
     * 更新确定按钮状态
     */
    private void updateOkBtnStatus() {
        Log.v(TAG, "updateOkBtnStatus data count: ", mSelectItems.size(), "view count:", mSelectAdapter.getItemCount());
        // The text comes from the count resource formatted with cnt when cnt > 0 and that resource
        // id is positive, otherwise from the plain title resource. For example, with 3 items and
        // the defaults it is common_ok_count formatted with 3. If neither resource yields a
        // non-empty string, the previous text is kept.
        final int cnt = mSelectItems.size();
        if ((null != mCallback)) {
            mCallback.onMultiSelectCountChanged(cnt);
        }
        if (this.isConfirmBtnAlwaysEnable) {
            mSelectButtonOk.setEnabled(true);
        } else {
            mSelectButtonOk.setEnabled(cnt > 0);
        }
        // The main button disappears whenever the bottom wrap is shown.
        mSelectButtonOk.setVisibility(this.isMainOkBtnVisible() ? View.VISIBLE : View.GONE);

        String strBtn = null;
        if (mOkBtnTitleResId > 0) {
            strBtn = WwUtil.getString(mOkBtnTitleResId);
        }

        if (cnt > 0) {
            if (mOkBtnCountTitleResId > 0) {
                strBtn = WwUtil.getString(mOkBtnCountTitleResId, cnt);
            }
        }

        if (!StringUtil.isNullOrEmpty(strBtn)) {
            mSelectButtonOk.setText(strBtn);
        }
    }

    private boolean isMainOkBtnVisible() {
        return !mBottomWrapVisible;
    }

    /**
     * 更新第二行确定按钮状态
     */
    private void updateSubOkBtnStatus() {
        Log.v(TAG, "updateSubOkBtnStatus data count: ", mSelectItems.size(), "view count:", mSelectAdapter.getItemCount());
        // Mirrors updateOkBtnStatus for the second-row button, except that this button's
        // visibility is never changed here.
        final int cnt = mSelectItems.size();
        if ((null != mCallback)) {
            mCallback.onMultiSelectCountChanged(cnt);
        }
        if (this.isConfirmBtnAlwaysEnable) {
            mSubSelectButtonOk.setEnabled(true);
        } else {
            mSubSelectButtonOk.setEnabled(cnt > 0);
        }

        String strBtn = null;
        if (mOkBtnTitleResId > 0) {
            strBtn = WwUtil.getString(mOkBtnTitleResId);
        }

        if (cnt > 0) {
            if (mOkBtnCountTitleResId > 0) {
                strBtn = WwUtil.getString(mOkBtnCountTitleResId, cnt);
            }
        }

        if (!StringUtil.isNullOrEmpty(strBtn)) {
            mSubSelectButtonOk.setText(strBtn);
        }
    }

    @Override
    public void clearContact() {
        // The full notification reaches the observer, which resets the buttons to their zero-count
        // state.
        mSelectItems.clear();
        mSelectMap.clear();
        mSelectAdapter.bindData(mSelectItems);
        mSelectAdapter.notifyDataSetChanged();
    }


    /**
     * 设置确定按钮显示文字
     *
     * @param okResId      无数据时 如"确定"
     * @param okCountResId 有数据时 "确定(0)" 前面拼接显示，括号中拼接
     */
    @Override
    public void setConfirmBtnText(int okResId, int okCountResId) {
        // Only stores the resource ids; the new text appears at the next refresh, which follows a
        // data change, a visibility setter or setConfirmBtnAlwaysEnable.
        mOkBtnTitleResId = okResId;
        mOkBtnCountTitleResId = okCountResId;
    }

    @Override
    public void setConfirmBtnBg(int resid) {
        mSelectButtonOk.setBackgroundResource(resid);
    }

    @Override
    public void setMultiSelectCallback(IMultiSelectCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置回调监听条目点击事件
     */
    @Override
    public void setOnInterruptItemClickListener(IOnInterruptItemClickListener onInterruptItemClickListener) {
        this.onInterruptItemClickListener = onInterruptItemClickListener;
    }


    @Override
    public List<ICommonChooseItemData> getSelectedList() {
        // Returns a fresh ArrayList in display order, so a caller changing the list does not
        // change the selection.
        return new ArrayList<ICommonChooseItemData>(mSelectItems);
    }


    /**
     * 添加联系人数据
     */
    @Override
    public void addContact(ICommonChooseItemData item, boolean notify) {
        addContactInternal(item);
    }

    @Override
    public void setConfirmBtnAlwaysEnable(boolean isConfirmBtnAlwaysEnable) {
        this.isConfirmBtnAlwaysEnable = isConfirmBtnAlwaysEnable;
        this.updateOkBtnStatus();
        this.updateSubOkBtnStatus();
    }

    private boolean addContactInternal(ICommonChooseItemData item) {
        // Wraps the single item in a list so single adds share the duplicate filtering and the
        // insert notification of addContactList.
        ArrayList<ICommonChooseItemData> list = new ArrayList<ICommonChooseItemData>(1);
        list.add(item);
        return addContactList(list);
    }

    @Override
    public boolean addContactList(List<ICommonChooseItemData> items) {
        // Returns false and notifies nothing when the input is null or every item's key is already
        // selected. New items are appended at the end, and start is read before addAll, so, for
        // example, adding 3 new items to 2 existing ones notifies an insert of 3 at position 2.
        List<ICommonChooseItemData> list = filter(items);
        if (list == null || list.isEmpty()) return false;
        int start = mSelectItems.size();
        mSelectItems.addAll(list);
        mSelectMap.putAll(SelectMapKeyBuilder.map(mMapKeyBuilder, list));
        notifyItemRangeInserted(start, list.size());
        return true;
    }

    /**
     * 过滤一些错误数据<br/>
     * 已存在
     */
    private List<ICommonChooseItemData> filter(List<ICommonChooseItemData> items) {
        if (items == null) return null;
        ArrayList<ICommonChooseItemData> list = new ArrayList<ICommonChooseItemData>();
        for (ICommonChooseItemData item : items) {
            if (containsItem(item)) continue;
            list.add(item);
        }
        return list;
    }

    @Override
    public boolean containsItem(ICommonChooseItemData item) {
        // The key is built with the current builder; the default builder dereferences the item, so
        // a null item is not accepted here.
        return mSelectMap.containsKey(mMapKeyBuilder.build(item));
    }


    /**
     * The adapter is rebound before notifying, and then the list scrolls to the last position so
     * the newest item is visible.
     */
    private void notifyItemRangeInserted(int start, int count) {
        mSelectAdapter.bindData(mSelectItems);
        mSelectAdapter.notifyItemRangeInserted(start, count);
        mHListView.scrollToPosition(mSelectItems.size() - 1);
    }

    /**
     * Resolves an item to the stored instance with the same key so indexOf finds it even when the
     * caller passes a different object; otherwise the given object is returned unchanged.
     */
    private ICommonChooseItemData storedItemOf(ICommonChooseItemData item) {
        if (item == null) return null;
        ICommonChooseItemData stored = mSelectMap.get(mMapKeyBuilder.build(item));
        return stored != null ? stored : item;
    }

    @Override
    public void removeContact(ICommonChooseItemData itemData) {
        // The key lookup swaps in the stored instance, and the index is read before removal. A
        // single-item removal is only animated when the item was found and items remain. For
        // example, removing the only item finds index 0 but leaves an empty list, so a full
        // notifyDataSetChanged is used instead.
        Object key = mMapKeyBuilder.build(itemData);
        if (key != null) {
            ICommonChooseItemData storedData = mSelectMap.get(key);
            if (storedData != null) {
                itemData = storedData;
            }
        }
        int index = mSelectItems.indexOf(itemData);
        mSelectItems.remove(itemData);
        mSelectMap.remove(key);
        mSelectAdapter.bindData(mSelectItems);
        if (index >= 0 && !mSelectItems.isEmpty()) {
            mSelectAdapter.notifyItemRemoved(index);
        } else {
            mSelectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeContactList(List<ICommonChooseItemData> itemDatas) {
        // Indices are taken from the list before anything is removed and grouped into ranges, so
        // the adapter gets range removals that match the old positions. For example, removing
        // positions 2, 4 and 3 in that order gives [2,2], then [4,4], and then 3 joins [2,2] as
        // its neighbour, making [2,3], while [4,4] stays a separate range.
        List<RangeCompat<Integer>> removedIndexList = new ArrayList<RangeCompat<Integer>>();
        for (ICommonChooseItemData itemData : itemDatas) {
            int index = mSelectItems.indexOf(storedItemOf(itemData));
            if (index < 0) continue;

            Integer next = index + 1, pre = index - 1;
            //添加连续的区间

            boolean merged = false;
            // The first range that contains the index or one of its neighbours takes it in; ranges
            // are not merged with each other afterwards.
            for (int i = 0, size = removedIndexList.size(); i < size; ++i) {
                RangeCompat<Integer> rangeCompat = removedIndexList.get(i);
                if (rangeCompat.contains(pre)
                        || rangeCompat.contains(index)
                        || rangeCompat.contains(next)) {
                    rangeCompat.extendSelf(index);
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                removedIndexList.add(RangeCompat.create(index, index));
            }
        }
        // Matching uses the given objects and, like removeContact, the stored instances found
        // by key.
        mSelectItems.removeAll(itemDatas);
        // Each key's entry leaves the map, and the stored instance found under it is also removed
        // from the list.
        for (ICommonChooseItemData itemData : itemDatas) {
            if (itemData == null) continue;
            ICommonChooseItemData storedData = mSelectMap.remove(mMapKeyBuilder.build(itemData));
            if (storedData != null) {
                mSelectItems.remove(storedData);
            }
        }
        mSelectAdapter.bindData(mSelectItems);

        // A full refresh is used when nothing matched or when the selection is now empty.
        if (removedIndexList.isEmpty() || mSelectItems.isEmpty()) {
            mSelectAdapter.notifyDataSetChanged();
        } else {
            // Ranges are reported from the highest position down, so earlier reports do not shift
            // later ones.
            Collections.sort(removedIndexList, new Comparator<RangeCompat<Integer>>() {
                @Override
                public int compare(RangeCompat<Integer> a, RangeCompat<Integer> b) {
                    return b.getLower().compareTo(a.getLower());
                }
            });
            for (RangeCompat<Integer> rangeObj : removedIndexList) {
                int lower = rangeObj.getLower();
                mSelectAdapter.notifyItemRangeRemoved(lower, rangeObj.getUpper() - lower + 1);
            }
        }
    }

    /**
     * 设置最大限制个数
     */
    @Override
    public void setMaxCountLimit(int max) {
        mMaxCountLimit = max;
    }

    @Override
    public void setCheckBoxSelected(boolean selected) {
        this.mCheckBoxSelected = selected;
        updateBottomWrapStatus();
    }

    @Override
    public boolean isCheckBoxSelected() {
        return mCheckBoxSelected;
    }

    @Override
    public void setBottomWrapVisible(boolean visible) {
        // Showing the wrap hides the main confirm button, so the whole view state is refreshed
        // rather than the wrap alone.
        this.mBottomWrapVisible = visible;
        updateViewState();
    }

    @Override
    public void setBottomNotifyTipVisible(boolean show) {
        // The tips container is switched between VISIBLE and INVISIBLE by the refresh.
        this.mBottomNotifyTipsShow = show;
        updateViewState();
    }

    private void updateBottomWrapStatus() {
        if (mBottomTipsLabelTv != null) {
            mBottomTipsLabelTv.setSelected(mCheckBoxSelected);
        }
        if (mBottomWrap != null) {
            mBottomWrap.setVisibility(mBottomWrapVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTopTitleInfo(CharSequence title, CharSequence subTitle) {
        // The title row is shown only for a non-empty title, and the subtitle only when both are
        // non-empty. For example, ("A", null) shows the title with the subtitle gone, and (null,
        // "B") hides the row.
        if (title != null && title.length() > 0) {
            mBottomTitle.setVisibility(VISIBLE);

            mBottomTitleInfo.setVisibility(View.VISIBLE);
            mBottomTitleInfo.setText(title);

            if (subTitle != null && subTitle.length() > 0) {
                mBottomTitleSub.setVisibility(VISIBLE);
                mBottomTitleSub.setText(subTitle);
            } else {
                mBottomTitleSub.setVisibility(View.GONE);
            }
        } else {
            mBottomTitle.setVisibility(GONE);
        }
    }

    @Override
    public void setViewType(int type) {
        mListViewType = type;
        if (mSelectAdapter != null) {
            mSelectAdapter.setViewType(mListViewType);
        }
    }

    @Override
    public int getViewType() {
        return mListViewType;
    }

    @Override
    public int indexOfItem(int type, List<ICommonChooseItemData> allItems, ICommonChooseItemData item) {
        return -1;
    }

    /**
     * Abstracts how an item is turned into its selection-map key.
     */
    abstract static class SelectMapKeyBuilder {
        public abstract Object build(ICommonChooseItemData obj);

        /**
         * Builds a key-to-item map that skips null items; a later item with the same key
         * overwrites an earlier one. It returns null for a null list, but addContactList only
         * calls it with a non-empty list.
         */
        public static Map<Object, ICommonChooseItemData> map(SelectMapKeyBuilder builder, List<ICommonChooseItemData> list) {
            if (list == null) return null;
            Map<Object, ICommonChooseItemData> map = new HashMap<Object, ICommonChooseItemData>();

            for (ICommonChooseItemData item : list) {
                if (item == null) continue;
                map.put(builder.build(item), item);
            }
            return map;
        }
    }

    public static final int ADD_CONTACT_NOT_FOUND = -1;
    public static final int ADD_CONTACT_IGNORE = -2;
}
