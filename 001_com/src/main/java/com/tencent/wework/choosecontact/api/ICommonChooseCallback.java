package com.tencent.wework.choosecontact.api;

import android.app.Activity;

import com.tencent.wework.common.intent.IIntentCallback;
import com.tencent.wework.common.utils.Log;

import java.util.Arrays;
import java.util.List;

/**
 * 通用联系人选择组件回调，业务层需要继承这个类，实现它的抽象接口
 *
 * 业务层还能继承这个接口实现更多扩展类型，来完成一些特定类型的回调，比如查询会话，部门，按照不同的类型查询比如查询客户，
 * 客户群等等
 *
 * @param <T> {@link ICommonChooseItemData}
 */
public abstract class ICommonChooseCallback<T extends ICommonChooseItemData> implements IIntentCallback {
    private static final String TAG = "ICommonChooseCallback";

    /**
     * Entry point from the intent machinery. Every early exit reports a user cancel through
     * onSelectReulst, and its boolean result is ignored on this path.
     */
    @Override
    public void onCallback(final Activity activity, final Object[] params) {
        try {
            // A null or empty array is reported as a cancel with a null list. An empty selection
            // therefore cannot be told apart from the user backing out.
            if (params == null || params.length == 0) {
                onSelectReulst(activity, true, false, null);
                return;
            }
            // instanceof tests the array's own runtime class. An Object[] whose elements are all
            // items still takes this cancel branch.
            if (!(params instanceof ICommonChooseItemData[])) {
                onSelectReulst(activity, true, false, null);
                return;
            }
            // Arrays.asList returns a fixed-size view backed by params. An implementation must
            // copy it before adding or removing elements.
            final List<? extends ICommonChooseItemData> selectedItems= Arrays.asList((ICommonChooseItemData[])params);

            // This cast is unchecked and the elements are not checked against T. A mismatch only
            // shows up as a ClassCastException where the implementation reads them. fromSearch is
            // always false here.
            onSelectReulst(activity, false, false, (List<T>) selectedItems);

        } catch (Exception e) {
            // Exceptions are logged and swallowed, including any thrown by the implementation's
            // onSelectReulst, so the caller never sees them.
            Log.w(TAG, "onCallback onSelectReulst err: ", e);
        }
    }

    /**
     * 是否要搜索整个大部门
     *
     * @return 如果需要就返回true，否则返回false
     */
    public boolean checkFilter(T item) {
        // By default no item triggers the filter.
        return false;
    }

    /**
     * 点击完成按钮时候的结果回调，业务层处理选择结果
     *
     * 业务层处理方式不同，返回的列表item顺序也不同，因为如果业务层对于联系人的排序有不同的需求
     *
     * @param activity activity
     * @param isCancelledByUser 用户是否直接点击了返回
     * @param fromSearch 选人结果是否是搜索数据返回
     * @param selectedList 用户选择的数据
     * @return false，点击后结束选人页面，true不结束，留在页面
     */
    public abstract boolean onSelectReulst(Activity activity, boolean isCancelledByUser, boolean fromSearch, final List<T> selectedList);

    /**
     * 判断当前item是否已经被勾选
     *
     * @param item 当前的数据
     * @param selectedList 被勾选的数据
     * @return true已勾选，false未勾选
     */
    public boolean isItemSelected(T item, List<T> selectedList) {
        return false;
    }

    /**
     * 当完成按钮被点击的时候，获取展示在”完成“按钮动作文字前面的选择数量
     *
     * 当用户使用的模块不想展示人员的时候，比如只想要展示部门信息，使用这个回调将返回的数，始终返回0即可
     *
     * @param list
     * @return
     */
    public int getBottomActionBarShowCount(final List<T> list) {
        // By default every selected item is counted, so three selected items show 3. Override and
        // return 0 to hide the count. A null list throws NullPointerException.
        return list.size();
    }

    /**
     * 点击条目之后返回父条目的显示
     *
     * @param currentItem 点击的当前的item data
     */
    public void getParentDataItem(final T currentItem, final ICommonChooseDataCallback<T> callback) {}

    /**
     * 请求展示某个部门下的内容，或者搜索某个关键字的内容列表的数据结果
     *
     * @param parentItem 父条目
     * @param selectedItems 已被勾选的条目
     * @param arrayData 缓存的已有数据，是否复用，还是走网络请求由业务层自己指定，组件只复杂处理更新UI
     * @param pageIndex 页面索引，用于实现分页加载，从0开始
     * @param callback 结果回调，呈现当前数据，以及父条目信息，是否已经加载到末尾
     */
    public abstract void loadDataList(final T parentItem, final List<T> selectedItems, final List<T> arrayData,
                                      final int pageIndex, final ICommonChooseDataCallback<T> callback);


    /**
     * 判断当前条目是否是一个文件夹，用于拦截单选词条的点击事件
     *
     * @param parentItem 判断的条目
     * @return true 当前条目是一个文件夹，拦截单选事件，false，当前条目是一个联系人或者其他词条
     */
    public boolean isSubFragment(T parentItem) {
        // By default no item is treated as a folder, so single-select clicks are never
        // intercepted.
        return false;
    }

    /**
     * 是否优先打开当前条目的子目录
     */
    public boolean canOpenSubFolderFirst(Activity activity, T item) {
        return false;
    }

    /**
     * 获取初始的父条目，初始化一套要展示的部门的内容
     *
     * @return 初始展示内容的父item
     */

    public T getInitFolder() {
        // Null means no initial folder is supplied.
        return null;
    }

    /**
     * 条目勾选状态改变之前的回调
     *
     * @param activity 上下文环境
     */
    public abstract boolean onPreItemSelected(final Activity activity, final T item, boolean checked, final List<T> selectedList);

    /**
     * 当前页面标题，展示在标题栏，可复写
     *
     * @param lastFolderItem 最后条目的父条目
     * @param pageItemSize 条目数
     * @return 自定义标题栏目
     */
    public String getCurrentPageTitle(T lastFolderItem, int pageItemSize) {
        return null;
    }

    /**
     * 当前页面副标题，展示在标题栏，可复写，概述同上
     *
     * @param lastFolderItem 最后条目的父条目
     * @param pageItemSize 条目数
     * @return 自定义标题栏目
     */
    public String getCurrentPageSubTitle(T lastFolderItem, int pageItemSize) {
        return null;
    }

    /**
     * 用以标记当前还没被勾选ItemData的勾选状态图标（即只有被勾选才能被选中的情况）
     * 比如客户批量加群的时候，被勾选的联系人，已经默认在群里的情况，该联系人一直会被勾选
     * 但是不能进行取消勾选
     *
     * @param item 当前条目
     * @param selectedItems 被勾选的条目
     */
    public int getSelectIconDisableState(Activity activity, T item, List<T> selectedItems) {
        // 0 is the default disable state for every item.
        return 0;
    }

    /**
     * 通过下标判断当前ItemData的勾选状态是disable，可用于点击，可用于展示(无须重写该方法，业务层有需求在重写)
     *
     * @param currentItem 当前条目
     * @return true, 整个条目都不可用点击，false，整个条目可用点击
     */
    public boolean isItemDisabled(Activity activity, T currentItem, List<T> selectedItems) {
        // By default every item stays clickable.
        return false;
    }

    /**
     * 当处于多选模式下，点击ListView底部的移除按钮时，移除内容的回调，目前仅仅使用在移除ListView中的内容使用（用的较少）
     *
     * @param itemData
     */
    public void onMultiSelectViewItemRemoved(ICommonChooseItemData itemData) {}

    /**
     * 勾选当前条目，可以用于处理当当前条目被勾选后的事件，在`onSelectReulst`回调中获取的勾选项目，可能会包含/ 或者完全
     * 不包含已被勾选的项目，取决于{@link CommonChooseParams}是否勾选部门中的所有联系人被定义
     *
     * 等信号一切就绪之后，可以调用`run`，继续进行后续的业务
     *
     * @param activity ctx
     * @param selectedItem 被勾选的条目数据
     * @param selectedFolder 当前条目的父条目
     * @param runWhenDone 后续事件的处理，值得一提的是，这部分函数将会在收到信号之后被调用
     * @return true，需要拦截业务层对于某些特点的判断，处理好后续事件，false，正常处理好勾选的事件序列
     */
    public boolean handleItemSelected(final Activity activity,
                                      final T selectedItem,
                                      final List<T> selectedFolder,
                                      final ICommonChooseDataCallback<T> runWhenDone) {
        // By default the selection is not intercepted and runWhenDone is never called.
        return false;
    }

    /**
     * 点击已经全选的业务
     *
     * 注意，这部分是针对使用{@link CommonChooseParams#loadDepartmentAutoSkipRoot = true}
     * {@link CommonChooseParams#isSelectDepartmentChildren = 1}
     *
     * 两个条件同时成立的情况下，需要进行一个特殊处理，返回
     * true，结束勾选，处理取消勾选
     * false，正常继续勾选
     *
     * @param activity ctx
     * @param clickItem 当前已被勾选的条目数据
     * @param selectedItem 被勾选的选项
     * @param itemList 当前条目的列表数据
     * @param runWhenDone 后续内容业务的执行
     * @return true，拦截正常的勾选操作，处理完后需要done，false，正常勾选操作，等待完成
     */
    public boolean handleAllItemSelected(Activity activity,
                                         T clickItem,
                                         List<T> selectedItem,
                                         List<T> itemList,
                                         ICommonChooseDataCallback<T> runWhenDone) {
        // By default normal selection continues and runWhenDone is never called.
        return false;
    }

    /**
     * 标题栏右侧的操作文字的点击逻辑（仅支持上拉）
     *
     * @param itemData 被点击的条目数据
     */
    public void onRightAddTextClicked(Activity activity, T itemData) {}

    /**
     * 左侧头像右侧文字被点击，用于某些业务必须处理文字按钮的点击
     *
     * @param activity ctx
     * @param itemData 当前点击的条目数据
     */
    public void onWordingItemClicked(final Activity activity, final T itemData) {}

    /************************** 搜索 start ****************************/

    /**
     * 响应搜索栏中的内容改变，通过这个回调，得到下一个页面的 selection item list
     *
     * @param searchKey 搜索的key值
     * @param selectedList 已经选中的列表
     * @param runWhenDown 由页面的延迟刷新UI的操作
     */
    public void onSearchKeyChanged(final T item,
                                   final String searchKey,
                                   final List<T> selectedList,
                                   final ICommonChooseDataCallback<T> runWhenDown) {}

    /**
     * 空view的内容描述，通常出现在：
     * 1 无数据时
     * 2 搜索没搜到内容且未选择tag之时
     *
     * @param item
     * @param searching 是否处于搜索模式
     * @param searchKey 搜索关键字
     * @return 描述文案
     */
    public String getEmptyTips(T item, boolean searching, String searchKey) {
        // Null means no custom empty-view text is supplied.
        return null;
    }

    /**
     * 空view下description的文案
     *
     * @param item
     * @param searching 是否处于搜索模式
     * @param searchKey 搜索关键字
     * @return 下一个跳转的链接文案
     */
    public String getEmptyLinkText(T item, boolean searching, String searchKey) {
        return null;
    }

    public int getEmptyIconResId(T item, boolean searching, String searchKey) {
        return 0;
    }

    public boolean needShowEmptyLinkArrow(String link) {
        return false;
    }

    /**
     * 空view下的link点击事件
     *
     * @param activity
     */
    public void onEmptyLinkClicked(final Activity activity) {}

    /**
     * By default no click is intercepted.
     */
    public boolean onInterruptItemClick(Activity activity, T item) {
        return false;
    }

    /************************** 搜索 end ****************************/

    protected void doSearchData(String key) {
    }
}
