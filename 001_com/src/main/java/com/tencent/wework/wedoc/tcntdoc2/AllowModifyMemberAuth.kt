package com.tencent.wework.wedoc.tcntdoc2

/**
 * Whom the current user may change the permission of in a document's member list.
 */
enum class AllowModifyMemberAuth {
    /** Nobody. */
    NONE,

    /** Any member. */
    ANY,

    /** Only members this user added, and only to a permission below this user's own. */
    ONLY_ADDED_BY_OPERATOR
}
