/*
 * Annotation holding four int codes for view holder types.
 */
package com.tencent.wework.contact.views;

@interface ViewHolderType {
  public static int Department = 1;
  public static int Conversation = 2;
  public static int User = 3;
  public static int Contact = 0;
}
