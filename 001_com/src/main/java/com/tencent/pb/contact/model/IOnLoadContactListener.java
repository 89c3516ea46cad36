package com.tencent.pb.contact.model;

import java.util.List;

public abstract interface IOnLoadContactListener
{
  public abstract void onLoadContacFinished(int paramInt, List<Contact> paramList, boolean paramBoolean);
}
