/*
 * Provides a menu item that opens the favorites list as a picker and returns one chosen file
 * message. The shared action checks for a live activity, registers a one-shot result callback
 * keyed on the request code, reports onStart and launches MyFavoriteActivity. The launch
 * parameters come from the binding's type filter, size cap, warning text and confirmation flag. On
 * an OK result, it reads the selection from the CollectionFileEngine singleton rather than from
 * the result Intent. It completes only when that selection is a file message.
 */
package com.tencent.wework.common.views.menu.items;

import android.app.Activity;
import android.content.Intent;

import com.veltevio.wxwork.R;
import com.tencent.android.support.app.ActivityCallbacks;
import com.tencent.android.support.view.menu.ActionObserver;
import com.tencent.android.support.view.menu.MenuAction;
import com.tencent.android.support.view.menu.MenuDataBinding;
import com.tencent.android.support.view.menu.MenuItem;
import com.tencent.android.support.view.menu.MenuItemCallbacks;
import com.tencent.pb.collectionfile.controller.MyFavoriteActivity;
import com.tencent.pb.collectionfile.model.CollectionEntity;
import com.tencent.pb.collectionfile.myfile.controller.FilteredListFragment;
import com.tencent.pb.collectionfile.sdk.CollectionFileEngine;
import com.tencent.wework.common.controller.base.ActivityRef;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.menu.RequiredParameterException;
import com.tencent.wework.msg.model.MessageItem;

public class SelectFileFromFavorBuilder implements MenuItem.Builder<SelectFileFromFavorBuilder.DataBinding> {
    private MenuDataBinding.Builder<DataBinding> builder = new MenuDataBinding.Builder<DataBinding>() {
        @Override
        public DataBinding build() {
            return new DataBinding();
        }
    };

    /**
     * A single instance is shared by every item from this builder; activityCallbacks tracks only
     * the latest registration.
     */
    private MenuAction<DataBinding, MessageItem> action = new MenuAction<DataBinding, MessageItem>() {
        private ActivityCallbacks activityCallbacks;

        @Override
        public void run(final DataBinding dataBinding, final ActionObserver<MessageItem> observer) {
            // Without a live activity the action reports error 3 and launches nothing.
            if (null == dataBinding.activityRef.get()) {
                observer.onError(3, new RequiredParameterException("activityRef MUST be NonNull"));
                return;
            }

            activityCallbacks = new ActivityCallbacks() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Only results matching this binding's request code are claimed; others return
                    // false.
                    if (dataBinding.requestCode != requestCode) {
                        return false;
                    }

                    try {
                        // The result Intent is ignored here, because doFetchResult takes the
                        // selection from the engine singleton.
                        doFetchResult(resultCode, observer);

                    } catch (Exception e) {
                        // Exceptions become error 1, and the finally block still unregisters and
                        // returns true.
                        observer.onError(1, e);

                    } finally {
                        // One-shot callback: unregister once the result has been handled
                        dataBinding.activityRef.removeActivityCallbacks(this);

                        // Clears the shared field only if a later run has not replaced it.
                        if (activityCallbacks == this) {
                            activityCallbacks = null;
                        }
                        return true;
                    }
                }
            };

            // Registered before the launch so the result cannot arrive before a listener exists.
            dataBinding.activityRef.addActivityCallbacks(activityCallbacks);

            observer.onStart();

            MyFavoriteActivity.Params params = new MyFavoriteActivity.Params();
            // A null filter falls back to MessageItem.kContentFileTypeArray.
            params.filterSupportMessageType = null != dataBinding.filterSupportMessageType
                    ? dataBinding.filterSupportMessageType : MessageItem.kContentFileTypeArray;
            params.title = WwUtil.getString(R.string.select_file_from_favor_title);
            params.emptyListHintText = WwUtil.getString(R.string.select_file_from_favor_empty);
            params.selectForResultBundle = new FilteredListFragment.SelectForResultBundle();
            params.selectForResultBundle.selectNeedConfirm = dataBinding.selectNeedConfirm;
            // The picker's size cap is the binding's maxSizeLimit, or 28 * 1024 * 1024 = 29,360,128
            // bytes (28 MiB) while that is 0.
            params.selectForResultBundle.selectMaxSize = dataBinding.maxSizeLimit > 0 ? (int) dataBinding.maxSizeLimit : 28 * 1024 * 1024;
            params.selectForResultBundle.selectWarningOutOfSize = dataBinding.selectWarningOutOfSize;
            params.selectForResultBundle.selectWarningOk = WwUtil.getString(R.string.common_sure);

            Intent intent = MyFavoriteActivity.obtainIntent(dataBinding.activityRef.get(), false, 0, params);
            dataBinding.activityRef.get().startActivityForResult(intent, dataBinding.requestCode);
        }

        private void doFetchResult(int resultCode, ActionObserver<MessageItem> observer) {
            // Any result code other than RESULT_OK is reported as a cancel.
            if (Activity.RESULT_OK == resultCode) {
                CollectionEntity collectionEntity = CollectionFileEngine.getSingleInstance().getSelectedMessageEntity();
                // Requires an entity with a non-null mForwardMsg that is a file message; anything
                // else is error 4.
                if (null != collectionEntity && null != collectionEntity.mForwardMsg && collectionEntity.mForwardMsg.isFileMessage()) {
                    observer.onComplete(collectionEntity.mForwardMsg);
                } else {
                    observer.onError(4, null);
                }
            } else {
                observer.onCancel();
            }
        }
    };

    @Override
    public MenuItem<DataBinding> build(MenuItemCallbacks<DataBinding> callbacks) {
        return new SelectFileFromFavorMenuItem(builder, callbacks, action);
    }

    /**
     * Public fields read directly by the action. The default requestCode of 1000 differs from the
     * camera item's 1001, so both can register on one activity and each callback claims only its
     * own result.
     */
    public static class DataBinding extends MenuDataBinding<DataBinding, MessageItem> implements ISelectFileFromFavorBuilder_DataBinding {
        public ActivityRef<Activity> activityRef = new ActivityRef<>(null);
        /**
         * Null means the action uses MessageItem.kContentFileTypeArray.
         */
        public int[] filterSupportMessageType = null;
        public int requestCode = 1000;
        public int reportScene = 0;
        /**
         * Zero selects the 28 MiB default in run.
         */
        public long maxSizeLimit = 0;
        /**
         * Resolved once per binding through WwUtil.getString, when the binding is constructed.
         */
        public String selectWarningOutOfSize = WwUtil.getString(R.string.select_file_from_favor_out_of_size);
        public boolean selectNeedConfirm = true;
        public Runnable outSizeReportRunable;

        @Override
        public void setActionObserver(ActionObserver actionObserver) {
            super.setActionObserver(actionObserver);
        }

        @Override
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void setActivityRef(ActivityRef activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void setMaxSizeLimit(long maxSizeLimit) {
            this.maxSizeLimit = maxSizeLimit;
        }

        @Override
        public void setSelectWarningOutOfSize(String selectWarningOutOfSize) {
            this.selectWarningOutOfSize = selectWarningOutOfSize;
        }

        @Override
        public void setSelectNeedConfirm(boolean selectNeedConfirm) {
            this.selectNeedConfirm = selectNeedConfirm;
        }

        @Override
        public void setFilterSupportMessageType(int[] filterSupportMessageType) {
            this.filterSupportMessageType = filterSupportMessageType;
        }

        @Override
        public void setReportScene(int reportScene) {
            this.reportScene = reportScene;
        }

        @Override
        public void setOutSizeReportRunable(Runnable outSizeReportRunable) {
            this.outSizeReportRunable = outSizeReportRunable;
        }
    }
}
