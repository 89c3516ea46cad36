/*
 * Shows a cloud disk object's access entries in a list. Tapping an entry opens a role picker,
 * long-pressing offers removal, and the add and confirm buttons are handed to a callback. Entries
 * always come from an IPermGroupDataSource, and each successful edit or removal re-reads the whole
 * list from it and binds it again. In added order a list goes straight to PermGroupAdapter. In A-Z
 * order it goes through an IDataBridge from DataOrderedGroupBuilder, which groups by role and puts
 * the user's own entry first, or else the user's nearest department entries. toCloudObjectAcl
 * turns a data source into a CloudObjectAcl message and can add the user with role 3.
 */
package com.tencent.wework.clouddisk.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.clouddisk.model.CloudDiskDefaultFactory;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.model.IDataBind;
import com.tencent.wework.clouddisk.model.IDataBridge;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.Callback1;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CustomDialogItemData;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.DepartmentManager;
import com.tencent.wework.setting.controller.SettingCommonPickerActivity;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentsChainCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserDepartmentsCallback;
import com.tencent.weworklocal.foundation.logic.DepartmentService;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All configuration arrives through create; bindViews and initTopBarView read the flags once, when
 * the view is made, so changing them later does not change listeners or buttons.
 */
public class CloudDiskPermGroupFragment extends SuperFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        TopBarView.IOnButtonClickedListener {
    private String mTitle = "";
    private String mConfirmText = "";
    private boolean mAddAllowed = false;
    private boolean mDeleteAllowed = false;
    private boolean mEditAllowed = false;
    /**
     * Read only once, in DataOrderedGroupBuilder.build, to choose between binding entries as given
     * and the grouped A-Z ordering.
     */
    private int mOrderBy = OrderBy.ADDED_ORDER;

    private TopBarView mTopBarView;
    private ListView mListView;
    private PermGroupAdapter mListAdapter;

    private IPermGroupDataSource mDataSource;
    private IOnPermGroupCallback mCallback;
    /**
     * Null in added order, in which case bindListData hands lists straight to the adapter.
     */
    private IDataBridge<CloudDiskPermEntry> mDataBridge;

    private static final String TAG = "CloudDiskPermGroupFragment";

    /**
     * Picker labels matched by index to PickerValue; resolved once when the class is initialized.
     */
    static String[] PickerKey = new String[] { WwUtil.getString(R.string.cloud_disk_perm_setting_read),
            WwUtil.getString(R.string.cloud_disk_perm_setting_write),
            WwUtil.getString(R.string.cloud_disk_perm_setting_admin) };
    // read, write, admin roles
    static int[] PickerValue = new int[] { 1, 2, 3 };

    /**
     * Static factory that injects the data source, callback and display options; callback may be
     * null, and then add and confirm do nothing.
     */
    public static CloudDiskPermGroupFragment create(String title, String confirmText, boolean addAllowed,
            boolean deleteAllowed, boolean editAllowed, int orderBy, IPermGroupDataSource dataSource,
            IOnPermGroupCallback callback) {
        CloudDiskPermGroupFragment fragment = new CloudDiskPermGroupFragment();

        fragment.mDataSource = dataSource;
        fragment.mCallback = callback;
        fragment.mTitle = title;
        fragment.mConfirmText = confirmText;
        fragment.mAddAllowed = addAllowed;
        fragment.mDeleteAllowed = deleteAllowed;
        fragment.mEditAllowed = editAllowed;
        fragment.mOrderBy = orderBy;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cloud_disk_perm_group_fragment_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindData must run before any list is bound, because bindListData uses the adapter and
        // bridge it creates; the first list is bound later, in onResume.
        bindData();
        initTopBarView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the data source on every resume, so entries changed elsewhere, such as through
        // the add callback, appear when the user returns.
        updateView();
    }

    private void bindViews(View view) {
        mTopBarView = (TopBarView) view.findViewById(com.tencent.qmui.R.id.top_nav_bar);
        mListView = (ListView) view.findViewById(R.id.folder_list);

        // Taps open the role picker only when editing is allowed, and long-press removal is
        // offered only when deleting is allowed.
        if (mEditAllowed)
            mListView.setOnItemClickListener(this);
        if (mDeleteAllowed)
            mListView.setOnItemLongClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final CloudDiskPermEntry entry = mListAdapter.getCloudDiskPermEntry(position);

        if (null == entry)
            return;

        // The picker starts on the entry's current aclrole and answers with one of the PickerValue
        // numbers.
        SettingCommonPickerActivity.showValuePicker(WwUtil.getString(R.string.cloud_disk_perm_setting_title),
                PickerKey, PickerValue, entry.data.aclrole, "", new Callback1<Integer>() {
                    @Override
                    public boolean call(Integer t) {
                        if (null == entry || null == t)
                            return false;

                        // The role is written into the entry before the data source is asked to
                        // store it; only a true result from setCloudDiskPermEntry re-reads and
                        // rebinds the list, which also regroups it by the new role in A-Z order.
                        entry.data.aclrole = t.intValue();
                        if (mDataSource.setCloudDiskPermEntry(entry)) {
                            bindListData(mDataSource.getCloudDiskPermEntryList());
                        }
                        // True is returned whenever a role was picked, whatever the data source
                        // answered.
                        return true;
                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final CloudDiskPermEntry entry = mListAdapter.getCloudDiskPermEntry(position);

        // Returning true consumes the long press so no tap follows; shouldInterruptOp lets the
        // data source keep an entry from being offered for removal.
        if (null == entry || mDataSource.shouldInterruptOp(entry)) {
            return true;
        }

        CustomDialogItemData data = new CustomDialogItemData();
        data.put(WwUtil.getString(R.string.cloud_disk_perm_list_remove), new Runnable() {
            @Override
            public void run() {
                // Runs only when the user picks the single dialog item, and the list is rebound
                // only if the data source reports success.
                if (mDataSource.removeCloudDiskPermEntry(entry)) {
                    bindListData(mDataSource.getCloudDiskPermEntryList());
                }
            }
        });
        DialogUtil.showCommonListDialog(getActivity(), null, data);

        return true;
    }

    private void bindData() {
        mListAdapter = new PermGroupAdapter();
        // build gives null for added order; for A-Z order it gives a bridge constructed around
        // this adapter.
        mDataBridge = orderedGroupBuilder.build(mListAdapter);
        mListAdapter.setEditAllowed(mEditAllowed);
        mListView.setAdapter(mListAdapter);
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, mTitle);

        if (mAddAllowed) {
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.icon_top_bar_invite, -1);
        }

        // The confirm button appears only for text that is not blank after trimming.
        if (!TextUtil.isNullOrEmptyWithTrim(mConfirmText))
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, mConfirmText);

        mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int id) {
        // Any other button ID is ignored.
        switch (id) {
        case TopBarView.ButtonID.LEFT_BUTTON1:
            onBackClick();
            break;
        case TopBarView.ButtonID.RIGHT_BUTTON1:
            onAddClick();
            break;
        case TopBarView.ButtonID.RIGHT_BUTTON0:
            onConfirmClick();
            break;
        }
    }

    private void onAddClick() {
        if (mCallback != null)
            mCallback.onPermGroupAddNew(this, mDataSource);
    }

    private void onConfirmClick() {
        if (mCallback != null)
            mCallback.onPermGroupConfirm(this, mDataSource);
    }

    /**
     * Builds the message from the data source's version and entries; the entries array holds the
     * entries' own data objects, not copies, so changing the result also changes the data source's
     * entries.
     */
    public static CloudDiskProto.CloudObjectAcl toCloudObjectAcl(IPermGroupDataSource dataSource,
            boolean makeSureSelfExist) {
        // A null data source gives a new message with nothing filled in.
        if (dataSource == null)
            return new CloudDiskProto.CloudObjectAcl();

        CloudDiskProto.CloudObjectAcl info = new CloudDiskProto.CloudObjectAcl();
        info.version = dataSource.getVersion();
        int cnt = dataSource.getCount();
        // With the self check the whole list is walked, and if no entry has the user's vid with
        // type 1, a new one with role 3 is appended; two entries, neither the user, give three,
        // with the user last.
        if (makeSureSelfExist) {
            long selfVid = AccountHelper.getVid();
            boolean foundSelf = false;
            ArrayList<CloudDiskProto.CloudObjectAclEntry> allList = new ArrayList<CloudDiskProto.CloudObjectAclEntry>();
            for (CloudDiskPermEntry entry : dataSource.getCloudDiskPermEntryList()) {
                CloudDiskProto.CloudObjectAclEntry data = entry.data;
                allList.add(data);
                if (data.id == selfVid && data.type == 1) {
                    foundSelf = true;
                }
            }
            if (!foundSelf) {
                CloudDiskProto.CloudObjectAclEntry data = CloudDiskDefaultFactory.createCloudObjectAclEntry(selfVid,
                        1);
                data.aclrole = 3;
                allList.add(data);
            }
            info.entrys = allList.toArray(new CloudDiskProto.CloudObjectAclEntry[allList.size()]);
        } else {
            // Without the self check, entries are read by index up to getCount, so getCount and
            // getCloudDiskPermEntry must agree on the size.
            info.entrys = new CloudDiskProto.CloudObjectAclEntry[cnt];
            for (int idx = 0; idx != cnt; ++idx) {
                CloudDiskPermEntry entry = dataSource.getCloudDiskPermEntry(idx);
                info.entrys[idx] = entry.data;
            }
        }
        return info;
    }

    /**
     * Public so the fragment's owner can refresh it; does nothing while no data source is set.
     */
    public void updateView() {
        if (mDataSource != null) {
            bindListData(mDataSource.getCloudDiskPermEntryList());
        }
    }

    /**
     * Uses the bridge when one exists; otherwise binds the list in data-source order.
     */
    private void bindListData(List<CloudDiskPermEntry> dataList) {
        if (mDataBridge == null)
            mListAdapter.bind(dataList);
        else
            mDataBridge.bind(dataList);
    }

    /**
     * Inner class that reads the fragment's mOrderBy when build runs and fills deptPathDist from
     * department lookups started in its constructor; while the map is empty,
     * searchDepartmentShortestPath finds nothing.
     */
    class DataOrderedGroupBuilder {
        /**
         * Maps a department's remoteId to the mean of its distances from the user's departments.
         */
        Map<Long, DepartmentPathWeight> deptPathDist = new HashMap<Long, DepartmentPathWeight>();

        public DataOrderedGroupBuilder() {
            // Each of the user's own departments counts at distance 1, and each department in its
            // parent chain at a distance set by its position in the chain.
            DepartmentService.getDepartmentService().GetUserDepartments(AccountHelper.getLoginUser(),
                    new IGetUserDepartmentsCallback() {
                        @Override
                        public void onResult(int errorCode, Department[] departments) {
                            // An error or an empty result only logs a warning and leaves the map
                            // as it is.
                            if (errorCode != 0 || departments == null || 0 == departments.length) {
                                Log.w(TAG,
                                        "DataOrderedGroupBuilder init IGetUserDepartmentsCallback errorcode=",
                                        errorCode, " departments=",
                                        null == departments ? "null" : departments.length);
                                return;
                            }

                            for (final Department department : departments) {
                                // build order path
                                buildDepartmentPath(department, 1);

                                // build all parents path
                                DepartmentManager.getInstance().GetParentDepartmentsChain(department,
                                        new IGetParentDepartmentsChainCallback() {
                                            @Override
                                            public void onResult(int errorCode, Department[] departments) {
                                                if (errorCode != 0 || departments == null
                                                        || 0 == departments.length) {
                                                    Log.w(TAG,
                                                            "DataOrderedGroupBuilder init IGetParentDepartmentsChainCallback errorcode=",
                                                            errorCode, " departments=",
                                                            null == departments ? "null" : departments.length);
                                                    return;
                                                }
                                                // Walks the chain from its last element back; index
                                                // idx gets distance idx + 2, so a chain of three
                                                // gives 2, 3 and 4 to indices 0, 1 and 2, and a
                                                // department reached from several of the user's
                                                // departments gets their mean.
                                                for (int idx = departments.length - 1; idx >= 0; --idx) {
                                                    buildDepartmentPath(departments[idx], idx + 2);
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }

        private void buildDepartmentPath(Department department, int dist) {
            // Any exception here is swallowed, and that department simply gets no weight.
            try {
                long id = department.getInfo().remoteId;
                DepartmentPathWeight weight = deptPathDist.get(id);
                if (null == weight) {
                    weight = new DepartmentPathWeight();
                    deptPathDist.put(id, weight);
                }

                // The count is raised before the mean is updated, so a first visit divides by 1
                // and sets distance to dist; the subtraction is done in float, so nothing is
                // truncated.
                weight.nodesCount++;
                // This is a running mean with no stored sum. Example: visits with dist 1 then 3
                // give 1, then 1 + (3 - 1) / 2 = 2. A third visit with dist 5 gives
                // 2 + (5 - 2) / 3 = 3.
                weight.distance += (dist - weight.distance) / weight.nodesCount;
                deptPathDist.put(id, weight);
            } catch (Exception e) {
            }
        }

        /**
         * Returns every department entry tied for the smallest mean distance in deptPathDist,
         * skipping other entries and departments missing from the map; distances 2.0, 1.5 and 1.5
         * give the last two entries.
         */
        private List<CloudDiskPermEntry> searchDepartmentShortestPath(List<CloudDiskPermEntry> dataList) {
            List<CloudDiskPermEntry> rv = new ArrayList<CloudDiskPermEntry>();
            float minDisc = Float.POSITIVE_INFINITY;
            for (CloudDiskPermEntry entry : dataList) {
                if (!entry.isPermGroup()) {
                    continue;
                }
                DepartmentPathWeight weight = deptPathDist.get(entry.data.id);
                if (null == weight) {
                    continue;
                }
                if (weight.distance > minDisc) {
                    continue;
                }
                // A strictly smaller distance drops what was collected so far; an equal one is
                // added beside it.
                if (weight.distance < minDisc) {
                    rv.clear();
                    minDisc = weight.distance;
                }
                rv.add(entry);
            }
            return rv;
        }

        /**
         * Null for ADDED_ORDER and for any unknown order value, which leaves bindListData binding
         * the adapter directly.
         */
        public IDataBridge<CloudDiskPermEntry> build(IDataBind<CloudDiskPermEntry> bind) {
            switch (mOrderBy) {
            case OrderBy.ADDED_ORDER:
                return null;
            case OrderBy.AZ_ORDER:
                return new IDataBridge<CloudDiskPermEntry>(bind) {
                    final int GROUP_ORDER_SELF = 0;
                    final int GROUP_ORDER_ROLE_MANAGE = 3;
                    final int GROUP_ORDER_ROLE_EDIT = 2;
                    final int GROUP_ORDER_ROLE_VIEW = 1;
                    final int GROUP_ORDER_ROLE_UNKOWN = 4;

                    private int[] groupOrder = null;
                    final long selfVid = AccountHelper.getVid();
                    List<CloudDiskPermEntry> parentDepts = null;

                    {
                        // Group types in display order: self group, then roles 3, 2 and 1, then
                        // unknown; the role group numbers equal the aclrole values, which lets
                        // groupTypeOf return aclrole as it is.
                        groupOrder = new int[] { GROUP_ORDER_SELF, GROUP_ORDER_ROLE_MANAGE, GROUP_ORDER_ROLE_EDIT,
                                GROUP_ORDER_ROLE_VIEW, GROUP_ORDER_ROLE_UNKOWN };
                    }

                    @Override
                    public void bind(List<CloudDiskPermEntry> dataList) {
                        // If the user's own entry is present it alone makes the self group;
                        // otherwise the nearest department entries take that place. parentDepts is
                        // set before super.bind because groupTypeOf and onCreateOrderByComparator
                        // read it.
                        boolean foundSelf = false;
                        for (CloudDiskPermEntry entry : dataList) {
                            foundSelf = (entry.data.id == selfVid && entry.data.type == 1);
                            if (foundSelf) {
                                break;
                            }
                        }
                        if (foundSelf) {
                            parentDepts = null;
                        } else {
                            parentDepts = DataOrderedGroupBuilder.this.searchDepartmentShortestPath(dataList);
                        }
                        super.bind(dataList);
                    }

                    @Override
                    public int[] groupOrder() {
                        return groupOrder;
                    }

                    @Override
                    protected int groupTypeOf(CloudDiskPermEntry item) {
                        try {
                            boolean isSelf = (item.data.id == selfVid && item.data.type == 1);
                            boolean isParentDept = (!isSelf) && (null != parentDepts && parentDepts.contains(item));
                            if (isSelf || isParentDept) {
                                return GROUP_ORDER_SELF;
                            }
                            if (item.data.aclrole != 0) {
                                return item.data.aclrole;
                            }
                        } catch (Exception e) {
                        }
                        return GROUP_ORDER_ROLE_UNKOWN;
                    }

                    // Department entries come before the rest, and within each kind entries sort
                    // by their az string.
                    final Comparator<CloudDiskPermEntry> orderBy = new Comparator<CloudDiskPermEntry>() {

                        @Override
                        public int compare(CloudDiskPermEntry lhs, CloudDiskPermEntry rhs) {
                            if (lhs == rhs) {
                                return 0;
                            }
                            if (lhs == null && rhs == null) {
                                return 0;
                            }

                            boolean lhsIsDepartment = lhs.isPermGroup();
                            boolean rhsIsDepartment = rhs.isPermGroup();

                            if (lhsIsDepartment != rhsIsDepartment) {
                                if (lhsIsDepartment)
                                    return -1;
                                return 1;
                            }

                            return lhs.az.compareTo(rhs.az);
                        }
                    };

                    @Override
                    public Comparator<CloudDiskPermEntry> onCreateOrderByComparator(int groupType) {
                        // No comparator for the unknown group, nor for the self group when it
                        // holds the user's own entry; nearest departments in the self group are
                        // ordered like the role groups.
                        if ((parentDepts == null && groupType == GROUP_ORDER_SELF) || groupType == GROUP_ORDER_ROLE_UNKOWN)
                            return null;
                        return orderBy;
                    }

                };
            }
            return null;
        }

    }

    /**
     * Values for the orderBy argument of create.
     */
    public static class OrderBy {
        public static final int ADDED_ORDER = 0;
        public static final int AZ_ORDER = 1;
    }

    /**
     * Visit count and mean distance for one department; see buildDepartmentPath.
     */
    static class DepartmentPathWeight {
        int nodesCount = 0;
        float distance = 0;
    }

    /**
     * Built along with the fragment itself, so department lookups start as soon as create
     * constructs the fragment.
     */
    DataOrderedGroupBuilder orderedGroupBuilder = new DataOrderedGroupBuilder();

    /**
     * The fragment reads the list for display, calls set and remove for edits and rebinds only on
     * true, asks shouldInterruptOp before offering removal, and uses getVersion, getCount and
     * getCloudDiskPermEntry in toCloudObjectAcl.
     */
    public interface IPermGroupDataSource {
        int getVersion();

        boolean addCloudDiskPermEntry(CloudDiskPermEntry entry);

        boolean removeCloudDiskPermEntry(CloudDiskPermEntry entry);

        boolean setCloudDiskPermEntry(CloudDiskPermEntry entry);

        List<CloudDiskPermEntry> getCloudDiskPermEntryList();

        boolean shouldInterruptOp(CloudDiskPermEntry entry);

        int getCount();

        CloudDiskPermEntry getCloudDiskPermEntry(int index);
    }

    /**
     * The fragment does nothing of its own on add or confirm; a newly added entry shows after
     * updateView or the next onResume.
     */
    public interface IOnPermGroupCallback {
        void onPermGroupAddNew(CloudDiskPermGroupFragment fragment, IPermGroupDataSource datasource);

        void onPermGroupConfirm(CloudDiskPermGroupFragment fragment, IPermGroupDataSource datasource);
    }
}
