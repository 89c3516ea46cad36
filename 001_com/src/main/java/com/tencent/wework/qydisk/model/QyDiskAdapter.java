/*
 * Backs a disk file list view. bindData keeps the raw input and, when an IDataFilter is set, shows
 * only the non-null items that the filter does not reject. getView builds or reuses rows through
 * QyDiskViewFactory and fills each view holder with the item, the adapter mode, a section title,
 * and its selection and enabled state. Selection is not stored here: it is read from and written
 * to the host activity when that activity is a QyDiskFragmentActivity, and otherwise it is always
 * empty. Row callbacks turn a position into a file and pass it to the IOnItemOpListener, and items
 * in setHighLightList get a highlight animation the first time each one is shown.
 */
package com.tencent.wework.qydisk.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.FileUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.R;
import com.tencent.wework.qydisk.controller.QyDiskFragmentActivity;
import com.tencent.wework.qydisk.view.QyDiskItemHighlightAnimitor;
import com.tencent.wework.qydisk.view.QyDiskViewFactory;
import com.tencent.wework.qydisk.view.QyDiskViewHolder;
import com.tencent.wework.qydisk.view.QyDiskViewType;
import com.tencent.weworklocal.foundation.logic.QyDiskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * QyDisk Adapter
 *
 *         类型通过{@link QyDiskViewFactory} 创建
 *
 */
public class QyDiskAdapter extends BaseAdapter
        implements QyDiskViewHolder.IOnItemCheckListener, QyDiskViewHolder.IOnItemClickListener
        , QyDiskViewHolder.IOnItemLongPressListener {

    private static final String TAG = "QyDiskAdapter";

    /** Render Host */
    protected Activity mHostActivity = null;

    /** data */
    private List<QyDiskFile> mRawDataSet;

    /**
     * The list that is actually shown. getCount, getData and the insert and remove helpers all
     * work on it, while mRawDataSet keeps the unfiltered input so that setDataFilter can filter it
     * again.
     */
    private List<QyDiskFile> mDataSet = new ArrayList<>(0);

    /**
     * Checked with contains, so by equals, and only in the SELECT_DIR, THIRD_SELECT_DIR and
     * FILE_MOVE modes.
     */
    private List<QyDiskFile> mDisalbeDataList = new ArrayList<>(0);

    /**
     * Matched against the extension of the lower-cased display name, so an entry written in upper
     * case never matches.
     */
    private List<String> mDisableFileExtList = new ArrayList<>(0);

    /**
     * Object ids whose rows get a highlight animation. setHighLightList may set this to null, and
     * getView checks for that.
     */
    private List<String> mHighLightSelectList = new ArrayList<>(0);

    /**
     * Ids whose animation has already started, so each id animates at most once. Nothing in this
     * class ever clears the set.
     */
    private Set<String> mHighLightShownedSet = new HashSet<>();

    /** Data Filter*/
    private IDataFilter mDataFilter = null;

    /** mode */
    private EmListAdapterMode mAdapterMode = EmListAdapterMode.NORMAL;

    // views factory
    private QyDiskViewFactory mViewFactory;

    /**
     * In personal mode, recycle items still get section titles and the recycle space gets its own
     * title; otherwise recycle items get no title.
     */
    private final boolean mIsPersonalMode;

    /** list type*/
    private int mListType = ListType.LIST_NORMAL;

    /**
     * Search mode turns the space titles into the shared-area title and drops the pinned-space
     * title.
     */
    private boolean mSearchMode = false;

    private QyDiskFile mParentFolder = null;

    /**
     * 需要上头部空白分割线
     * 默认不显示
     */
    private boolean needHeaderBlankSplit = false;

    /**
     * 最大选择上限
     * 默认0,表示不作限制
     */
    private int maxSelectedCountLimit = 0;

    /** Delegation */
    private IOnItemOpListener mOnItemOpListener;
    /**
     * list type
     *
     */
    public interface ListType {

        /**
         * 非多选模式
         */
        int LIST_NORMAL = 0;

        /**
         * 多选模式
         */
        int LIST_MULTI_SELECT = 1;

        /**
         * 多选模式
         */
        int LIST_MULTI_SELECT_OUTER = 2;

    }

    /**
     * Item 更多操作回调
     *
     */
    public interface IOnItemOpListener {

        void onItemCheck(QyDiskFile value);

        void onItemClick(QyDiskFile value);

        void onItemLongPress(QyDiskFile value);

        void onRightMoreBtnClicked(QyDiskFile value);
    }

    /**
     * 全部数据过滤器
     */
    public interface IDataFilter {

        boolean filter(QyDiskFile input);
    }

    /**
     * The factory is built over ALL_VIEW_TYPE_SET, and its count is what getViewTypeCount reports.
     */
    public QyDiskAdapter(Activity activity, EmListAdapterMode mode, boolean isPersonalMode) {
        mHostActivity = activity;
        mAdapterMode = mode;
        mViewFactory = QyDiskViewFactory.newQyDiskViewFactory(QyDiskViewType.ALL_VIEW_TYPE_SET);
        mIsPersonalMode = isPersonalMode;
    }

    public void setNeedHeaderBlankSplit(boolean value) {
        needHeaderBlankSplit = value;
    }


    /**
     * A value of zero or below means no limit, because checkSelectedCountLimit applies the limit
     * only when it is positive.
     */
    public void setMaxSelectedCountLimit(int count) {
        maxSelectedCountLimit = count;
    }

    public void setOnItemOpListener(IOnItemOpListener onItemOpListener) {
        mOnItemOpListener = onItemOpListener;
    }

    public void bindData(List<QyDiskFile> input) {
        bindDataInternal(input);
    }

    /**
     * The filter is kept in a field, so it also applies to later bindData(List) calls and to
     * setDataFilter refilters.
     */
    public void bindData(List<QyDiskFile> input, IDataFilter filter) {
        mDataFilter = filter;
        bindDataInternal(input);
    }


    public void setSearchMode(boolean isSearch) {
        mSearchMode = isSearch;
    }

    /**
     * Setting the same mode returns at once without a refresh. Switching to any mode other than
     * MULTI_SELECT or MULTI_SELECT_FILE clears the host activity's selection before the list is
     * redrawn.
     */
    public void setAdapterMode(EmListAdapterMode mode) {
        if (mAdapterMode == mode) {
            return;
        }

        mAdapterMode = mode;
        if (mAdapterMode != EmListAdapterMode.MULTI_SELECT && mAdapterMode != EmListAdapterMode.MULTI_SELECT_FILE) {
            if (mHostActivity instanceof QyDiskFragmentActivity) {
                ((QyDiskFragmentActivity) mHostActivity).clearSelectFileList();
            }
        }
        notifyDataSetChanged();
    }

    public void setParentFolder(QyDiskFile file) {
        mParentFolder = file;
    }

    /**
     * Null input leaves an empty list; otherwise the filter runs again on the new input.
     */
    private void bindDataInternal(List<QyDiskFile> input) {
        mRawDataSet = input;
        if (null == mRawDataSet) {
            mDataSet = new ArrayList<>(0);
        } else {
            mDataSet = filter(mRawDataSet);
        }

        notifyDataSetChanged();
    }

    /**
     * Looks at the raw input rather than the shown list, so it returns false when the filter
     * removed every item.
     */
    public boolean isRawDataEmpty() {
        return mRawDataSet == null ? true : mRawDataSet.isEmpty();
    }

    /**
     * Refilters the last bound raw list, which may be null and then gives an empty list.
     */
    public void setDataFilter(IDataFilter filter) {
        mDataFilter = filter;
        bindDataInternal(mRawDataSet);
    }

    /**
     * Without a filter, returns the very same list object, null items included, so later inserts
     * and removals change the caller's list. With a filter, it builds a new list that drops nulls
     * and every item for which filter returns true. For example, [a, null, b] with a filter that
     * rejects b gives [a].
     */
    private List<QyDiskFile> filter(List<QyDiskFile> rawList) {
        if (mDataFilter == null) {
            return rawList;
        }

        List<QyDiskFile> resultList = new ArrayList<>();
        for (QyDiskFile item : rawList) {
            if (item == null) {
                continue;
            }

            if (mDataFilter != null && mDataFilter.filter(item)) {
                Log.w(TAG, "filter hasNoPerm: ", item.toDebugString());
                item = null;
            }

            if (null != item) {
                resultList.add(item);
            }
        }
        return resultList;
    }

    /**
     * Matches by equals against the host activity's selection list.
     */
    public boolean isItemSelected(QyDiskFile file) {
        List<QyDiskFile> fileList = getSelectedList();
        if (file == null || WwUtil.isEmpty(fileList)) {
            return false;
        }

        return fileList.contains(file);
    }

    /**
     * Without a QyDiskFragmentActivity host, the selection cannot change and only a redraw
     * happens.
     */
    public void setItemSelect(QyDiskFile file, boolean isSelect) {
        if (null == file) {
            return;
        }

        // add/remove From Cache
        if (mHostActivity instanceof QyDiskFragmentActivity) {
            ((QyDiskFragmentActivity) mHostActivity).updateItemSelect(file, isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the host's list itself, so callers see later changes to it; a new empty list is
     * returned when there is no such host.
     */
    public List<QyDiskFile> getSelectedList() {
        if (mHostActivity instanceof QyDiskFragmentActivity) {
            return ((QyDiskFragmentActivity) mHostActivity).getSelectFileList();
        }
        return new ArrayList<>(0);
    }

    public void setDisalbeDataSet(List<QyDiskFile> disableFile) {
        if (disableFile == null) {
            mDisalbeDataList = new ArrayList<>(0);
        } else {
            mDisalbeDataList = disableFile;
        }

        notifyDataSetChanged();
    }

    public void setDisableFileExtList(List<String> fileExtList) {
        if (fileExtList == null) {
            mDisableFileExtList = new ArrayList<>(0);
        } else {
            mDisableFileExtList = fileExtList;
        }

        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the new ids take effect on the next getView.
     */
    public void setHighLightList(List<String> objectIdList) {
        mHighLightSelectList = objectIdList;
    }

    /**
     * Removes only the first equal element, and redraws only if something was removed.
     */
    public void notifyItemRemoved(QyDiskFile file) {
        if (null == file) {
            return;
        }

        if (mDataSet.remove(file)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 文件夹最末尾之后的索引
     */
    public int lastPositionOfFolder() {
        return lastPositionOfFolder(false);
    }

    /**
     * Scans from the end and returns the index just after the last directory, skipping nulls and,
     * when the flag is set, recycle-space entries. For example, [dir, dir, file] gives 2.
     */
    public int lastPositionOfFolder(boolean excludeRecycleSpace) {
        int firstFilePos = 0;
        for (firstFilePos = mDataSet.size() - 1; firstFilePos >= 0; firstFilePos--) {
            QyDiskFile file = mDataSet.get(firstFilePos);
            if (null == file) {
                continue;
            }

            if (excludeRecycleSpace && file.isRecycleSpace()) {
                continue;
            }

            if (file.isDirectory()) {
                return firstFilePos + 1;
            }
        }

        // Reached only when no directory was found; firstFilePos is -1 here, so the result is 0.
        return firstFilePos + 1;
    }

    /**
     * A negative position is clamped to 0, and a position past the end falls back to appending.
     * Any other exception is swallowed, and the finally block redraws in every case.
     */
    public void notifyItemInserted(final int posi, QyDiskFile file) {
        if (null == file) {
            return;
        }

        try {
            int index = posi >= 0 ? posi : 0;
            mDataSet.add(index, file);
        } catch (IndexOutOfBoundsException exception) {
            mDataSet.add(file);
        } catch (Exception exception) {
        } finally {
            notifyDataSetChanged();
        }
    }


    /**
     * Uses the same clamping and append fallback as notifyItemInserted, but redraws only when
     * addAll reports that the list changed.
     */
    public void notifyItemRangeInserted(final int posi, List<QyDiskFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }

        boolean result = false;
        int index = posi >= 0 ? posi : 0;
        try {
            result = mDataSet.addAll(index, files);
        } catch (IndexOutOfBoundsException exception) {
            result = mDataSet.addAll(files);
        } catch (Exception exception) {
        }

        if (result) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    /**
     * A linear search by object id. A blank id returns null, and an exception such as a null item
     * or a null id is swallowed and also returns null.
     */
    public QyDiskFile getData(String uniQueId) {
        if (TextUtil.isNullOrEmptyWithTrim(uniQueId)) {
            return null;
        }

        try {
            for (QyDiskFile file : mDataSet) {
                if (file.getObjectId().equals(uniQueId)) {
                    return file;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Any out-of-range position, -1 included, returns null; getView relies on this to get a null
     * previous item for row 0.
     */
    public QyDiskFile getData(int posi) {
        try {
            return mDataSet.get(posi);
        } catch (Exception exception) {

        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return getData(position);
    }

    /**
     * Returns 0 for directories and recycle items and 1 for other files. It returns -1 when the
     * position is invalid or the item is null.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            QyDiskFile file = mDataSet.get(position);
            // 0: 目录, 1: 文件
            return file.isDirectory() || file.isRecycle() ? 0 : 1;
        } catch (Exception exception) {
            Log.w(TAG, "getItemViewType err: ", exception);
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return mViewFactory.getViewTypeCount();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Only SINGLE_SELECT blocks long press; getView then leaves the holder's long-press listener
     * null.
     */
    private boolean disallowLongPress() {
        return mAdapterMode == EmListAdapterMode.SINGLE_SELECT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is worked out first so that a recycled view of the other type can be
        // detected.
        final int itemViewType = getItemViewType(position);
        View result = convertView;

        if (null == result) {
            result = mViewFactory.build(position, itemViewType, parent);
        }

        QyDiskViewHolder viewHolder = (QyDiskViewHolder) result.getTag();
        // A convertView of the wrong type is thrown away and a fresh view is built for this type.
        if (viewHolder.viewType != itemViewType) {
            result = mViewFactory.build(position, itemViewType, parent);
            viewHolder = (QyDiskViewHolder) result.getTag();
        }

        viewHolder.position = position;

        viewHolder.bindView = result;
        viewHolder.onClickListener = this;
        viewHolder.onLongPressListener = disallowLongPress() ? null : this;
        viewHolder.onCheckListener = this;

        viewHolder.resetCallbacks();
        final QyDiskFile data = getData(position);
        if (null == data) {
            return result;
        }
        // Null for row 0, which getSectionIndex treats as the first row.
        final QyDiskFile preData = getData(position - 1);
        viewHolder.mObjectId = data.getObjectId();

        IViewModel.bind(data, viewHolder);

        viewHolder.setMode(mAdapterMode);
        viewHolder.setSearchMode(mSearchMode);
        viewHolder.setParentFolder(mParentFolder);
        // The title depends on both this item and the one above it, so inserting or removing items
        // can change the titles of neighbouring rows.
        viewHolder.setSectionIndex(getSectionIndex(data, preData, position));
        // The blank header split shows only above the first row, and only when enabled.
        viewHolder.setHeaderBlankSplitVisible(needHeaderBlankSplit && position == 0);
        viewHolder.updateView(data);
        viewHolder.setSelected(isItemSelected(data));
        viewHolder.setEnabled(isItemEnabled(data));
        // The first bind of a highlighted id records that id, starts a new animator and stores it,
        // so later scrolling does not restart it.
        if (mHighLightSelectList != null && mHighLightSelectList.contains(data.getObjectId()) && !mHighLightShownedSet.contains(data.getObjectId())) {
            mHighLightShownedSet.add(data.getObjectId());
            QyDiskItemHighlightAnimitor animitor = new QyDiskItemHighlightAnimitor();
            animitor.render(viewHolder, data.getObjectId());
            animitor.start();
            mAnimitorMap.put(data.getObjectId(), animitor);
        }
        // Each later bind of that id renders the stored animator onto whatever holder now shows
        // the row, so the animation follows recycled views.
        if (mAnimitorMap != null && mAnimitorMap.containsKey(data.getObjectId())) {
            QyDiskItemHighlightAnimitor highlightAnimitor = mAnimitorMap.get(data.getObjectId());
            highlightAnimitor.render(viewHolder, data.getObjectId());
        }
        viewHolder.setBottomDividerVisible(true);
        viewHolder.clipBottomDivider(false);

        return result;
    }

    /**
     * Keyed by object id, and entries are never removed within this class.
     */
    Map<String, QyDiskItemHighlightAnimitor> mAnimitorMap = new HashMap<>();

    /**
     * Returns the section title shown above a row, or an empty string for none.
     */
    private String getSectionIndex(QyDiskFile current, QyDiskFile previous, int position) {
        if (current == null) {
            return "";
        }

        // Outside personal mode, recycle items never get a title.
        if (!mIsPersonalMode) {
            // 回收站里面不区分目录、文件
            if (current.isRecycle()) {
                return "";
            }
        }

        // Row 0 always gets a title, checked in this order: self space (shared-area title in
        // search), pinned when not searching, space dir (recycle title in personal mode),
        // directory, then file.
        if (position == 0) {
            if (current.isSelfSpace()) {
                // 个人空间
                if (mSearchMode) {
                    return WwUtil.getString(R.string.enterprise_disk_root_list_shared_area_title);
                } else {
                    return WwUtil.getString(R.string.my_space);
                }
            } else if (!mSearchMode && current.isSetTop()) {
                return WwUtil.getString(R.string.enterprise_disk_top_space);
            } else if (current.isSpaceDir()) {
                if (mIsPersonalMode && current.isRecycleSpace()) {
                    return WwUtil.getString(R.string.enterprise_disk_recyle);
                }

                // 共享空间
                if (mSearchMode) {
                    return WwUtil.getString(R.string.enterprise_disk_root_list_shared_area_title);
                } else {
                    return WwUtil.getString(R.string.enterprise_disk_share_space);
                }

            } else if (current.isDirectory()) {
                // 文件文件夹
                return WwUtil.getString(R.string.cloud_disk_file_list_dir_title);
            } else {
                // 其它文件
                return WwUtil.getString(R.string.cloud_disk_file_list_file_title);
            }
        } else if (previous != null) {
            // 根据文件类型判断是否添加title
            if (current.isSpaceDir()) {

                // For later rows, a space dir gets a title only at a change from the self space to
                // another space, or from pinned to unpinned. For example, [self space, pinned
                // space, plain space] gives my space, top space, share space.
                if (mIsPersonalMode && current.isRecycleSpace()) {
                    return WwUtil.getString(R.string.enterprise_disk_recyle);
                }
                // 目录显示在文件目录上面并显示title
                if (previous.isSelfSpace() && !current.isSelfSpace()) {
                    // 共享空间
                    if (mSearchMode) {
                        return WwUtil.getString(R.string.enterprise_disk_root_list_shared_area_title);
                    } else if (current.isSetTop()) {
                        return WwUtil.getString(R.string.enterprise_disk_top_space);
                    } else {
                        return WwUtil.getString(R.string.enterprise_disk_share_space);
                    }
                } else if (previous.isSetTop() && !current.isSetTop()) {
                    return WwUtil.getString(R.string.enterprise_disk_share_space);
                } else if (previous.isSelfSpace() || current.isSelfSpace()) {
                    // 个人空间
                    return "";
                } else {
                    return "";
                }
            } else if (current.isDirectory()) {
                // 目录文件位于文件上面，并显示title
                if (previous.isSpaceDir()) {
                    // 文件文件夹
                    return WwUtil.getString(R.string.cloud_disk_file_list_dir_title);
                } else {
                    return "";
                }
            } else {
                // pdf/video/zip/...不显示
                if (current.getType() != previous.getType() && (!current.isDoc() || !previous.isDoc())) {
                    // A change of type counts only when the two items are not both docs, and the
                    // file title then shows only right after a directory.
                    if (previous.isDirectory()) {
                        return WwUtil.getString(R.string.cloud_disk_file_list_file_title);
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        }

        // Reached when position is above 0 but the previous item could not be read.
        return "";
    }

    public boolean containsItem(QyDiskFile file) {
        return mDataSet.contains(file);
    }

    /**
     * The checks run in order, and the first one that decides wins. Directory-picking modes
     * disable files and listed items. A recycle item is decided by its space auth.
     * MULTI_SELECT_FILE applies its video and image rules, and finally the extension list is
     * checked.
     */
    public boolean isItemEnabled(QyDiskFile file) {
        if (file == null) {
            return false;
        }

        //!! hack: 如果选择文件夹，则把文件置灰
        if (mAdapterMode == EmListAdapterMode.SELECT_DIR || mAdapterMode == EmListAdapterMode.THIRD_SELECT_DIR || mAdapterMode == EmListAdapterMode.FILE_MOVE) {
            // In these modes, any non-directory is greyed out before the other checks run.
            if (!file.isDirectory()) {
                return false;
            }

            if (mDisalbeDataList != null && mDisalbeDataList.contains(file)) {
                return false;
            }
        }

        // When a recycle top id is present, the result is decided here: enabled only when the
        // service returns auth 3 or 2. The later mode and extension checks are then skipped.
        if (!StringUtil.isNullOrEmpty(file.getRecycleItemTopObjectId())) {
            int auth = QyDiskService.getService().GetSpaceAuthById(file.getRecycleItemTopObjectId());
            return auth == 3 || auth == 2;
        }

        // Directories are always enabled here, even if their extension is in the disabled list.
        if (mAdapterMode == EmListAdapterMode.MULTI_SELECT_FILE) {
            if(file.isDirectory()) {
                return true;
            }

            // Once an mp4 is selected, only items that are already selected stay enabled.
            if (hasSelectedMp4() && !isItemSelected(file)) {
                return false;
            }
            // Once a jpg, jpeg or png is selected, an unselected item is disabled if the limit is
            // reached, and otherwise only if it is not one of those three image types. For
            // example, with a limit of 9 and 9 images selected, a tenth image is disabled.
            if (hasSelectedJpeg() && !isItemSelected(file)) {
                if (checkSelectedCountLimit()) {
                    return false;
                } else {
                    if ("jpg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                            || "jpeg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                            || "png".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) { // 在朋友圈多选时，只能选中视频或者同一类型的图片
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        // In every mode except the early returns above, a file whose extension is listed is
        // disabled.
        if ((isDisableInFileExtList(file))) {
            return false;
        }

        return true;
    }

    private boolean isDisableInFileExtList(QyDiskFile file) {
        try {
            // Only files are checked, so a directory with a listed extension stays enabled. Any
            // exception is logged and counts as not disabled.
            if (WwUtil.getSize(mDisableFileExtList) > 0) {

                if (file.isFile()) {
                    String compareFileExt = file.getFileDisplayName().toLowerCase();
                    if (mDisableFileExtList.contains(FileUtil.getFileExtName(compareFileExt))) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.w(TAG, "isDisableInFileExtList()", ex);
        }

        return false;
    }

    /**
     * The extension match ignores case.
     */
    private boolean hasSelectedMp4() {
        List<QyDiskFile> list = getSelectedList();
        if (WwUtil.getSize(list) <= 0) {
            return false;
        }

        for (QyDiskFile file : list) {
            if ("mp4".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) {
                return true;
            }
        }

        return false;
    }

    /**
     * The same check for the three image extensions used by isItemEnabled.
     */
    private boolean hasSelectedJpeg() {
        List<QyDiskFile> list = getSelectedList();
        if (WwUtil.getSize(list) <= 0) {
            return false;
        }
        for (QyDiskFile file : list) {
            if ("jpg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                    || "jpeg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                    || "png".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) { // 在朋友圈多选时，只能选中视频或者同一类型的图片
                return true;
            }
        }

        return false;
    }

    private boolean checkSelectedCountLimit() {
        boolean reachMaxCount = false;
        List<QyDiskFile> arrayList = getSelectedList();
        // True only when a positive limit is set and the selection size has reached it, for
        // example 9 selected with a limit of 9.
        if (maxSelectedCountLimit > 0 && WwUtil.getSize(arrayList) >= maxSelectedCountLimit) {
            reachMaxCount = true;
        }
        return reachMaxCount;
    }

    @Override
    public void onItemCheck(int subPosi, int posi) {
        final QyDiskFile data = getData(subPosi);
        if (!isItemEnabled(data)) {
            showMomentsSelectTips(data);
            return;
        }

        if (null != mOnItemOpListener) {
            mOnItemOpListener.onItemCheck(data);
        }
    }

    @Override
    public void onItemClick(int subPosi, int posi) {
        // Clicks are passed on without any enabled check, and may pass null for an invalid
        // position.
        if (null != mOnItemOpListener) {
            mOnItemOpListener.onItemClick(getData(subPosi));
        }
    }

    @Override
    public void onRightBtnClick(int subPosi, int posi) {
        if (null != mOnItemOpListener) {
            mOnItemOpListener.onRightMoreBtnClicked(getData(subPosi));
        }
    }

    @Override
    public void onItemLongPress(int subPosi, int posi) {
        if (null != mOnItemOpListener) {
            mOnItemOpListener.onItemLongPress(getData(subPosi));
        }
    }

    /**
     * Shows a toast only in MULTI_SELECT_FILE and only when the item is unselected. After an mp4
     * is selected, another mp4 or an image gets a video-specific toast and the method returns.
     */
    private void showMomentsSelectTips(QyDiskFile file) {
        if(mAdapterMode == EmListAdapterMode.MULTI_SELECT_FILE) {
            if (hasSelectedMp4() && !isItemSelected(file)) {
                if ("mp4".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) {
                    ToastUtil.showToast(com.veltevio.wxwork.R.string.moments_select_video_limit, Toast.LENGTH_SHORT);
                    return;
                } else if ("jpg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                        || "jpeg".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))
                        || "png".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) {
                    ToastUtil.showToast(com.veltevio.wxwork.R.string.moments_select_video_can_not_select_img, Toast.LENGTH_SHORT);
                    return;
                }
            }
            // This branch also runs for items disabled by the extension list. The limit toast is
            // skipped for mp4, and an mp4 gets the cannot-select-video toast.
            if ((hasSelectedJpeg() || isDisableInFileExtList(file)) && !isItemSelected(file)) {
                if ((checkSelectedCountLimit()) && !"mp4".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) {
                    ToastUtil.showToast(WwUtil.getString(R.string.album_send_limit_text, maxSelectedCountLimit), Toast.LENGTH_SHORT);
                }

                if ("mp4".equalsIgnoreCase(FileUtil.getFileExtName(file.getFileDisplayName()))) {
                    ToastUtil.showToast(WwUtil.getString(com.veltevio.wxwork.R.string.moments_select_image_can_not_select_video), Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
