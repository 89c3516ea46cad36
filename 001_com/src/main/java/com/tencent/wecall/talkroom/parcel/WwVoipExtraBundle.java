/*
 * Open talk gives voip type 100 and route 0. Otherwise the type is 400 and the route comes from
 * the member's vid and the first account id. fill leaves the request unchanged.
 */
package com.tencent.wecall.talkroom.parcel;

import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;

public class WwVoipExtraBundle
  implements IVoipExtraBundle
{
  private static final String TAG = "WwVoipExtraBundle";
  public ProtocolContacts.Account[] accountList;
  public boolean isOpenTalk;
  public ProtocolContacts.PVMergeWWMember wwmember = null;

  public WwVoipExtraBundle()
  {
    this.isOpenTalk = false;
  }

  public int getVoipType()
  {
    if (this.isOpenTalk) {
      return 100;
    }
    return 400;
  }

  public int genRouteId()
  {
    try
    {
      if (this.isOpenTalk) {
        return 0;
      }
      // route id is the member vid XORed with the first account id
      long vid = this.wwmember.vid & 0xFFFFFFFF;
      // A non-numeric id, a null wwmember or an empty accountList throws, and the catch then
      // returns 0. For example, vid 5 and id "3" give 5 ^ 3 = 6.
      long accountId = Long.parseLong(this.accountList[0].id) & 0xFFFFFFFF;
      return (int)(vid ^ accountId);
    }
    catch (Exception e) {}
    return 0;
  }

  public void fill(ProtocolContacts.CSCreateVoiceGroupReq req)
  {
  }
}
