/*
 * Shows the members held in the calendar manager's permission list and lets the user add or remove
 * them. The list lives in WWCalendarManager as a comma-separated id string, and the adapter parses
 * it for display. Each add or remove builds a complete new id array from that string and sends it
 * through changeCalendarOpenList. On a success callback, updateList rereads the string and
 * switches between the list and the empty view. Adding goes through the contact selector started
 * for result, and removing starts from a long-press menu on a row.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.views.EmptyView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.qydisk.R;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;

public class CalendarPermissionMemberActivity extends SuperActivity {

    /**
     * Request code that ties the contact-selector result in onActivityResult back to onAdd.
     */
    public final static int REQUEST_ADD_PERMISSION_PERSON = 100;
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;
    @BindView(com.veltevio.wxwork.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private CalendarPermissionMemberAdapter mAdapter;

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The layout is installed here directly, so null is returned, and the views are bound
        // later in initView.
        setContentView(com.veltevio.wxwork.R.layout.activity_calendar_member);
        return null;
    }

    @Override
    public void initView() {
        // Binding must run first, because initTopBar and the list setup below use the bound views.
        ButterKnife.bind(this);

        initTopBar();

        // Rows are laid out full width with wrapped height unless the item view sets its own
        // layout params.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        mAdapter = new CalendarPermissionMemberAdapter(this);

        // A long-press on a row offers a single remove item, and choosing it removes just that
        // row's id.
        mAdapter.setActionListener(new CalendarPermissionMemberAdapter.ActionListener() {
            @Override
            public void onItemLongClick(final long vid) {
                QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(CalendarPermissionMemberActivity.this);
                builder.addItem(new QMUIDialogMenuItemView.TextItemView(CalendarPermissionMemberActivity.this, getString(com.veltevio.wxwork.R.string.common_remove)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleDeletePermissionList(new long[]{vid});
                    }
                }).create().show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // Shows the current members, or the empty view, as soon as the screen is built.
        updateList();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
    }


    private void initTopBar() {
        // 1: back button, 2: title, 8: right "add" button
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, com.veltevio.wxwork.R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, com.veltevio.wxwork.R.string.calendar_permission_spec_title);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, com.veltevio.wxwork.R.string.common_add);

        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View button, int buttonId) {
                switch (buttonId) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON1:
                        onAdd();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void onAdd() {
        // Passes every listed member id to the selector as fixedContacts; getItemId returns the
        // member id, not the position.
        long[] fixedList = new long[mAdapter.getItemCount()];
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            fixedList[i] = mAdapter.getItemId(i);
        }
        SelectFactory.Param param = new SelectFactory.Param();
        param.fixedContacts = fixedList;
        startActivityForResult(SelectFactory.obtainIntent(this, param), REQUEST_ADD_PERMISSION_PERSON);
    }

    public static Intent createIntent(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, CalendarPermissionMemberActivity.class);
        intent.putExtra("popupAnimation", false);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed selection from the add request is handled, so a cancelled selector
        // leaves the list unchanged.
        if (requestCode == REQUEST_ADD_PERMISSION_PERSON && resultCode == RESULT_OK) {
            ContactItem[] items = SelectFactory.getSelectedResultFromIntent(data);
            handleAddPermissionList(items);
        }
    }

    private void handleAddPermissionList(ContactItem[] selectedContactItems) {
        // A null or empty selection sends nothing to the manager.
        if (selectedContactItems != null && selectedContactItems.length > 0) {
            long[] addVidList = new long[selectedContactItems.length];
            for (int i = 0; i < addVidList.length; i++) {
                addVidList[i] = selectedContactItems[i].getItemId();
            }
            // The whole resulting list is sent, not just the new ids. Success reloads the rows,
            // and any nonzero ret shows a toast and leaves the screen as it was.
            WWCalendarManager.getInstance().changeCalendarOpenList(false, generateNewPermissionList(1, addVidList), new ICommonCallback() {
                @Override
                public void call(int ret, long b, long c, byte[] data) {
                    if (ret == 0) {
                        updateList();
                    } else {
                        Toast.makeText(CalendarPermissionMemberActivity.this, com.veltevio.wxwork.R.string.calendar_permission_member_add_fail, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void handleDeletePermissionList(long[] deleteList) {
        // Same pattern as adding: the full list without the removed ids is sent, and the rows
        // reload only when ret is 0.
        WWCalendarManager.getInstance().changeCalendarOpenList(false, generateNewPermissionList(0, deleteList), new ICommonCallback() {
            @Override
            public void call(int ret, long b, long c, byte[] data) {
                if (ret == 0) {
                    updateList();
                } else {
                    Toast.makeText(CalendarPermissionMemberActivity.this, com.veltevio.wxwork.R.string.calendar_permission_member_delete_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reloads the adapter from the manager, then picks the view: with zero members the list is
     * hidden and the empty view shows its text.
     */
    private void updateList() {
        mAdapter.updateData();
        if (mAdapter.getItemCount() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setDescText(getString(com.veltevio.wxwork.R.string.calendar_permission_member_empty_view));
            mEmptyView.destroyDrawingCache();
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * @param modifyType 0代表删除，1代表添加
     */
    private long[] generateNewPermissionList(int modifyType, long[] list) {
        // Both branches start from the manager's current comma-separated string and end by parsing
        // the result into ids.
        String oldList = WWCalendarManager.getInstance().getCalendarPermissionListString();
        String newList = null;
        // Adding appends each id that is not already present, matched with commas on both sides so
        // that 3 does not match inside 13. Example: "12,34" plus [34, 78] gives "12,34,78". With
        // an empty old list, the first new id starts the string.
        if (modifyType == 1) {
            newList = oldList;
            for (long i : list) {
                if (!("," + oldList + ",").contains("," + i + ",")) {
                    if (StringUtil.isNullOrEmpty(newList)) {
                        newList = String.valueOf(i);
                    } else {
                        newList += "," + i;
                    }
                }
            }
        } else {
            for (long i : list) {
                if (oldList.contains(String.valueOf(i))) {
                    // Removes the first standalone occurrence of the id and the comma after it;
                    // the lookarounds stop 4 from matching inside 34 or -4. Example: "12,34,56"
                    // minus 34 gives "12,56".
                    newList = oldList.replaceFirst("(?<![0-9-])" + i + "(?![0-9]),?", "");
                }
            }
            // Removing the last id leaves a trailing comma, as when "12,34,56" minus 56 gives
            // "12,34,", which is trimmed here to "12,34".
            if (!StringUtil.isNullOrEmpty(newList)
                    && newList.lastIndexOf(",") == newList.length() - 1) {
                newList = newList.substring(0, newList.length() - 1);
            }
        }
        // An empty result becomes a zero-length array, so an empty list can be sent.
        // Long.parseLong throws on any part that is not a number.
        long[] memberList = new long[0];
        if (!StringUtil.isNullOrEmpty(newList)) {
            String[] allListStr = newList.split(",");
            if (allListStr.length > 0) {
                memberList = new long[allListStr.length];
                for (int i = 0; i < allListStr.length; i++) {
                    memberList[i] = Long.parseLong(allListStr[i]);
                }
            }
        }
        return memberList;
    }
}
