/*
 * Callback receiving a loader's id, its loaded contacts and a changed flag.
 */
package com.tencent.pb.contact.model;

import java.util.List;

public abstract interface IOnLoadContactListener
{
  public abstract void onLoadContacFinished(int loaderId, List<Contact> contacts, boolean changed);
}
