/*
 * Shows a horizontal, scrollable row of approver avatars followed by an add button, and reports
 * additions and removals to a listener. init inflates the layout, loads default sizes into mData
 * and wires a RecyclerView to the inner adapter, which holds the same list object as mList.
 * setUser rebuilds that list, and the click handler edits it in place. config overwrites mData,
 * and each ViewHolder reads mData when it is created, so sizes and the name flag set by config
 * only reach holders built afterwards.
 */
package com.tencent.wework.enterprise.apply.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.recyclerview.BaseRecyclerViewAdapter;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class ApproverListView extends FrameLayout implements RecyclerViewItemEventListener {
    private static final String LOG_TAG = "ApproverListView";

    private RecyclerView mRecyclerView = null;
    private ApproverListAdapter mAdapter = null;

    /**
     * Rows in display order. The adapter keeps this same list object, so a position from a click
     * callback indexes it directly.
     */
    private List<Item> mList = null;

    /**
     * Effective settings: resource sizes loaded by init, replaced field by field when config is
     * called.
     */
    private Data mData = new Data();

    private ApproverListViewListener mListener = null;

    public ApproverListView(@NonNull Context context) {
        super(context);
        init();
    }

    public ApproverListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApproverListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Replaces every row with up to maxCount person rows, then adds an add button only while the
     * input is shorter than maxCount. With maxCount 10, 3 users give 3 persons plus the add
     * button, while 10 or 12 users give 10 persons and no button; null gives the add button alone.
     */
    public void setUser(List<UserWrapper> usersList) {
        if (null == mList) {
            mList = new ArrayList<Item>();
        }

        mList.clear();

        if (null != usersList) {
            for (int i = 0; i < usersList.size() && i < mData.maxCount; ++i) {
                mList.add(new ItemPerson(usersList.get(i)));
            }

            if (usersList.size() < mData.maxCount) {
                mList.add(new ItemAddBtn());
            }
        } else {
            mList.add(new ItemAddBtn());
        }

        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Copies every field of param, sizes included, so a Param whose size fields are left at 0
     * replaces the resource sizes from init with 0. A null param changes nothing, and holders
     * already created keep the sizes they were built with.
     */
    public void config(Param param) {
        if (null != param) {
            mData.maxCount = param.maxCount;
            mData.isUserNameDisplay = param.isUserNameDisplay;
            mData.itemViewWidth = param.itemViewWidth;
            mData.avatarWidth = param.avatarWidth;
            mData.avatarHeight = param.avatarHeight;
            mData.closeBtnWidth = param.closeBtnWidth;
            mData.closeBtnHeight = param.closeBtnHeight;
        }
    }

    public void setListener(ApproverListViewListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_approver_list, this);

        // Pixel defaults for item, avatar and close-button sizes, used until config overwrites
        // them.
        mData.itemViewWidth = getContext().getResources().getDimensionPixelSize(R.dimen.approver_list_view_item_view_width);
        mData.avatarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.approver_list_view_item_view_avatar_width);
        mData.avatarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.approver_list_view_item_view_avatar_height);
        mData.closeBtnWidth = getContext().getResources().getDimensionPixelSize(R.dimen.approver_list_view_item_view_close_btn_width);
        mData.closeBtnHeight = getContext().getResources().getDimensionPixelSize(R.dimen.approver_list_view_item_view_close_btn_height);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter content
        // changes.
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(lm);

        mAdapter = new ApproverListAdapter();
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Starts the row with only the add button, so approvers can be picked before any setUser
        // call.
        setUser(null);
    }

    @Override
    public void onItemClick(int position, View itemView, View childView) {
        switch (mList.get(position).type) {
            case Item.TYPE_ADD_BTN: {
                // Opens contact selection. A non-empty result is passed to setUser with the picked
                // contacts only, so earlier person rows are replaced rather than extended.
                WwUtil.startActivitySafely(SelectFactory.obtainIntent(getContext(), new SelectFactory.Param(), new SelectFactory.IOnSelectResult() {
                    @Override
                    public void onSelectReulst(boolean isCancel, ContactItem[] items) {
                        // A cancel, a null array or an empty pick leaves both the row and the
                        // listener untouched.
                        if (isCancel || null == items || items.length < 1) {
                            return;
                        }

                        User[] users = new User[items.length];
                        List<UserWrapper> list = new ArrayList<UserWrapper>();
                        for (int i = 0; i < items.length; ++i) {
                            users[i] = items[i].getUser();

                            // Picked users always get a close button and no cover.
                            list.add(new UserWrapper(users[i], true, false));
                        }

                        setUser(list);

                        if (null != mListener) {
                            mListener.onUserAdded(users);
                        }
                    }
                }));

                break;
            }


            case Item.TYPE_PERSON: {
                // Only a click whose view id is close_btn removes the person; other clicks on a
                // person row do nothing.
                switch (itemView.getId()) {
                    case R.id.close_btn:
                        // The listener is told while the item is still at this position in mList,
                        // before it is removed.
                        if (null != mListener) {
                            ItemPerson item = (ItemPerson) mList.get(position);
                            mListener.onUserDeleted(item.user.user);
                        }

                        mList.remove(position);
                        mAdapter.setData(mList);
                        mAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }

                break;
            }

            default:
                break;
        }
    }


    @Override
    public boolean onItemLongClick(int position, View itemView, View childView) {
        return false;
    }

    /**
     * Has a private constructor so that only this view creates its settings holder; it adds no
     * fields to Param.
     */
    class Data extends Param {
        private Data() {}
    }

    /**
     * Settings a caller passes to config. maxCount caps the person rows, and the size fields are
     * pixel values that replace the resource defaults.
     */
    public static class Param {
        public int maxCount = 10;
        public boolean isUserNameDisplay = false;
        public int itemViewWidth = 0;
        public int avatarWidth = 0;
        public int avatarHeight = 0;
        public int closeBtnWidth = 0;
        public int closeBtnHeight = 0;
    }

    /**
     * Per-person entry for setUser; hasCloseBtn decides whether that avatar shows its close
     * button.
     */
    public static class UserWrapper {
        public User user = null;
        public boolean hasCloseBtn = true;
        public boolean hasCover = false;

        public UserWrapper(User user, boolean hasCloseBtn, boolean hasCover) {
            this.user = user;
            this.hasCloseBtn = hasCloseBtn;
            this.hasCover = hasCover;
        }
    }

    class ApproverListAdapter extends BaseRecyclerViewAdapter {
        private List<Item> mAdapterData = null;

        private ApproverListAdapter() {}

        @Override
        public int getItemViewType(int position) {
            // The item's type constant also serves as the view type, which onCreateViewHolder and
            // the ViewHolder constructor both switch on.
            return mAdapterData.get(position).type;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = null;

            switch (viewType) {
                case Item.TYPE_DIV: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_approver_list_item_view_div, parent, false);
                    break;
                }

                case Item.TYPE_PERSON: {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_approver_list_item_view_person, parent, false);
                    break;
                }

                case Item.TYPE_ADD_BTN: {
                    // The add button reuses the person layout; the ViewHolder then hides its name
                    // and close button and swaps in the add icon.
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_approver_list_item_view_person, parent, false);
                    break;
                }
            }

            return new ViewHolder(v, this, viewType);
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.setData(mAdapterData.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 before any data has been set.
            return (null == mAdapterData) ? 0 : mAdapterData.size();
        }

        public void setData(List<Item> data) {
            mAdapterData = data;
        }
    }

    /**
     * Sizes every part from mData once, at creation, and binds per-position data through setData.
     */
    class ViewHolder extends BaseViewHolder {
        public ViewHolder(View v, BaseRecyclerViewAdapter adapter, int viewType) {
            super(v, adapter);

            switch (viewType) {
                case Item.TYPE_DIV: {
                    break;
                }

                case Item.TYPE_PERSON: {
                    installView(R.id.name);
                    installView(R.id.avatar);
                    installView(R.id.close_btn);

                    if (mData.isUserNameDisplay) {
                        getView(R.id.name).setVisibility(VISIBLE);
                    } else {
                        getView(R.id.name).setVisibility(GONE);
                    }

                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    // Sets the whole item's width for person rows; add-button rows keep the width
                    // from their layout.
                    layoutParams.width = mData.itemViewWidth;
                    v.setLayoutParams(layoutParams);

                    PhotoImageView pv = (PhotoImageView) getView(R.id.avatar);
                    try {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pv.getLayoutParams();
                        lp.width = mData.avatarWidth;
                        lp.height = mData.avatarHeight;
                        // The avatar's top margin is half the close button's height, and the
                        // button gets negative top and right margins of half its height and width.
                        // With closeBtnHeight 20 and closeBtnWidth 16 these are 10, -10 and -8.
                        lp.topMargin = mData.closeBtnHeight / 2;
                        pv.setLayoutParams(lp);
                    } catch (Throwable e) {
                        WwLog.e(LOG_TAG, "layoutParams cast failure!!!!", e);
                    }

                    View closeBtnView = getView(R.id.close_btn);
                    try {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeBtnView.getLayoutParams();
                        lp.width = mData.closeBtnWidth;
                        lp.height = mData.closeBtnHeight;
                        lp.topMargin = -mData.closeBtnHeight / 2;
                        lp.rightMargin = -mData.closeBtnWidth / 2;
                        closeBtnView.setLayoutParams(lp);
                    } catch (Throwable e) {
                        WwLog.e(LOG_TAG, "layoutParams cast failure!!!!", e);
                    }

                    break;
                }

                case Item.TYPE_ADD_BTN: {
                    installView(R.id.name);
                    installView(R.id.avatar);
                    installView(R.id.close_btn);

                    getView(R.id.close_btn).setVisibility(GONE);
                    getView(R.id.name).setVisibility(GONE);

                    PhotoImageView pv = (PhotoImageView) getView(R.id.avatar);
                    pv.setImageResource(R.drawable.expression_panel_add_icon);

                    try {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pv.getLayoutParams();
                        lp.width = mData.avatarWidth;
                        lp.height = mData.avatarHeight;
                        // Uses the same avatar size and top offset as person rows, so the add icon
                        // lines up with the avatars.
                        lp.topMargin = mData.closeBtnHeight / 2;
                        pv.setLayoutParams(lp);
                    } catch (Throwable e) {
                        WwLog.e(LOG_TAG, "layoutParams cast failure!!!!", e);
                    }

                    break;
                }
            }
        }

        public void setData(Item item) {
            // Only person rows bind per-item data; divider and add-button rows are fully set up in
            // the constructor.
            switch (item.type) {
                case Item.TYPE_DIV: {

                    break;
                }

                case Item.TYPE_PERSON: {
                    setData((ItemPerson) item);
                    break;
                }

                case Item.TYPE_ADD_BTN: {
                    break;
                }
            }
        }

        private void setData(ItemPerson item) {
            TextView nameView = (TextView) getView(R.id.name);
            // The name text is set even when isUserNameDisplay has hidden the name view.
            nameView.setText(item.user.user.getDisplayName());

            PhotoImageView avatarView = (PhotoImageView) getView(R.id.avatar);
            avatarView.setContact(item.user.user.getHeadUrl());

            if (item.user.hasCloseBtn) {
                getView(R.id.close_btn).setVisibility(VISIBLE);
            } else {
                getView(R.id.close_btn).setVisibility(GONE);
            }
        }
    }

    /**
     * Row model. Its type picks the layout and the binding path, using the constants below.
     */
    abstract class Item {
        public static final int TYPE_DIV =      0;
        public static final int TYPE_PERSON =   1;
        public static final int TYPE_ADD_BTN =  2;

        public int type = 0;

        public Item(int type) {
            this.type = type;
        }
    }

    class ItemDiv extends Item {
        public ItemDiv() {
            super(Item.TYPE_DIV);
        }
    }

    class ItemPerson extends Item {
        UserWrapper user = null;

        public ItemPerson(UserWrapper user) {
            super(Item.TYPE_PERSON);

            this.user = user;
        }
    }

    class ItemAddBtn extends Item {
        public ItemAddBtn() {
            super(Item.TYPE_ADD_BTN);
        }
    }

    /**
     * onUserAdded receives the contacts just picked, and onUserDeleted receives the user whose
     * close button was clicked.
     */
    public interface ApproverListViewListener {
        void onUserAdded(User[] users);
        void onUserDeleted(User user);
    }
}
