/*
 * Base activity that hosts SpaceEditableFragment. It sets a container layout, then builds the
 * fragment from three subclass hooks and adds it into fragment_container. Any hook that returns
 * null is replaced by a default, so the fragment always gets a config, callbacks and a data
 * source.
 */
package com.tencent.wework.qydisk.controller.zone;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.model.QyDiskFile;
import com.tencent.wework.qydisk.model.QyDiskPermEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class SpaceEditableActivity extends SuperActivity {

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        // The content view is set here and null is returned. initView then adds the fragment into
        // the container this layout supplies.
        setContentView(R.layout.qy_zone_editable_fragment_activity);
        return null;
    }

    @Override
    public void initView() {
        // getFragment builds a new fragment on every call; the instance is kept in the inherited
        // mCurrentFragment.
        mCurrentFragment = getFragment();
        addFragment(mCurrentFragment, com.tencent.wework.qydisk.R.id.fragment_container);
    }

    protected SpaceEditableFragment getFragment() {
        ZoneEditableUIConfig config = onUIConfiguration();
        // A null config falls back to the defaults: the create title, isCreate false and editing
        // allowed.
        if (config == null) {
            config = new ZoneEditableUIConfig();
        }
        SpaceEditableFragment.EditableCallbacks callbacks = onCallbacksConfiguration();
        if (callbacks == null) {
            // The default callbacks reject every input, finish the activity on completion and
            // leave back presses unhandled.
            callbacks = new SpaceEditableFragment.EditableCallbacks() {
                @Override
                public boolean checkVolatileFields(String name, List<QyDiskPermEntry> members) {
                    return false;
                }

                @Override
                public void onComplete(String name, List<QyDiskPermEntry> members) {
                    finish();
                }

                @Override
                public boolean handleOnBackClicked() {
                    return false;
                }
            };
        }
        SpaceEditableFragment.DataSource source = onDataSourceConfiguration();
        if (source == null) {
            // The default source supplies no members, a null creator, manager and zone, an empty
            // name, and isCheckVolatile false.
            source = new SpaceEditableFragment.DataSource() {
                @Override
                public List<QyDiskPermEntry> getMemberList() {
                    return new ArrayList<>();
                }

                @Override
                public QyDiskPermEntry getCreator() {
                    return null;
                }

                @Override
                public QyDiskPermEntry getManager() {
                    return null;
                }

                @Override
                public QyDiskFile getZone() {
                    return null;
                }

                @Override
                public String getZoneName() {
                    return "";
                }

                @Override
                public boolean isCheckVolatile() {
                    return false;
                }
            };
        }
        return SpaceEditableFragment.obtainZoneEditableFragment(config, callbacks, source);
    }

    @NonNull
    protected abstract ZoneEditableUIConfig onUIConfiguration();

    protected abstract SpaceEditableFragment.EditableCallbacks onCallbacksConfiguration();

    protected abstract SpaceEditableFragment.DataSource onDataSourceConfiguration();

    /**
     * Plain mutable settings; the string defaults are resolved from resources each time an
     * instance is created.
     */
    public static class ZoneEditableUIConfig {
        public boolean isCreate = false;
        public String title = WwUtil.getString(com.tencent.wework.qydisk.R.string.cloud_disk_title_create);
        public String confirmFinish = WwUtil.getString(com.tencent.wework.qydisk.R.string.finish);

        /**
         * 空间属性是否允许编辑
         */
        public boolean disallowEdit = false;
        public boolean hiddenModifyAdmin = true;
        /**
         * 总共人数个数
         */
        public String totleNum = "";
        public int selfAuth = 0;
    }
}
