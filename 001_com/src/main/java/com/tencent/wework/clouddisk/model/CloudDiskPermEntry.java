/*
 * Wraps one cloud disk access-control entry for display, looking up its member to fill a name,
 * subtitle, photo and pinyin key. It also converts between lists of these wrappers, the protocol
 * ACL and contact picker items. Entry type 2 is handled as a department and type 1 as a user
 * throughout. from() starts the lookup at once, and its callbacks fill the public fields. Once
 * bind() has supplied a view model, each update is posted to the main thread for the bound view.
 */
package com.tencent.wework.clouddisk.model;

import android.util.SparseArray;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.tccsync.PinYinMatch;
import com.tencent.wework.clouddisk.proto.CloudDiskProto;
import com.tencent.wework.common.thread.Threads;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.weworklocal.foundation.callback.IGetChildDepartmentsCallback;
import com.tencent.weworklocal.foundation.callback.IGetParentDepartmentCallback;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudDiskPermEntry implements IViewModel.IBindData<CloudDiskPermEntry> {
    /**
     * Holds the labels for aclrole values 1, 2 and 3 (read, write, admin), filled once by the
     * static block below.
     */
    static SparseArray<String> sPermInt2Str = new SparseArray<>();

    public CloudDiskProto.CloudObjectAclEntry data;
    /**
     * These fields start empty and are overwritten by inflate()'s callbacks; az is set only for
     * users, as the pinyin of displayName.
     */
    public String photoUrl = "";
    public String displayName = "";
    public String subtitle = "";
    public String az = "";

    /**
     * Set by bind(); while it is null, lookup results still change the fields but nothing is
     * notified.
     */
    IViewModel<CloudDiskPermEntry> binder;
    Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            binder.notifyDataChange(CloudDiskPermEntry.this);
        }
    };

    static {
        sPermInt2Str.put(1, WwUtil.getString(R.string.cloud_disk_perm_setting_read));
        sPermInt2Str.put(2, WwUtil.getString(R.string.cloud_disk_perm_setting_write));
        sPermInt2Str.put(3, WwUtil.getString(R.string.cloud_disk_perm_setting_admin));
    }

    private CloudDiskPermEntry(){

    }

    /**
     * Returns null for a null entry; otherwise it wraps the given proto object itself and starts
     * the lookup immediately.
     */
    public static CloudDiskPermEntry from(CloudDiskProto.CloudObjectAclEntry entry) {
        if(entry == null){
            return null;
        }
        CloudDiskPermEntry model = new CloudDiskPermEntry();
        model.data = entry;
        model.inflate();
        return model;
    }

    /**
     * Shares the proto objects with acl, so later edits to an entry's data also change acl; a null
     * acl gives an empty list.
     */
    public static ArrayList<CloudDiskPermEntry> asList(CloudDiskProto.CloudObjectAcl acl) {
        ArrayList<CloudDiskPermEntry> list = new ArrayList<>();
        if (acl == null) {
            return list;
        }
        CloudDiskProto.CloudObjectAclEntry[] entrys = acl.entrys;
        for (CloudDiskProto.CloudObjectAclEntry o : entrys) {
            CloudDiskPermEntry model = CloudDiskPermEntry.from(o);
            list.add(model);
        }
        return list;
    }

    /**
     * Each entry is serialized and parsed back, so the result holds separate proto objects; an
     * entry whose round trip throws is left out.
     */
    public static ArrayList<CloudDiskPermEntry> copyList(CloudDiskProto.CloudObjectAcl acl) {
        ArrayList<CloudDiskPermEntry> list = new ArrayList<>();
        if (acl == null) {
            return list;
        }
        CloudDiskProto.CloudObjectAclEntry[] entrys = acl.entrys;
        for (CloudDiskProto.CloudObjectAclEntry o : entrys) {
            try {
                list.add(CloudDiskPermEntry.from(CloudDiskProto.CloudObjectAclEntry.parseFrom(
                        CloudDiskProto.CloudObjectAclEntry.toByteArray(o))));
            }catch (Exception e){

            }
        }
        return list;
    }

    /**
     * Builds a version 0 ACL whose entries are the wrapped proto objects, in list order; a null
     * list gives null.
     */
    public static CloudDiskProto.CloudObjectAcl toCloudObjectAcl(List<CloudDiskPermEntry> list){
        if(list == null){
            return null;
        }
        CloudDiskProto.CloudObjectAcl acl = new CloudDiskProto.CloudObjectAcl();
        acl.version = 0;
        int size = list.size();
        acl.entrys = new CloudDiskProto.CloudObjectAclEntry[size];
        for(int i = 0 ; i != size ; i++){
            acl.entrys[i] = list.get(i).data;
        }
        return acl;
    }

    /**
     * Appends to list without clearing it: type 2 contacts are built with groupMenu, type 1 with
     * userMenu, and other types are skipped.
     */
    public static void toCloudDiskPermEntryList(ContactItem[] items,
                                                Map<Long,Integer> groupMenu,
                                                Map<Long,Integer> userMenu,
                                                List<CloudDiskPermEntry> list){
        if(items == null){
            return;
        }
        for(ContactItem item : items){
            CloudDiskPermEntry entry = null;
            if(2 == item.mType) {
                CloudDiskProto.CloudObjectAclEntry data = CloudDiskDefaultFactory.createCloudObjectAclEntry(
                        item.getItemId(),2,groupMenu);
                entry = CloudDiskPermEntry.from(data);
            }else if(1 == item.mType){
                CloudDiskProto.CloudObjectAclEntry data = CloudDiskDefaultFactory.createCloudObjectAclEntry(
                        item.getItemId(),1,userMenu);
                entry = CloudDiskPermEntry.from(data);
            }
            if(entry != null) {
                list.add(entry);
            }
        }
    }

    /**
     * Puts department ids into groups and user ids into users; a null set is skipped and other
     * types are ignored.
     */
    public static void toSelectItemIds(List<CloudDiskPermEntry> list, Set<Long> groups , Set<Long> users){
        if( list == null ){
            return;
        }
        for(CloudDiskPermEntry entry : list){
            if(2 == entry.data.type){
                if(groups != null) {
                    groups.add(entry.data.id);
                }
            }else if(1 == entry.data.type){
                if(users != null){
                    users.add(entry.data.id);
                }
            }
        }
    }

    /**
     * Both id and kind must match, so a user and a department with the same id are kept apart;
     * returns null when nothing matches.
     */
    public static ContactItem findContactItemById(ContactItem[] items, CloudDiskPermEntry entry){
        if( items == null || entry == null){
            return null;
        }
        for(ContactItem item : items){
            if(item.getItemId() == entry.data.id){
                if(2 == item.mType && 2 == entry.data.type){
                    return item;
                }
                if(1 == item.mType && 1 == entry.data.type){
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof CloudDiskPermEntry)){
            return false;
        }
        if(this == obj){
            return true;
        }

        // Equality ignores role and display fields: two wrappers are equal when they have the same
        // id and type.
        return this.data.id == ((CloudDiskPermEntry) obj).data.id
                && this.data.type == ((CloudDiskPermEntry) obj).data.type;
    }

    public boolean isPermGroup() {
        return 2 == data.type;
    }

    public String getPermDesc() {
        // Roles outside 1 to 3 give an empty string; for example, aclrole 2 yields the write
        // label.
        String desc = sPermInt2Str.get(data.aclrole);
        if(desc == null) {
            return "";
        }
        return desc;
    }

    public int getDefaultPhotoRes() {
        return isPermGroup() ? R.drawable.contact_group_avatar_default
                : R.drawable.contact_avatar_default;
    }



    /**
     * A non-blank displayName means an earlier lookup already succeeded, so a rebind skips the
     * query; a failed lookup leaves it blank and the next bind retries.
     */
    private void inflate() {
        if (!TextUtil.isNullOrEmptyWithTrim(displayName)) {
            return;
        }

        if (isPermGroup()) {
            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                    .GetDepartmentService().getDepartmentsByIds(new long[] {data.id},
                    new IGetChildDepartmentsCallback() {
                        @Override
                        public void onResult(int i, Department[] departments) {
                            if (i != 0 || departments == null || departments.length < 1) {
                                return;
                            }
                            Department department = departments[0];
                            displayName = department.getInfo().name;
                            // The name is published before the parent lookup, so it appears
                            // without waiting; the parent's name then arrives as the subtitle with
                            // a second notification.
                            notifyUpdate();

                            Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager()
                                    .GetDepartmentService().GetParentDepartment(department, new IGetParentDepartmentCallback() {
                                @Override
                                public void onResult(int i, Department parent) {
                                    if (i != 0 || parent == null) {
                                        return;
                                    }
                                    subtitle = parent.getInfo().name;
                                    notifyUpdate();
                                }
                            });
                        }
                    });
        }else {
            UserManager.getUserByIdWithScene(new long[]{data.id}
                    ,4,0L, new IGetUserByIdCallback() {
                        @Override
                        public void onResult(int errCode, User[] userArry) {
                            if (errCode != 0 || userArry == null || userArry.length < 1) {
                                return;
                            }

                            ConversationEngineDefine.UserAbstract userAb =
                                    ConversationEngineDefine.UserAbstract.getTemp(userArry[0]);
                            photoUrl = userAb.getPhotoUrl();
                            displayName = userAb.getDisplayName();
                            az = PinYinMatch.getPinyin(displayName);
                            // The user's job title becomes the subtitle.
                            subtitle = userArry[0].getInfo().job;
                            notifyUpdate();
                        }
                    });
        }
    }

    private void notifyUpdate(){
        // Without a binder nothing is posted, though the fields have already changed.
        if(binder != null) {
            Threads.runOnMainThread(uiRunnable);
        }
    }

    @Override
    public void bind(IViewModel<CloudDiskPermEntry> binder) {
        this.binder = binder;
        inflate();
    }
}
