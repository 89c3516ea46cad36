/*
 * Edits the access list of one cloud-disk file and saves it when the user backs out. obtainIntent
 * cannot put the file object in the Intent, so it parks a weak reference in a static map keyed by
 * object id. initData takes the file out of that map and copies its acl into
 * mCloudDiskPermEntryList, the working list. initView wraps that list in an anonymous data source
 * for CloudDiskPermGroupFragment and adds a callback that lets the user pick new members from
 * contacts. Back presses from the activity or from the fragment both go through setResultWaiting.
 * It compares the working list with the file's acl and, when they differ, checks that an admin
 * remains and sends the new list with chmod.
 */
package com.tencent.wework.clouddisk.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.clouddisk.model.CloudDiskFile;
import com.tencent.wework.clouddisk.model.CloudDiskPermEntry;
import com.tencent.wework.clouddisk.util.CloudDiskUtil;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.intent.IntentCallback2;
import com.tencent.wework.common.utils.Callback2;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.SetUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.SelectFactory;
import com.tencent.wework.contact.model.ContactItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CloudDiskPermGroupActivity extends SuperActivity implements SuperActivity.IOnInterruptFragmentOnBackClickListener
{
    private static final String TAG = "CloudDiskPermGroupActivity";

    private String mTitle = "";
    private String mObjectId;
    private CloudDiskFile mFile;

    private CloudDiskPermGroupFragment mCurrentFragment;
    private boolean mHasManagePerm = false;
    /**
     * Becomes true once chmod replies, whatever the result, and from then on setResultWaiting lets
     * back presses through without saving again.
     */
    private boolean mDidSetResult = false;
    /**
     * The list the fragment shows and edits; setResultWaiting compares it with mFile.data.acl to
     * decide whether to save.
     */
    private ArrayList<CloudDiskPermEntry> mCloudDiskPermEntryList = new ArrayList<>();

    /**
     * IntentExtra
     */
    static class IntentExtra
    {
        public final static String EXTRA_OBJECT_ID = "extra_object_id";
        public final static String EXTRA_TITLE = "extra_title";
        public final static String EXTRA_HAS_MANAGE_PERM = "extra_has_manage_perm";

        /**
         * Weak references keep the map from holding files alive. If the file is collected before
         * initData runs, the screen opens without it. Launching twice with the same object id
         * keeps only the later file.
         */
        static Map<String, WeakReference<CloudDiskFile>> bundle = new HashMap<>();
    }

    /**
     * file and file.data must be non-null, since the object id is read from them before anything
     * else.
     */
    public static Intent obtainIntent(final CloudDiskFile file, final String title, final boolean hasManagePerm)
    {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, CloudDiskPermGroupActivity.class);
        intent.putExtra(IntentExtra.EXTRA_OBJECT_ID, file.data.objectid);
        IntentExtra.bundle.put(file.data.objectid, new WeakReference<CloudDiskFile>(file));
        intent.putExtra(IntentExtra.EXTRA_TITLE, title);
        intent.putExtra(IntentExtra.EXTRA_HAS_MANAGE_PERM, hasManagePerm);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater)
    {
        setContentView(R.layout.cloud_disk_step_activity_layout);

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet)
    {
        // Routes fragment back clicks to onInterruptFragmentOnBackClick, so they can trigger a
        // save first.
        setOnInterruptFragmentOnBackClickListener(this);

        Intent intent = getIntent();
        mObjectId = intent.getStringExtra(IntentExtra.EXTRA_OBJECT_ID);
        mTitle = intent.getStringExtra(IntentExtra.EXTRA_TITLE);
        mHasManagePerm = intent.getBooleanExtra(IntentExtra.EXTRA_HAS_MANAGE_PERM, mHasManagePerm);

        WeakReference<CloudDiskFile> fileWeakReference = IntentExtra.bundle.get(mObjectId);
        // Removed at once so the map does not grow, and a later lookup with the same id finds
        // nothing.
        IntentExtra.bundle.remove(mObjectId);
        if (null != fileWeakReference)
        {
            mFile = fileWeakReference.get();
        }

        // Without the file there is no baseline to compare against and nothing to call chmod on,
        // so manage rights are dropped and back presses never save.
        if (mFile == null)
        {
            mHasManagePerm = false;
        }

        if (mFile != null)
        {
            mCloudDiskPermEntryList = CloudDiskPermEntry.copyList(mFile.data.acl);
        }
    }

    @Override
    public void initView()
    {
        // All three flag arguments follow mHasManagePerm.
        mCurrentFragment = CloudDiskPermGroupFragment.create(mTitle, null, mHasManagePerm, mHasManagePerm, mHasManagePerm,
                1, new CloudDiskPermGroupFragment.IPermGroupDataSource()
                {
                    @Override
                    public int getCount()
                    {
                        // Each read goes straight to mCloudDiskPermEntryList, so entries added in
                        // onResult show up after updateView.
                        return mCloudDiskPermEntryList.size();
                    }

                    @Override
                    public CloudDiskPermEntry getCloudDiskPermEntry(final int index)
                    {
                        return mCloudDiskPermEntryList.get(index);
                    }

                    @Override
                    public List<CloudDiskPermEntry> getCloudDiskPermEntryList()
                    {
                        return mCloudDiskPermEntryList;
                    }

                    @Override
                    public boolean addCloudDiskPermEntry(final CloudDiskPermEntry cloudDiskPermEntry)
                    {
                        // Always refuses; new members arrive through onPermGroupAddNew instead.
                        return false;
                    }

                    @Override
                    public boolean setCloudDiskPermEntry(final CloudDiskPermEntry cloudDiskPermEntry)
                    {
                        if (cloudDiskPermEntry == null)
                        {
                            return false;
                        }

                        // Matches by CloudDiskPermEntry.equals and copies only aclrole onto the
                        // first match. It returns false when nothing matches.
                        for (CloudDiskPermEntry entry : mCloudDiskPermEntryList)
                        {
                            if (cloudDiskPermEntry.equals(entry))
                            {
                                entry.data.aclrole = cloudDiskPermEntry.data.aclrole;
                                return true;
                            }
                        }

                        return false;
                    }

                    @Override
                    public boolean removeCloudDiskPermEntry(final CloudDiskPermEntry cloudDiskPermEntry)
                    {
                        if (cloudDiskPermEntry == null)
                        {
                            return false;
                        }

                        // List.remove(Object) drops only the first entry equal to the argument and
                        // reports whether one was found.
                        return mCloudDiskPermEntryList.remove(cloudDiskPermEntry);
                    }

                    @Override
                    public boolean shouldInterruptOp(final CloudDiskPermEntry cde)
                    {
                        return false;
                    }

                    @Override
                    public int getVersion()
                    {
                        // Falls back to 0 when the file could not be recovered in initData.
                        if (mFile != null)
                        {
                            return mFile.data.acl.version;
                        }

                        return 0;
                    }
                },
                new CloudDiskPermGroupFragment.IOnPermGroupCallback()
                {
                    @Override
                    public void onPermGroupAddNew(final CloudDiskPermGroupFragment fragment, final CloudDiskPermGroupFragment.IPermGroupDataSource dataSource)
                    {
                        // Collects the user and department ids already on the list, so the contact
                        // picker hides them and the same member is not added twice.
                        HashSet<Long> hideUserVids = new HashSet<>();
                        HashSet<Long> hideDeptIds = new HashSet<>();
                        CloudDiskPermEntry.toSelectItemIds(mCloudDiskPermEntryList, hideUserVids, hideDeptIds);
                        SelectFactory.openNewCloudDiskFolderSelect(CloudDiskPermGroupActivity.this, Longs.toArray(hideUserVids), Longs.toArray(hideDeptIds),
                                new SelectFactory.IOnSelectResult()
                                {
                                    @Override
                                    public void onSelectReulst(final boolean bIsCanceled, final ContactItem[] selectItems)
                                    {
                                        if (bIsCanceled)
                                        {
                                            return;
                                        }

                                        // The chosen contacts go through a static field on the
                                        // step manager rather than through the Intent.
                                        CloudDiskStepManager.CloudDiskCreateStepManager.bundle.contactItems = selectItems;
                                        startActivity(CloudDiskCreateStep3Activity.obtainIntent(CloudDiskPermGroupActivity.this, new IntentCallback2<CloudDiskCreateStep3Activity, CloudDiskPermGroupFragment.IPermGroupDataSource>()
                                        {
                                            @Override
                                            public void onResult(final CloudDiskCreateStep3Activity activity, final CloudDiskPermGroupFragment.IPermGroupDataSource resultDataSet)
                                            {
                                                if (resultDataSet != null)
                                                {
                                                    // New entries go in at index 0, ahead of existing
                                                    // ones, in the order the result list gives them.
                                                    mCloudDiskPermEntryList.addAll(0, resultDataSet.getCloudDiskPermEntryList());
                                                }

                                                if (mCurrentFragment != null)
                                                {
                                                    mCurrentFragment.updateView();
                                                }
                                            }
                                        }));
                                    }
                                }, CloudDiskCreateStep2Activity.class);
                    }

                    // Left empty; saving happens when the user backs out, in setResultWaiting.
                    @Override
                    public void onPermGroupConfirm(final CloudDiskPermGroupFragment fragment, final CloudDiskPermGroupFragment.IPermGroupDataSource dataSource)
                    {

                    }
                }
        );

        addFragment(mCurrentFragment, R.id.fragment_container);
    }

    @Override
    public void onBackClick()
    {
        // True means a dialog or a save is now in progress, so the screen stays open.
        if (!setResultWaiting())
        {
            super.onBackClick();
        }
    }

    @Override
    public boolean onInterruptFragmentOnBackClick(final SuperFragment fragment)
    {
        // Back clicks from other fragments are not intercepted here.
        if (fragment != mCurrentFragment)
        {
            return false;
        }

        if (!setResultWaiting())
        {
            // Nothing to save, so the fragment's own back handling runs; returning true marks the
            // click as handled either way.
            fragment.performBackClick();
        }

        return true;
    }

    /**
     * Returns true when it has taken over the back press by showing a dialog or starting a save.
     * Returns false when the caller should go back as normal: no manage rights, already saved, no
     * file, or an unchanged list.
     */
    private boolean setResultWaiting()
    {
        if (!mHasManagePerm)
        {
            return false;
        }

        if (mDidSetResult)
        {
            return false;
        }

        if (mFile != null)
        {
            // Entries are paired by a type_id key; for example type 1 and id 42 give "1_42". The
            // comparator returns 0 only when equals holds and aclrole matches, so a role change on
            // the same member also counts as a change. If SetUtil reports the lists equal, nothing
            // is sent.
            if (SetUtil.equalsSet(mCloudDiskPermEntryList, CloudDiskPermEntry.asList(mFile.data.acl), new SetUtil.Hash<CloudDiskPermEntry>()
            {
                @Override
                public String hash(final CloudDiskPermEntry cloudDiskPermEntry)
                {
                    return String.format("%1$d_%2$d", cloudDiskPermEntry.data.type, cloudDiskPermEntry.data.id);
                }
            }, new Comparator<CloudDiskPermEntry>()
            {
                @Override
                public int compare(final CloudDiskPermEntry src, final CloudDiskPermEntry dst)
                {
                    if (src == dst)
                    {
                        return 0;
                    }

                    if (src == null || dst == null)
                    {
                        return -1;
                    }

                    if (!src.equals(dst))
                    {
                        return -1;
                    }

                    if (src.data.aclrole != dst.data.aclrole)
                    {
                        return -1;
                    }

                    return 0;
                }
            }))
            {
                return false;
            }
        }
        else
        {
            return false;
        }

        if (!hasAdmin())
        {
            // The dialog has no cancel action and the method returns true, so the screen stays
            // open until the list has an admin again.
            DialogUtil.showCommonDialogNoCancelOutside(this, null, WwUtil.getString(R.string.cloud_disk_select_limit_admin),
                    WwUtil.getString(R.string.common_ok), null, null);
            return true;
        }

        showProgress(WwUtil.getString(R.string.cloud_disk_perm_list_saving));
        // chmod replies through the callback, so this method returns true while the save is still
        // running.
        mFile.chmod(this, mCloudDiskPermEntryList, new Callback2<CloudDiskFile, Integer>()
        {
            @Override
            public boolean call(final CloudDiskFile cloudDiskFile, final Integer res)
            {
                // Set before res is checked, so even after a failure the next back press leaves
                // without saving again.
                mDidSetResult = true;
                dismissProgress();

                // A negative result shows a toast, hands the code to the engine's error handling
                // and keeps the screen open.
                if (res < 0)
                {
                    ToastUtil.showToast(WwUtil.getString(R.string.cloud_disk_comm_save_fail), Toast.LENGTH_SHORT);

                    CloudDiskEngine.getInstance().catchCloudDiskError(mCurrentFragment, res, "", 4);
                    return true;
                }

                // 0 means success. A positive result still shows the failure toast but closes the
                // screen like a success.
                if (res == 0)
                {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_comm_save_succ), com.tencent.R.drawable.icon_success);
                }
                else
                {
                    ToastUtil.showImageToast(WwUtil.getString(R.string.cloud_disk_comm_save_fail), com.tencent.R.drawable.icon_fail);
                }

                // mDidSetResult is already true here, so the back click that follows is not
                // intercepted again.
                mCurrentFragment.performBackClick();
                return true;
            }
        });

        return true;
    }

    /**
     * 是否有管理员
     */
    private boolean hasAdmin()
    {
        // Checks the working list, not the file's acl, so it reflects the user's unsaved edits.
        return CloudDiskUtil.hasAdmin(mCloudDiskPermEntryList);
    }
}
