/*
 * Reorders a contact list into two groups, each headed by a generated marker item, dropping nulls
 * and items of any other type.
 */
package com.tencent.wework.contact.controller

import com.tencent.wework.contact.model.ContactItem

class ContactListUtil {
    companion object {
        val TAG: String = "ContactListUtil"

        /**
         * Type 1 items come first under a -1001 marker, then type 2 items under a -1005 marker;
         * e.g. [A(2), B(1), C(2)] gives [-1001, B, -1005, A, C]. Null input yields an empty list.
         */
        fun buildUserDepartmentList(contactList: List<ContactItem?>?): List<ContactItem> {
            if (contactList == null) {
                return ArrayList()
            }
            val alphabetFirstList: MutableList<ContactItem> = ArrayList()
            val alphabetList: MutableList<ContactItem> = ArrayList()
            var isFirstAlphabetUser = true
            var isFirstUser = true
            for (u in contactList) {
                if (u == null) {
                    continue
                }
                if (u.mType == 1) {
                    if (isFirstAlphabetUser) {
                        isFirstAlphabetUser = false
                        alphabetFirstList.add(ContactItem(-1001, 0))
                    }
                    alphabetFirstList.add(u)
                }
                if (u.mType == 2) {
                    if (isFirstUser) {
                        isFirstUser = false
                        alphabetList.add(ContactItem(-1005, 0))
                    }
                    alphabetList.add(u)
                }
            }
            // Appending keeps the type 2 group after the type 1 group.
            alphabetFirstList.addAll(alphabetList)
            return alphabetFirstList
        }
    }
}
