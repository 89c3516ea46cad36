/*
 * Lets the user tick which contact groups a given user belongs to, then saves that choice. The
 * caller passes the user and the currently assigned group ids through obtainIntent, and initData
 * reads them back. Every change goes through buildDataSource: a resume, a tap on a group row, or a
 * successful return from group creation. buildDataSource rebuilds the row list from the cached
 * groups and the id list and hands it to ContactSelectGroupAdapter. mGroupIdList is the only
 * selection state; each row's selected flag is computed once at build time, so the rows must be
 * rebuilt after any change. Save sends the whole list in one update request and closes the screen
 * on success.
 */
package com.tencent.wework.contact.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Contactgroup;
import com.tencent.weworklocal.friends.model.FriendDataHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactSelectGroupActivity extends SuperActivity implements AdapterView.OnItemClickListener, TopBarView.IOnButtonClickedListener {
    public static final String TAG = "ContactSelectGroupActivity";
    /**
     * User whose group membership is edited; it is set from the launching intent, and its remote
     * id becomes the request's vid in doSave.
     */
    private User mUser;
    private SuperListView mGroupView;
    private ContactSelectGroupAdapter mAdapter;
    private TopBarView mTopBarView;
    /**
     * Row list reused across rebuilds; after updateDataSource the adapter holds this same list
     * object, so buildDataSource clears and refills it in place before notifying.
     */
    private List<ContactSelectGroupAdapter.ContactGroupInfoModel> mDataSource;

    /**
     * Selected group ids as decimal strings, e.g. group 1234 is held as "1234"; this list alone
     * decides the check marks and is what doSave parses back into longs.
     */
    private ArrayList<String> mGroupIdList;

    /**
     * Packs the user and the preselected ids under the Param keys that initData reads; the ids
     * travel as a string array list, matching the String form used for selection.
     */
    public static Intent obtainIntent(Context context, final Param param) {
        final Intent intent = new Intent(context, ContactSelectGroupActivity.class);
        intent.putExtra(Param.KEY_USER, param.user);
        intent.putStringArrayListExtra(Param.KEY_GROUP_ID_LIST, param.groupIdList);

        return intent;
    }

    /**
     * Only a successful return from the create-group screen triggers work: rebuilding rereads the
     * cached group list so a newly created group can appear; cancelled or other results leave the
     * rows untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCode.RC_CREATE_GROUP:
                buildDataSource();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on row type: group rows toggle their id in mGroupIdList, the create row opens the
     * group creation screen, and title rows do nothing; a null model is logged and ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactSelectGroupAdapter.ContactGroupInfoModel model = (ContactSelectGroupAdapter.ContactGroupInfoModel) mAdapter.getItem(position);
        if (model == null) {
            WwLog.e(TAG, "data null in pos:", position);
            return;
        }

        // model.isSelected reflects mGroupIdList as of the last rebuild, so it tells whether this
        // tap removes or adds the id.
        if (model.type == ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP) {
            if (model.isSelected) {
                // Passing a String selects List.remove(Object), so the first matching id is
                // removed rather than the argument being treated as an index.
                mGroupIdList.remove(String.valueOf(model.contactGroupInfo.contactGroupId));
            } else {
                mGroupIdList.add(String.valueOf(model.contactGroupInfo.contactGroupId));
            }

            // Rebuilding is what moves the tapped row's check mark, since the existing models are
            // not updated in place.
            buildDataSource();
        } else if (model.type == ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_NEW_GROUP) {
            // The result comes back through onActivityResult under RC_CREATE_GROUP.
            Intent intent = ContactCreateNewGroupActivity.obtainIntent(this, mUser);
            startActivityForResult(intent, RequestCode.RC_CREATE_GROUP);
        }
    }

    /**
     * Rebuilds on every resume, so the rows pick up group cache changes made while the screen was
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        WwUtil.hideSoftInput(this);

        buildDataSource();
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.activity_contact_select_group);
        return null;
    }

    @Override
    public void bindView() {
        mGroupView = findViewById(R.id.group_list);
        mTopBarView = findViewById(com.tencent.qmui.R.id.top_bar_view);
    }

    /**
     * buildDataSource dereferences mAdapter and mGroupIdList, so no rebuild may run before this
     * method has set them up.
     */
    @Override
    public void initData(Context context, AttributeSet attrs) {
        mDataSource = new ArrayList<ContactSelectGroupAdapter.ContactGroupInfoModel>();
        mGroupIdList = new ArrayList<String>();

        // When there is a launching intent, the preselected ids and the user come from the extras
        // written by obtainIntent.
        if (getIntent() != null) {
            mGroupIdList = getIntent().getStringArrayListExtra(Param.KEY_GROUP_ID_LIST);
            mUser = getIntent().getParcelableExtra(Param.KEY_USER);
        }

        mAdapter = new ContactSelectGroupAdapter(this);

        mGroupView.setAdapter(mAdapter);
        mGroupView.setOnItemClickListener(this);
    }

    @Override
    public void initView() {
        // Buttons: 1 = back icon, 2 = title, 8 = right text
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.contact_list_select_group));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, 0, R.string.app_save);

        mTopBarView.setOnButtonClickedListener(this);
    }

    /**
     * Back just finishes, dropping any unsaved ticks; the right-hand save button sends the
     * selection.
     */
    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        switch (id) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                finish();
                break;
            case TopBarView.ButtonID.RIGHT_BUTTON1:
                doSave();
                break;
            default:
                break;
        }
    }

    /**
     * Row order is fixed: index 0 is the create-group row, index 1 the title row, then one row per
     * cached group. The first group therefore always sits at index 2, which the adapter uses to
     * draw the top divider. With a missing or empty cache only the create row is shown.
     */
    private void buildDataSource() {
        mDataSource.clear();

        // Add new group item.
        mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_NEW_GROUP));

        Contactgroup.ContactGroupInfoList infoList = FriendDataHelper.getCacheContactGroupList();
        if (infoList != null && infoList.infoList.length > 0) {
            mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP_TITLE));

            for (int i = 0; i < infoList.infoList.length; i++) {
                Contactgroup.ContactGroupInfo contactGroupInfo = infoList.infoList[i];
                // Null entries in the cached array are skipped, so the row count can be lower than
                // the array length.
                if (contactGroupInfo == null) {
                    continue;
                }

                // The selected flag is derived from mGroupIdList at this moment, not carried over
                // from the previous models.
                mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(contactGroupInfo, isContactGroupInfoSelected(contactGroupInfo), ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP));
            }
        }

        mAdapter.updateDataSource(mDataSource);
    }

    private void buildTestDataSource() {
        mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP_TITLE));

        Contactgroup.ContactGroupInfo contactGroupInfo = new Contactgroup.ContactGroupInfo();
        contactGroupInfo.contactGroupId = 12345;
        contactGroupInfo.contactGroupName = StringUtil.getUTF8CharsFromString(WwUtil.getString(R.string.test));
        contactGroupInfo.contactGroupStatus = 2;

        Contactgroup.ContactGroupInfo contactGroupInfo1 = new Contactgroup.ContactGroupInfo();
        contactGroupInfo1.contactGroupId = 1234;
        contactGroupInfo1.contactGroupName = StringUtil.getUTF8CharsFromString("测试测试测试");
        contactGroupInfo1.contactGroupStatus = 2;

        Contactgroup.ContactGroupInfo contactGroupInfo2 = new Contactgroup.ContactGroupInfo();
        contactGroupInfo2.contactGroupId = 1234678;
        contactGroupInfo2.contactGroupName = StringUtil.getUTF8CharsFromString("哈哈哈哈哈");
        contactGroupInfo2.contactGroupStatus = 2;

        mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(contactGroupInfo, isContactGroupInfoSelected(contactGroupInfo), ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP));
        mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(contactGroupInfo1, isContactGroupInfoSelected(contactGroupInfo1), ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP));
        mDataSource.add(new ContactSelectGroupAdapter.ContactGroupInfoModel(contactGroupInfo2, isContactGroupInfoSelected(contactGroupInfo2), ContactSelectGroupAdapter.ContactSelectGroupItemViewType.TYPE_GROUP));

        mAdapter.updateDataSource(mDataSource);
    }

    /**
     * Sends one request carrying the user's vid and every selected id; an empty selection still
     * sends a request, with a zero-length id array.
     */
    private void doSave() {
        Contactgroup.SinglePersonGroups singlePersonGroups = new Contactgroup.SinglePersonGroups();
        singlePersonGroups.vid = mUser.getRemoteId();

        long[] contactGroupIds = new long[mGroupIdList.size()];
        for (int i = 0; i < mGroupIdList.size(); i++) {
            // Ids added by taps come from String.valueOf(long), so they parse back; an id string
            // from the intent that is not a plain decimal long makes Long.parseLong throw
            // NumberFormatException.
            contactGroupIds[i] = Long.parseLong(mGroupIdList.get(i));
        }
        singlePersonGroups.contactGroupIds = contactGroupIds;

        Contactgroup.ModContactGroupPersonReq req = new Contactgroup.ModContactGroupPersonReq();
        req.personGroups = new Contactgroup.SinglePersonGroups[]{singlePersonGroups};

        // The screen stays open until the callback runs: errorCode 0 closes it, while any other
        // code shows the save-failed toast and keeps the selection for another try.
        ContactService.getService().UpdateContactGroups(req, new ICommonResultCallback() {
            @Override
            public void onResult(int errorCode) {
                if (errorCode == 0) {
                    finish();
                } else {
                    ToastUtil.showToast(WwUtil.getString(R.string.nc_save_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Compares by the id's decimal string, matching how onItemClick adds and removes ids.
     */
    private boolean isContactGroupInfoSelected(Contactgroup.ContactGroupInfo model) {
        return mGroupIdList.contains(String.valueOf(model.contactGroupId));
    }

    /**
     * Input bundle for obtainIntent; groupIdList starts empty, so a caller that sets only the user
     * passes no preselection.
     */
    public static final class Param {
        public static final String KEY_USER = "key_user";
        public static final String KEY_GROUP_ID_LIST = "key_group_id_list";
        public static final String KEY_CONTACT_GROUP_INFO_LIST = "key_contact_group_info_list";

        public User user;
        public ArrayList<String> groupIdList = new ArrayList<String>();
    }

    /**
     * Request code that ties the create-group launch to its result in onActivityResult.
     */
    public static final class RequestCode {
        public static final int RC_CREATE_GROUP = 0x1;
    }
}
