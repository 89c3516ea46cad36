/*
 * Builds the favorite-apps setting list on top of EnterpriseAppBaseAdapter's mArray and
 * mHeaderCount. bindData stores clones of the custom, recommended and full app lists, and
 * processData turns them into flat rows. In recommend mode that is a header plus the recommended
 * apps. In custom mode it is a header plus the chosen apps, then a header plus every app not
 * chosen, matched by getAppId. A header view (type 100) holds two options that switch mShowType
 * and rebuild the list after a short delay. In custom mode the add and remove buttons move items
 * between the chosen and unchosen sections, and drag handles reorder the chosen section through an
 * ItemTouchHelper; each change rebuilds all rows.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.tencent.wework.common.model.CommonMapHolder;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.SwipeAndDragHelper;
import com.tencent.wework.setting.R;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.wework.setting.views.CommonItemTextView;
import com.tencent.wework.setting.views.SettingFavoriteAppListItemView;
import com.tencent.wework.setting.views.SettingFavoriteAppTitleItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import moai.oss.KvDefine;

public class EnterpriseAppCustomAdapter extends EnterpriseAppBaseAdapter implements SwipeAndDragHelper.ActionCompletionContract {

    /**
     * The two mode options inside the header view. They are set in bindHeaderView and must exist
     * before updateCheck runs.
     */
    private SettingFavoriteAppTitleItemView mSettingRecommend = null;
    private SettingFavoriteAppTitleItemView mSettingCustom = null;

    //常用应用显示方式
    @SettingFavoriteAppActivity.FavoriteAppShowType
    private int mShowType = 0;

    //常用应用从何处进入
    @SettingFavoriteAppActivity.FavoriteAppFromType
    private int mFromType = 0;

    /**
     * The user's chosen apps in display order. Add, remove and drag change this list, and
     * getCustomAppList hands it out.
     */
    private List<AppItemData> mCustomAppList = new ArrayList<>();
    private List<AppItemData> mRecommendAppList = new ArrayList<>();
    /**
     * The full app list. In custom mode, apps whose id is not in mCustomAppList form the "add"
     * section.
     */
    private List<AppItemData> mAllAppList = new ArrayList<>();

    /**
     * Set through setTouchHelper; drag handles start a drag only once it is set.
     */
    private ItemTouchHelper mTouchHelper;

    public EnterpriseAppCustomAdapter(Context context) {
        super(context);
        // mArray comes from the base adapter and holds the rows built by processData.
        mArray = new ArrayList<>();
    }

    @Override
    public CommonMapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
            case 16:
                view = new SettingFavoriteAppListItemView(mContext);
                break;
            case 5:
                view = new CommonItemTextView(mContext);
                ((CommonItemTextView) (view)).setHeaderStyle();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setBackgroundColor(WwUtil.getColor(R.color.white));
                view.setLayoutParams(params);
                break;
            case 8:
                view = new CommonItemTextView(mContext);
                view.setMinimumHeight(AppItemData.APP_LIST_LARGE_FOOTER_HEIGHT);
                break;
            case 7:
                view = new CommonItemTextView(mContext);
                break;
            case 100:
                view = getHeaderView(parent);
                break;
            default:
                view = new View(mContext);
                break;
        }

        CommonMapHolder holder = new CommonMapHolder(view);

        // Only the header holder is marked here; app rows of type 16 are marked in
        // onBindViewHolder.
        if (viewType == 100) {
            holder.setHolderType(100);
        }

        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommonMapHolder holder, int position) {
        // The header is rebound only while the base flag needRefreshBanner is set. Otherwise it
        // falls through and is mapped to a row index.
        if (100 == holder.getHolderType() && needRefreshBanner) {
            bindHeaderView(holder.itemView);
            return;
        }

        // Adapter positions include the header rows, so they are shifted into mArray. For example,
        // with mHeaderCount 1, position 3 reads mArray[2]. Positions outside mArray are ignored.
        final int index = position - mHeaderCount;
        if (index < 0 || index > mArray.size() - 1) {
            return;
        }
        final AppItemData item = mArray.get(index);

        switch (item.itemType) {
            case 5:
                if (holder.itemView instanceof CommonItemTextView) {
                    ((CommonItemTextView)holder.itemView).setText(item.appName);
                }
                break;
            case 0:
                if (!(holder.itemView instanceof SettingFavoriteAppListItemView)) {
                    return;
                }
                SettingFavoriteAppListItemView itemView = (SettingFavoriteAppListItemView) holder.itemView;
                itemView.setAppData(item);
                // The listener is replaced on each bind because holders are reused and the lambda
                // captures this row's item.
                itemView.getIvAddOrHide().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddFavoriteApp(item);
                    }
                });

                break;
            case 16:
                if (!(holder.itemView instanceof SettingFavoriteAppListItemView)) {
                    return;
                }
                SettingFavoriteAppListItemView itemView1 = (SettingFavoriteAppListItemView) holder.itemView;
                itemView1.setAppData(item);
                // In recommend mode the chosen apps can't be edited, so the drag handle and the
                // remove button are hidden.
                if (mShowType == 0) {
                    itemView1.getIvDrag().setVisibility(View.GONE);
                    itemView1.getIvAddOrHide().setVisibility(View.GONE);
                } else {
                    itemView1.getIvDrag().setVisibility(View.VISIBLE);
                    itemView1.getIvAddOrHide().setVisibility(View.VISIBLE);
                    itemView1.getIvDrag().setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A drag starts as soon as the finger touches the handle. Returning
                            // false lets the touch event continue to other handlers.
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                if (mTouchHelper != null) {
                                    mTouchHelper.startDrag(holder);
                                }
                            }
                            return false;
                        }
                    });
                }
                holder.setHolderType(16);
                itemView1.getIvAddOrHide().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRemoveFavoriteApp(item);
                    }
                });

                break;
        }
    }

    /**
     * 设置常用应用显示方式
     */
    public void setShowType(@SettingFavoriteAppActivity.FavoriteAppShowType int type) {
        mShowType = type;
    }

    /**
     * 设置常用应用入口来源
     */
    public void setFromType(@SettingFavoriteAppActivity.FavoriteAppFromType int type) {
        mFromType = type;
    }

    /**
     * 获取头部视图
     */
    @Override
    protected View getHeaderView(ViewGroup parent) {
        if (headerView != null) {
            return headerView;
        }

        headerView = mLayoutInflater.inflate(com.veltevio.wxwork.R.layout.activity_favorite_app_show_type_list_view, parent, false);
        return headerView;
    }

    /**
     * 绑定头部视图
     * @param view 头部视图 View
     */
    private void bindHeaderView(View view) {
        mSettingRecommend = view.findViewById(com.veltevio.wxwork.R.id.setting_recommend);
        mSettingCustom = view.findViewById(com.veltevio.wxwork.R.id.setting_custom);
        updateCheck(mShowType);

        EnterpriseAppCustomAdapter adapter = this;
        mSettingRecommend.setOnClickListener(v -> {
            adapter.updateCheck(0);
            if (mFromType == 0)
                KvDefine.UNIVERSAL_SET_COMMON_APP_RECOMMEND.report();
            else if (mFromType == 1)
                KvDefine.WORK_TAB_COMMON_APP_RECOMMEND.report();
            new Handler().postDelayed(() -> {
                adapter.updateData();
            }, 150);
        });

        mSettingCustom.setOnClickListener((v) -> {
            adapter.updateCheck(1);
            if (mFromType == 0)
                KvDefine.UNIVERSAL_SET_COMMON_APP_CUSTOMIZE.report();
            else if (mFromType == 1)
                KvDefine.WORK_TAB_COMMON_APP_CUSTOMIZE.report();
            new Handler().postDelayed(() -> {
                adapter.updateData();
            }, 150);
        });
    }

    /**
     * 根据常用应用显示方式int 选择显示方式更新显示
     */
    private void updateCheck(int type) {
        mShowType = type;
        if (mShowType == 0) {
            mSettingRecommend.setChecked(true);
            mSettingCustom.setChecked(false);
        } else {
            mSettingRecommend.setChecked(false);
            mSettingCustom.setChecked(true);
        }
    }

    /**
     * 将应用移除定制应用列表
     */
    private void onRemoveFavoriteApp(AppItemData item) {
        for (int i = 0; i < mCustomAppList.size(); i++) {
            if (item.getAppId() == mCustomAppList.get(i).getAppId()) {
                mCustomAppList.remove(i);
                break;
            }
        }
        item.itemType = 0;
        updateData();
    }

    /**
     * 将应用添加入定制应用列表
     */
    private void onAddFavoriteApp(AppItemData item) {
        item.itemType = 16;
        mCustomAppList.add(item);
        updateData();
    }

    public void setTouchHelper(ItemTouchHelper helper) {
        mTouchHelper = helper;
    }

    /**
     * 拖动应用移动
     */
    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        AppItemData item = mArray.get(newPosition - mHeaderCount);
        if (item.itemType == 16) {
            Collections.swap(mArray, oldPosition - mHeaderCount, newPosition - mHeaderCount);
            Collections.swap(mCustomAppList, oldPosition - mHeaderCount - 1, newPosition - mHeaderCount - 1);
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    /**
     * 绑定数据
     * @param customList  常用应用
     * @param recommendList 推荐应用
     * @param allList  所有应用
     */
    public void bindData(List<AppItemData> customList, List<AppItemData> recommendList, List<AppItemData> allList) {
        mCustomAppList = cloneList(customList);
        mRecommendAppList = cloneList(recommendList);
        mAllAppList = cloneList(allList);

        updateData();
    }

    /**
     * Returns a new list of the same size and order, with each entry the result of clone().
     */
    public static List<AppItemData> cloneList(List<AppItemData> list) {
        List<AppItemData> clone = new ArrayList<AppItemData>(list.size());
        for(AppItemData item : list) {
            clone.add(item.clone());
        }
        return clone;
    }

    /**
     * 更新数据
     */
    private void updateData() {
        processData();
        notifyDataSetChanged();
    }

    /**
     * 处理数据
     */
    private void processData() {
        mArray.clear();

        if (mShowType == 0) {
            //筛选出推荐应用
            if (mRecommendAppList.size() > 0) {
                AppItemData headerItem = new AppItemData(5);
                headerItem.appName = WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_recommend_added);
                mArray.add(headerItem);

                mArray.addAll(mRecommendAppList);
            }
        } else {
            //筛选出选定的常用应用
            if (mCustomAppList.size() > 0) {
                AppItemData headerItem = new AppItemData(5);
                headerItem.appName = WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_custom_added);
                mArray.add(headerItem);

                mArray.addAll(mCustomAppList);
            }

            //筛选出未选定的常用应用
            List<AppItemData> notFavoriteApps = new ArrayList<>();
            // Compares each app with every chosen app by getAppId, so the cost grows with the
            // product of both list sizes.
            for (AppItemData itemData : mAllAppList) {
                boolean notFind = true;
                for (AppItemData customItem : mCustomAppList) {
                    if (itemData.getAppId() == customItem.getAppId()) {
                        notFind = false;
                        break;
                    }
                }
                if (notFind) {
                    notFavoriteApps.add(itemData);
                }
            }
            if (notFavoriteApps.size() > 0) {
                AppItemData headerItem = new AppItemData(5);
                headerItem.appName = WwUtil.getString(com.veltevio.wxwork.R.string.setting_favorite_app_add);
                notFavoriteApps.add(0, headerItem);
                mArray.addAll(notFavoriteApps);
            }
        }

        //增加尾部项
        mArray.add(new AppItemData(7));
    }

    /**
     * 获取常用应用的显示方式
     * @return 常用应用显示方式
     */
    public int getShowType() {
        return mShowType;
    }

    /**
     * 获取定制应用 List
     */
    public List<AppItemData> getCustomAppList() {
        // Returns the adapter's own list, not a copy, so it reflects later add, remove and drag
        // changes.
        return mCustomAppList;
    }

    @Override
    public void onViewSwiped(int position) {

    }
}
