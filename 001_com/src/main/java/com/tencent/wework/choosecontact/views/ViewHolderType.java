/*
 * Holder type codes returned by getItemViewType; each value must stay distinct.
 */
package com.tencent.wework.choosecontact.views;

interface ViewHolderType {

    static final int Contact = 0;
    static final int Department = 1;
    static final int Conversation = 2;
}
