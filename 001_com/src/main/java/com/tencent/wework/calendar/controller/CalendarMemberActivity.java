/*
 * Shows the calendar followers held by WWCalendarManager in a RecyclerView backed by
 * CalendarMemberAdapter, which adds a final add row. The user can check or uncheck each follower,
 * toggle all of them from the top bar, add followers through the SelectFactory contact picker and
 * remove one by long press. Check changes go straight to
 * WWCalendarManager.setCalendarFollowingCheck, while add and remove are asynchronous manager calls
 * whose success callback reloads the list. mIsAllChecked is recomputed on every reload and row
 * toggle and picks the top-bar label.
 */
package com.tencent.wework.calendar.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.tencent.qmui.widget.dialog.QMUIDialog;
import com.tencent.qmui.widget.dialog.QMUIDialogAction;
import com.tencent.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.tencent.wework.calendar.model.WWCalendarFollower;
import com.tencent.wework.calendar.model.WWCalendarManager;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.weworklocal.foundation.callback.ICommonCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class CalendarMemberActivity extends SuperActivity {
    /**
     * Request code for the contact picker; onActivityResult only acts on results carrying this
     * code.
     */
    public static final int REQUEST_ADD_FOLLOWER = 100;
    private CalendarMemberAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * True when every follower is marked followed; it picks the top-bar label and is the value
     * onSelectAll writes to all followers. A null follower list leaves it true.
     */
    private boolean mIsAllChecked = false;
    @BindView(com.tencent.qmui.R.id.top_bar_view)
    TopBarView mTopBarView;

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_calendar_member);
        return null;
    }

    @Override
    public void initView() {
        // Binding must come first, because initTopBar and getCalendarFollowerList both use
        // mTopBarView, which is null until bound.
        ButterKnife.bind(this);
        initTopBar();
        // RecyclerView asks the layout manager for params when a row has none, as with AddView, so
        // these defaults make such rows span the list width instead of wrapping their content.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        // getCalendarFollowerList also sets mIsAllChecked and the top-bar label as a side effect.
        mAdapter = new CalendarMemberAdapter(this, getCalendarFollowerList());
        mAdapter.setActionListener(new CalendarMemberAdapter.ActionListener() {
            @Override
            public void onAddClick() {
                // getItemCount includes the add row, so this blocks at 20 or more followers. With
                // 20 followers the count is 21 and the limit dialog shows; with 19 it is 20 and
                // the picker opens.
                if (mAdapter.getItemCount() > 20) {
                    new QMUIDialog.MessageDialogBuilder(CalendarMemberActivity.this, getString(R.string.calendar_follow_colleague_max_tips))
                            .addAction(R.string.common_ok, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                    return;
                } else {
                    // Collects the ids of every row except the add row, that is, the current
                    // followers, and passes them to the picker as fixedContacts.
                    long[] fixIds = new long[mAdapter.getItemCount() - 1];
                    for (int i = 0; i < mAdapter.getItemCount() - 1; i++) {
                        fixIds[i] = mAdapter.getItem(i).getFollowerId();
                    }
                    SelectFactory.Param param = new SelectFactory.Param();
                    param.fixedContacts = fixIds;
                    param.maxSelectCount = 20;
                    param.exceedLimitText = getString(R.string.calendar_follow_colleague_max_tips);
                    param.filterType = 64;
                    param.scene = 128;

                    Intent addMemberIntent = SelectFactory.obtainIntent(CalendarMemberActivity.this, param);
                    startActivityForResult(addMemberIntent, REQUEST_ADD_FOLLOWER);
                }
            }

            @Override
            public void onMoreClick() {
                Intent intent = CalendarPermissionCtrlActivity.createIntent(CalendarMemberActivity.this);
                startActivity(intent);
            }

            @Override
            public void onItemClick(boolean isChecked, long followerId) {
                // Unchecking one row always breaks the all-checked state. Checking one needs a
                // full scan through the adapter, since other rows may still be unchecked.
                if (!isChecked) {
                    mIsAllChecked = false;
                    checkAllCheckStatus();
                } else {
                    mIsAllChecked = mAdapter.isAllChecked();
                    checkAllCheckStatus();
                }
                // Persists only this follower's new state; the adapter has already written it to
                // the follower model.
                WWCalendarManager.getInstance().setCalendarFollowingCheck(new long[]{followerId}, new boolean[]{isChecked});
            }

            @Override
            public void onLongClick(long vid) {
                new QMUIDialog.MenuDialogBuilder(CalendarMemberActivity.this)
                        .addItem(new QMUIDialogMenuItemView.TextItemView(CalendarMemberActivity.this, getString(R.string.common_remove)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                handleDeleteFollower(new long[]{vid});

                            }
                        }).create().show();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The constructor does not compute isIncludeMe, so updateList refetches the list and
        // passes it to updateData, which sets it and rebinds all rows.
        updateList();
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);
    }

    /**
     * Recomputes mIsAllChecked, which turns false at the first follower that is not followed, and
     * refreshes the top-bar label. It returns the manager's list as is, possibly null.
     */
    private ArrayList<WWCalendarFollower> getCalendarFollowerList() {
        ArrayList<WWCalendarFollower> followerList = WWCalendarManager.getInstance().getCalendarFollowList();
        mIsAllChecked = true;
        if (followerList != null) {
            for (WWCalendarFollower follower : followerList) {
                if (!follower.isFollowed()) {
                    mIsAllChecked = false;
                    break;
                }
            }
        }
        checkAllCheckStatus();
        return followerList;
    }

    /**
     * Swaps the same right button between "cancel select all" and "select all".
     */
    private void checkAllCheckStatus() {
        if (mIsAllChecked) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_cancel_select_all);
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_select_all);
        }
    }

    private void initTopBar() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, R.string.calendar_member_title);
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, R.string.common_select_all);
        mTopBarView.setOnButtonClickedListener(new TopBarView.IOnButtonClickedListener() {
            @Override
            public void onTopBarViewButtonClicked(View view, int id) {
                switch (id) {
                    case TopBarView.ButtonID.LEFT_BUTTON1:
                        onBackClick();
                        break;
                    case TopBarView.ButtonID.RIGHT_BUTTON0:
                        onSelectAll();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Flips the flag first so the label, the adapter models and the manager all get the same new
     * value. With no followers, getAllFollowerIds returns null and nothing is sent to the manager.
     */
    private void onSelectAll() {
        mIsAllChecked = !mIsAllChecked;
        checkAllCheckStatus();
        mAdapter.toggleAllChecked(mIsAllChecked);
        long[] followerIds = mAdapter.getAllFollowerIds();
        if (followerIds == null) {
            return;
        }
        // Builds one flag per id, all equal; for example, selecting all with three followers sends
        // {true, true, true}.
        boolean[] isFollowed = new boolean[followerIds.length];
        for (int i = 0; i < isFollowed.length; i++) {
            isFollowed[i] = mIsAllChecked;
        }
        WWCalendarManager.getInstance().setCalendarFollowingCheck(followerIds, isFollowed);
    }

    public static Intent createIntent(Activity from) {
        Intent intent = new Intent(from, CalendarMemberActivity.class);
        intent.putExtra("popupAnimation", false);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores a cancelled picker and any other request code.
        if (requestCode == REQUEST_ADD_FOLLOWER && resultCode == Activity.RESULT_OK) {
            ContactItem[] addMemberList = SelectFactory.getSelectedResultFromIntent(data);
            handleAddFollowerList(addMemberList);
        }
    }

    /**
     * Maps the picked contacts to item ids and adds them under WwUtil.sVid, the value the adapter
     * compares follower ids with for its isMe flag. Error code 0 refetches the list and reloads
     * calendar info; any other code shows a failure toast.
     */
    private void handleAddFollowerList(ContactItem[] addMemberList) {
        if (addMemberList == null || addMemberList.length <= 0) {
            return;
        }
        long[] followerIds = new long[addMemberList.length];
        for (int i = 0; i < followerIds.length; i++) {
            followerIds[i] = addMemberList[i].getItemId();
        }
        WWCalendarManager.getInstance().addCalendarFollowing(WwUtil.sVid, followerIds, new ICommonCallback() {
            @Override
            public void call(int errorCode, long arg1, long arg2, byte[] extra) {
                if (errorCode == 0) {
                    updateList();
                    WWCalendarManager.getInstance().reloadCalendarInfo(null);
                } else {
                    Toast.makeText(CalendarMemberActivity.this, R.string.calendar_follow_add_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void updateList() {
        mAdapter.updateData(getCalendarFollowerList());
    }

    /**
     * On success the list is refetched, so the removed row and the all-checked state update;
     * otherwise a toast reports the failure.
     */
    private void handleDeleteFollower(long[] vids) {
        WWCalendarManager.getInstance().cancelCalendarFollowing(WwUtil.sVid, vids, new ICommonCallback() {
            @Override
            public void call(int errorCode, long arg1, long arg2, byte[] extra) {
                if (errorCode == 0) {
                    updateList();
                } else {
                    Toast.makeText(CalendarMemberActivity.this, R.string.calendar_follow_delete_fail, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after the screen finishes, telling event_topic_calendar_list_update listeners that
        // follower or check state may have changed here.
        WwUtil.getEventCenter().dispatchEvent("event_topic_calendar_list_update", 100, 0, 0, null);
    }
}
