/*
 * Searches the enterprise disk through QyDiskService and turns the result into one flat list for a
 * search screen. A caller invokes searchAsync, and the result arrives in the service callback.
 * Returned spaces are added first, then folders, then files, each filtered by scene, by corp mode
 * and by the optional picker params. Within each of those three groups, the first entry kept has
 * isFirstItem set. The list is published through spacesListLiveData only when the search succeeds.
 */
package com.tencent.wework.qydisk.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tencent.pb.common.util.TextUtil
import com.tencent.wework.common.utils.Log
import com.tencent.wework.common.utils.StringUtil
import com.tencent.wework.enterprisemgr.api.IEnterpriseMgr
import com.tencent.wework.qydisk.api.QyDiskFragmentActivity_Params
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResult
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFile
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultFolder
import com.tencent.wework.qydisk.data.EnterpriseDiskSearchResultSpace
import com.tencent.wework.qydisk.proto.QyDiskProto
import com.tencent.wework.qydisk.util.QyDiskUtil
import com.tencent.weworklocal.foundation.logic.QyDiskService
import java.util.Locale

class EnterpriseDiskSearchViewModel(application: Application) : AndroidViewModel(application) {

    val TAG = "EnterpriseDiskSearchViewModel"

    /**
     * Set with value rather than postValue, so the callback has to arrive on the main thread. On a
     * failed search it keeps its previous list.
     */
    val spacesListLiveData = MutableLiveData<List<EnterpriseDiskSearchResult>>()


    /**
     * The scene and params only filter the results. The keyword, space and folder are passed
     * straight to SearchFile, and nothing is returned; observers read spacesListLiveData.
     */
    fun searchAsync(keyWord: String, spaceId: String, folderId: String, scene: Int, params: QyDiskFragmentActivity_Params?) {

        // If the service is null, SearchFile is never called and the LiveData is not touched.
        val service = QyDiskService.getService()

        service?.SearchFile(spaceId, folderId, keyWord,
            object : QyDiskService.IQyDiskFileSearchListCallback {
                override fun onResult(
                    errorCode: Int,
                    errorMsg: String,
                    arrayOfFileItems: Array<QyDiskProto.FileItem>,
                    arrayOfSpaceItems: Array<QyDiskProto.SpaceItem>,
                ) {

                    run {
                        if (errorCode != 0) {
                            Log.e(
                                TAG, "SearchFile keyWord=$keyWord " +
                                    "errorCode: $errorCode, errorMsg: $errorMsg"
                            )
                            // Because run is inline, this return leaves onResult itself, so no
                            // list is built or published on a non-zero error code.
                            return
                        }

                        Log.i(
                            TAG, "SearchFile keyWord=$keyWord " +
                                "errorCode: $errorCode, " +
                                "arrayOfFileItems: ${arrayOfFileItems.size}, " +
                                "arrayOfSpaceItems:${arrayOfSpaceItems.size}"
                        )

                        // Entries are appended in three passes, so the list order is spaces, then
                        // folders, then files.
                        val list = ArrayList<EnterpriseDiskSearchResult>()

                        // Spaces of type 3 are dropped in scene 4, in personal-mode corps and in
                        // internet-industry corps. Every other space is always kept.
                        arrayOfSpaceItems.forEachIndexed { index, spaceItem ->
                            // 类型为3的空间在场景4或个人模式、互联网行业企业下隐藏
                            if (spaceItem.type == 3) {

                                if (scene == 4 ||
                                    IEnterpriseMgr.get().isCurrentPersonalModeCorp() ||
                                    IEnterpriseMgr.get().isCurrentCorpInternetIndustry()
                                ) {
                                    return@forEachIndexed
                                }
                            }

                            val name = TextUtil.newUTF8String(spaceItem.name)

                            val item = EnterpriseDiskSearchResultSpace(
                                name
                            )

                            // Only spaces have been added at this point, so an empty list means
                            // this is the first space kept.
                            if (list.isEmpty()) {
                                item.isFirstItem = true
                            }

                            item.spaceItem = spaceItem

                            list.add(item)
                        }

                        val folders = ArrayList<QyDiskProto.FileItem>()
                        val files = ArrayList<QyDiskProto.FileItem>()

                        arrayOfFileItems.forEach {
                            // Only items with fileStatus 1 are kept. Among those, fileType 1 goes
                            // to folders and every other type goes to files.
                            if (it.fileStatus != 1) {
                                return@forEach
                            }

                            if (it.fileType == 1) {
                                folders.add(it)
                            } else {
                                files.add(it)
                            }
                        }

                        // Built from filterSupportFileType split on "/". With dropLastWhile,
                        // "pdf/doc/" gives {"pdf", "doc"} with no empty trailing entry. A null or
                        // blank filter leaves the set empty.
                        var hashSupportFileTypes = HashSet<String>()
                        if (params?.filterSupportFileType != null && !TextUtil.isNullOrEmptyWithTrim(
                                params.filterSupportFileType
                            )
                        ) {
                            val supportfileTypesArray =
                                params.filterSupportFileType.split("/".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()

                            supportfileTypesArray.forEach {
                                hashSupportFileTypes.add(it)
                            }
                        }

                        folders.forEachIndexed { index, folder ->
                            if (scene == 5 ||
                                scene == 1
                            ) {
                                // In scenes 5 and 1, the owning space's auth is looked up per
                                // folder, and folders whose space returns 1 are skipped.
                                val spaceAuth =
                                    QyDiskService.getService()!!
                                        .GetSpaceAuthById(TextUtil.newUTF8String(folder.spaceId))
                                if (spaceAuth == 1) {
                                    return@forEachIndexed
                                }
                            }

                            val name = TextUtil.newUTF8String(folder.name)

                            val item = EnterpriseDiskSearchResultFolder(
                                name
                            )

                            // The check scans the whole list, so isFirstItem lands on the first
                            // folder that survives the auth filter. It is set even when spaces
                            // came before it.
                            if (list.none { it is EnterpriseDiskSearchResultFolder }) {
                                item.isFirstItem = true
                            }

                            item.fileItem = folder
                            list.add(item)
                        }

                        // Files are listed only in scenes 0, 8 and 10. In every other scene the
                        // result holds just spaces and folders.
                        if (scene == 0 ||
                            scene == 8 ||
                            scene == 10
                        ) {

                            files.forEachIndexed { index, file ->
                                // 在线表格类型，设置docurl为表格地址
                                if (file != null) {
                                    if (QyDiskUtil.isDocCollect(file)) {
                                        // This mutates the proto item in place, so its docUrl
                                        // stays replaced in the stored fileItem that later
                                        // consumers see.
                                        file.docUrl = file.formUrl
                                    }
                                }

                                params?.apply {
                                    // With onlyEntityFile set, items that QyDiskUtil.isDoc accepts
                                    // are left out.
                                    if (onlyEntityFile && QyDiskUtil.isDoc(file)) {
                                        return@forEachIndexed
                                    }
                                    // When a type filter is given, a file with an empty extension
                                    // is dropped. Otherwise the extension is lowercased with the
                                    // default locale and must appear in hashSupportFileTypes. For
                                    // example, "Report.PDF" gives "pdf", which is kept only if
                                    // "pdf" was in the filter string.
                                    if (null != filterSupportFileType && !TextUtil.isNullOrEmptyWithTrim(filterSupportFileType)) {
                                        if (StringUtil.isNullOrEmpty(
                                                QyDiskUtil.getFileExtensionName(
                                                    false,
                                                    file
                                                )
                                            )
                                        ) {
                                            // 没有文件后缀名称
                                            return@forEachIndexed
                                        } else if (
                                            !hashSupportFileTypes.contains(
                                                QyDiskUtil.getFileExtensionName(
                                                    false,
                                                    file
                                                ).lowercase(Locale.getDefault())
                                            )
                                        ) {
                                            // 不支持的文件类型
                                            return@forEachIndexed
                                        }
                                    }
                                }

                                val name = TextUtil.newUTF8String(file.name)

                                val item = EnterpriseDiskSearchResultFile(
                                    name
                                )

                                // Folders may already be in the list, so the test looks for an
                                // existing file entry instead of checking for an empty list.
                                if (list.none { it is EnterpriseDiskSearchResultFile }) {
                                    item.isFirstItem = true
                                }

                                item.fileItem = file
                                list.add(item)
                            }
                        }

                        // The list is published even when it is empty, so observers can show an
                        // empty result.
                        spacesListLiveData.value = list
                    }
                }
            }
        )
    }


}
