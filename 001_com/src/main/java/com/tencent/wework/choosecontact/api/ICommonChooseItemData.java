package com.tencent.wework.choosecontact.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Constant ranges: view types run 0 to 3; image states are -1, 1 and 2, with no 0; data types run
 * 1 to 3, so 0 names no type. The annotation types declared here have SOURCE retention and no
 * members. They are dropped after compilation and do not restrict which ints are passed.
 */
public interface ICommonChooseItemData extends ICommonChooseInterfaceData {

    /**
     * 多选条目的itemType
     */
    int VIEW_TYPE_BODY = 0;

    /**
     * 底部多选条目的title，也就是header
     */
    int VIEW_TYPE_HEADER = 1;

    /**
     * 禁用的空白条目，无法进行响应
     */
    int VIEW_TYPE_WORDING = 2;

    /*
    条目类型
     */
    int VIEW_TYPE_UNKNOWN = 3;

    /**
     * 标准的图片状态
     */
    int IMAGE_STATE_NORMAL = -1;

    /**
     * 未激活状态的 状态
     */
    int IMAGE_STATE_INACTIVE = 1;

    /**
     * 半透明状态
     */
    int IMAGE_STATE_TRANSLUCENT = 2;

    /**
     * 条目属于标准的员工条目数据，这个应该是最为通用的条目数据，业务层其实可以不适用任何的扩展
     * 类型，使用USER的这种条目类型去进行数据的填充就行
     */
    int DATA_TYPE_USER = 1;

    /**
     * 条目属于可被点击展开的文件夹条目，比如部门信息文件夹，群聊文件夹等等
     * 再者，业务层需要有特殊的选择需求，比如标签选择文件夹，都可以用这种类型的条目表示
     */
    int DATA_TYPE_DEPARTMENT = 2;

    /**
     * 条目属于未读会话列表条目
     *
     * 数据结构目前只注意到{@link ICommonChooseItemData#getUnionId()}
     * {@link ICommonChooseItemData#getImageUrl()} {@link ICommonChooseItemData#getMainContent()}
     *
     * 再加上{@link ICommonChooseItemData#getRightIconResid()}这个字段的设计
     * 可能会有一个带有未读数的view出现
     */
    int DATA_TYPE_CONVERSATION = 3;

    /**
     * 条目的业务类型定义，{@link DataType}
     * @return 业务类型
     */
    @DataType
    int getDataType();

    /************************** 通用 *****************************/

    /**
     * 用于底部多选条目中可以展示的名字之间的排序，比如:
     * 客户群A超越了用户Z，排在前面
     * 超越用户a，排在前面的情况
     *
     * @return int 优先级的一个实例
     */
    Integer getOrderPriority();

    /************************** view类型 *****************************/
    /**
     * viewType一部分是多选列表需要区分的条目类型，一部分是区分右边图标等，右边图标被放置到了一个单独的区域，使之能够和多选能区分开
     *
     * @return 展示的类型
     */
    @ViewType
    public int getViewType();

    /************************** 搜索 ****************************/

    /**
     * @return 用于选择列表搜索索引展示的分组标题
     */
    String getSectionIndex();

    /**
     * 用于组件内部必须的赋值，考虑在后续的考虑进行继承实现
     *
     * @param sectionIndex 组件计算好的外层index，与数据的部分绑定在一起
     */
    void setSectionIndex(String sectionIndex);

    /************************* 分组显示item头尾部分字段赋值 *****************************/
    /**
     * 带分组的拼接头部分，目前暂未开放给用户自己定义
     *
     * @return 头布局文本
     */
    CharSequence getHeader();

    /**
     * 这个可以复写成true，使用更大的缩进
     *
     * @return true，更左一点，false，默认即可
     */
    boolean isItemHeaderDeepIndent();

    /**
     * 带分组的拼接底部部分，目前暂未开放源用户自己定义
     */
    CharSequence getFooter();

    /**
     * 是否展示底部view
     */
    boolean isShowItemFooter();

    /**************************** 右边部分的图片注解 *******************************/

    /**
     * 图片状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ImageStatus {

    }

    /**
     * 视图可见性
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewVisibility {

    }

    /**
     * 设置标准的选中状态信息
     *
     * @param listIconSelectResId 是否选中
     */
    void setSelectIconResId(int listIconSelectResId);

    /**
     * 当ListView中的View状态与模式有关，因此，我们只能提供绘图的时候判断一些状态的方式，让开发自动去改变View绘图的状态
     *
     * @return 勾选图标的可见性
     */
    int getSelectIconVisibility();

    /**
     * 当ListView中的View状态与模式有关，因此，我们只能提供绘图的时候判断一些状态的方式，让开发自动去改变View绘图的状态
     *
     * @return 勾选图标的资源id
     */
    int getSelectIconResId();

    boolean isSelectIconDisable();

    /************************* 左边部分的图片注解 *****************************/

    /**
     * @return url定义了第一个图片的
     */
    @Deprecated
    String getImageUrl();

    int getImageStatus();

    int getHeadImageVisibility();

    /**
     * @return 头像图片列表
     */
    List<String> getImagePhotoList();

    int getDefaultImageResid();

    boolean isMultiImageMode();

    /**
     * 默认一张大图，另外一种展示比较小图，把默认图放到右下角，进行展示
     * 这样使用更方便，无需替换图片搞来搞去
     *
     * @return true，两种图片 false，一张大图
     */
    boolean isMultiImageDefaultSingleMode();

    int getRightSuffixIconResId();

    int getItemBackgroundResId();

    /************************* 两个最基本的展示数据 *****************************/

    /**
     * 返回当前条目的通用ID来获取唯一ID(通常用于请求本地缓存等)
     *
     * @return 条目独特的一个ID，而不是描述
     */
    long getUnionId();

    /**
     * 获取当前条目的主文字内容(主键、标题)，通讯录就是一个人名
     *
     * @return 主体文字
     */
    CharSequence getMainContent();

    CharSequence getRightAddText();

    /**
     * 文字后面的右侧内容，可以跟随着内容的宽度进行更新
     *
     * @return 需要跟随着变动的字眼添加在后面
     */
    CharSequence getMainTextSuffix();

    /**
     * 当前条目文字后面的颜色展示
     * ColorInt
     *
     * @return 颜色值
     */
    int getMainTextSuffixTextColor();

    /**
     * 当前条目文字后面的展示文字的icon
     *
     * @return 展示的图片
     */
    int getMainTextSuffixIconResId();

    /**
     * 这部分属于配置部分，无法有外部资源的来源，我们只能提供一些已适配的候选参数
     * @return id
     */
    int getItemExtraSuffixIconResId();

    boolean isForceEllipsizeSuffix();

    /**
     * 主内容之下的副内容(一般是类似用户的职位信息)
     *
     * @return 副内容
     */
    CharSequence getSubContent();

    /**
     * 获取底部标签
     * @return
     */
    ArrayList<String> getDetailTagList();

    /**
     * 标签距离左边的距离
     * 有时标签需要显示在标题和副标题下面，此时标签需要往左边移动一段距离
     * @return 0为默认情况，返回>0说明标签需要左边移动
     */
    int getDetailTagListMarginLeft();

    /**
     * 用于限制SubContent的宽，如果遵照组件的设计，应该在
     * 这个size之内
     * @return 展示的副文字的宽度，超过会被ellipsize
     */
    int getSubContentMaxWidth();

    /**
     * 向右的一个指向，如果需要有
     *
     * @return 向右的注解
     */
    int getRightIconResid();

    /************************* 未知类型数据 *****************************/

    /**
     * 获取用户条目是否可选择的状态
     *
     * @return 选择的类型，是固定的，合法 or unable
     */
    boolean isItemCanSelectable();

    /**
     * Disabled, selectable, selected and fixed-selected are independent flags. The interface lets
     * an item report any combination of them.
     */
    boolean isItemDisable();

    boolean isItemSelected();

    boolean isItemFixSelected();

    void setItemSelected(boolean itemSelected);

    /***************************业务稍微薄弱的一些地方需要考虑 ************************************/

    /**
     * 是否可以打开当前部门的子部分
     */
    boolean canOpenSubFolder();

    /**
     * 设置是否可以打开当前部门的子部分
     * @param canDrillInChildren
     */
    void setCanOpenSubFolder(boolean canDrillInChildren);

    /**
     * bottom multi select view item type
     *
     * @see ICommonChooseInterfaceData
     * {@link #VIEW_TYPE_BODY #VIEW_TYPE_HEADER}
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {

    }

    /**
     * 标示组件呈现当前数据的业务类型，更好的过滤到对应特殊类型的数据内容(一般是一种支持拓展的做法)
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DataType {

    }
}
