/*
 * Turns a JSON comment payload into TcntDocComment objects and keeps existing ones up to date.
 * parse walks each anchor in commentAnchors, builds one main comment per anchor through
 * parseComment, hangs the anchor's remaining comments under it, then reads the counters into a
 * Result. parseAddComment builds a single new comment carrying temporary ids, while
 * parseUpdateLike and parseUpdateContent mutate a comment the caller already holds. parse and
 * parseAddComment mark a comment as the user's own, or as liked, by comparing author ids with the
 * current account's vid.
 */
package com.tencent.wework.wedoc.tcntdoc2.comment

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.wework.common.utils.Log
import com.tencent.wework.login.api.IAccount
import com.tencent.wework.wedoc.tcntdoc2.comment.cell.TcntDocBaseCommentCell
import com.tencent.wework.wedoc.tcntdoc2.comment.listener.TcntDocComment

object TcntDocCommentParser {
    private val TAG = "TcntDocCommentParser"

    /**
     * Returns whatever was collected before a failure: a malformed anchor part way through leaves
     * earlier main comments in the list and all counters at zero, since the counters are read only
     * after the anchors loop.
     */
    fun parse(data: String): Result {
        val list = arrayListOf<TcntDocComment>()
        // The literal text "null" short-circuits to an empty result with every counter zero.
        if(data == "null") {
            return Result(list, 0, 0, 0)
        }

        var normalCommentNumber = 0
        var fullCommentNumber = 0
        var totalCommentNum = 0
        val jsonObject: JsonObject
        try {
            val jsonParser = JsonParser()
            val jsonElement = jsonParser.parse(data)
            jsonObject = jsonElement.asJsonObject

            val account = IAccount.get()
            // The vid is read once here and passed to every parseComment call, so no comment
            // fetches the account again.
            val currentVid = account.currentVid.toString()
            //解析inline评论信息
            val anchorsArray = jsonObject.getAsJsonArray("commentAnchors")
            for (jsonAnchor in anchorsArray) {
                val anchor = jsonAnchor.asJsonObject

                val commentArray = anchor.getAsJsonArray("commentList")
                var anchorText = if (anchor.has("anchorText")) anchor.get("anchorText").asString else ""
                // Anchors with an empty commentList add nothing. For a list of three comments,
                // item 0 becomes the main entry and items 1 and 2 go into its subComments, each
                // pointing back through parentComment, so the list grows by one.
                if (commentArray.size() > 0) {
                    //只创建一个评论列表的item，锚点只显示第一条评论，其余的子评论data
                    val mainComment = parseComment(commentArray.get(0).asJsonObject, currentVid)
                    mainComment.isMain = true
                    mainComment.anchorText = anchorText

                    //添加子评论data
                    if (commentArray.size() > 1) {
                        for(i in 1 until commentArray.size()) {
                            val subComment = parseComment(commentArray.get(i).asJsonObject, currentVid)
                            mainComment.subComments.add(subComment)
                            subComment.parentComment = mainComment
                        }
                    }
                    list.add(mainComment)
                }
            }

            if (jsonObject.has("currentUser")) {
                val element = jsonObject.get("currentUser")
                val userName = element.asJsonObject.get("nickName").asString
                if (userName.isNotEmpty()) {
                    // Stored on the cell class, shared by all cells; an empty nickName keeps the
                    // previously stored value.
                    TcntDocBaseCommentCell.currentUserName = userName
                }
            }

            totalCommentNum = if (jsonObject.has("totalCommentNumber")) jsonObject.get("totalCommentNumber").asInt else 0
            fullCommentNumber = if (jsonObject.has("fullCommentNumber")) jsonObject.get("fullCommentNumber").asInt else 0
        } catch (e: Throwable) {
            Log.w(TAG, "parse", e)
            return Result(list, totalCommentNum, fullCommentNumber, normalCommentNumber)
        }
        // Read in its own try, so a bad normalCommentNumber only leaves that counter at zero
        // instead of discarding the list and the other counters.
        try {
            normalCommentNumber = if (jsonObject.has("normalCommentNumber")) jsonObject.get("normalCommentNumber").asInt else 0
        } catch (e: Throwable) {
            Log.w(TAG, "parse", e)
        }
        // Mapping is positional: fullCommentNumber lands in globalCommentNumber and
        // normalCommentNumber in inlineCommentNumber.
        return Result(list, totalCommentNum, fullCommentNumber, normalCommentNumber)
    }

    fun parseComment(json: JsonObject, selfVid: String? = null): TcntDocComment {
        // Falls back to the account's vid only when the caller passes none.
        val currentVid = selfVid ?: IAccount.get().currentVid.toString()
        val node = TcntDocComment()
        // Fields are read in order, and a missing or mistyped one stops the rest; the error is
        // logged and the partly filled node is still returned, e.g. a missing authorId leaves
        // name, avatar and likes unset.
        try {
            node.anchorId = json.get("anchorId").asString
            node.commentId = json.get("commentId").asString
            if (json.has("nativeContent"))
                node.contentJson = json.get("nativeContent").asJsonObject
            parseCommentTime(node, json)
            node.authorId = json.get("authorId").asString
            node.name = json.get("name").asString
            node.avatar = json.get("avatar").asString
            node.isSelfComment = currentVid == node.authorId
            val commentLikesArray = json.get("commentLikes").asJsonArray

            for (jsonCommentLike in commentLikesArray) {
                val commentLike = jsonCommentLike.asJsonObject

                val commentUser = TcntDocComment.CommentUser(
                        commentLike.get("authorId").asString,
                        commentLike.get("name").asString)

                node.commentLikes.add(commentUser)

                // hasLiked becomes true when any liker's vid equals the current vid; it is never
                // set back to false here.
                if (commentUser.vid == currentVid)
                    node.hasLiked = true
            }
        } catch (e: Throwable) {
            Log.w(TAG, "parseComment", e)
        }
        return node
    }

    /**
     * Adds the temporary anchor and comment ids when present, so the caller can match the result
     * against a locally created placeholder.
     */
    fun parseAddComment(json: JsonObject): TcntDocComment {
        val account = IAccount.get()
        return parseComment(json, account.currentVid.toString()).also {
            if(json.has("tempAnchorId")) {
                it.tempAnchorId = json["tempAnchorId"].asString
            }

            if(json.has("tempCommentId")) {
                it.tempCommentId = json["tempCommentId"].asString
            }
        }
    }

    /**
     * Unlike parseComment, hasLiked comes straight from isLike instead of searching the likers for
     * the current vid; the like list is cleared and rebuilt from the payload.
     */
    fun parseUpdateLike(comment: TcntDocComment, json: JsonObject) {
        // Both keys must be present, or the comment is left untouched.
        if(json["isLike"] == null || json["commentLikes"] == null) {
            Log.w(TAG, "parseUpdateLike: lack of params", json)
            return
        }

        val isHasLiked = json["isLike"].asBoolean
        val commentLikesArray = json["commentLikes"].asJsonArray
        comment.also {
            it.hasLiked = isHasLiked
            it.commentLikes.clear()
            for (jsonCommentLike in commentLikesArray) {
                val commentLike = jsonCommentLike.asJsonObject

                val commentUser = TcntDocComment.CommentUser(
                        commentLike.get("authorId").asString,
                        commentLike.get("name").asString)

                it.commentLikes.add(commentUser)
            }
        }
    }


    /**
     * Replaces the content and any timestamps present; a payload without nativeContent changes
     * nothing.
     */
    fun parseUpdateContent(comment: TcntDocComment, json: JsonObject) {
        if(json["nativeContent"] == null) {
            Log.w(TAG, "parseUpdateContent: lack of params", json)
            return
        }

        comment.also {
            it.contentJson = json["nativeContent"].asJsonObject
            parseCommentTime(it, json)
        }
    }

    /**
     * Only overwrites timestamps present in the JSON, so an update without editTime keeps the
     * previous value.
     */
    private fun parseCommentTime(node: TcntDocComment, jsonNode: JsonObject) {
        if (jsonNode.has("publishTime"))
            node.publishTime = jsonNode.get("publishTime").asLong
        if (jsonNode.has("editTime"))
            node.editTime = jsonNode.get("editTime").asLong
    }

    /**
     * list holds only main comments; replies are reached through each main comment's subComments.
     */
    data class Result(
            val list: ArrayList<TcntDocComment>,
            val totalCommentNum: Int,
            val globalCommentNumber: Int,
            val inlineCommentNumber: Int
    )
}
