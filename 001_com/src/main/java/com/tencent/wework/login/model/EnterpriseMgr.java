/*
 * Builds the enterprise list shown for a page type from a login corp-info list. It drops entries
 * by status, vid and page type, wraps the rest in EnterpriseEntity, and remembers the one matching
 * the current account. It then sorts them unless the page type is 4. The sort puts status 12
 * first, then 2, then 9, then the rest. Ties are broken by time and then by corp id. One instance
 * is created lazily through a holder class.
 */
package com.tencent.wework.login.model;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.weworklocal.account.api.IAccount;
import com.tencent.weworklocal.foundation.callback.ILoginCallback;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EnterpriseMgr {
  private static final String TAG = "EnterpriseMgr";

  /**
   * Set only while a list is built, to the last entry whose corp id and vid match the current
   * account. It keeps its previous value when no entry matches.
   */
  private EnterpriseEntity mCurrentEnterpriseEntity = null;

  private EnterpriseMgr() {
  }

  /* Singleton */
  static final class Holder {
    private static final EnterpriseMgr INSTANCE = new EnterpriseMgr();

    private Holder() {
    }
  }

  public static EnterpriseMgr getInstance() {
    return Holder.INSTANCE;
  }

  private void updateCurrentEnterpriseEntity(EnterpriseEntity ee) {
    if (ee != null && ee.getEnterpriseId() == IAccount.get().getCorpId() && ee.getEnterpriseVid() == IAccount.get().getVid()) {
      mCurrentEnterpriseEntity = ee;
    }
  }

  /**
   * Example: on page type 5, an entry with status 2 whose vid equals the current vid is dropped.
   * The same entry is kept on page type 6.
   */
  public ArrayList<EnterpriseEntity> getMyEnterpriseList(int pageType, GrandLogin.CorpInfoList infoList) {
    ArrayList<EnterpriseEntity> enterpriseList = new ArrayList<>();
    if (infoList != null && infoList.corps != null) {
      for (GrandLogin.CorpBriefInfo info : infoList.corps) {
        if (!EnterpriseEntity.isValidEntityStatus(info.status)) {
          Log.d(TAG, "getMyEnterpriseList() invlaid status:", info.corpid, info.vid);
          continue;
        }
        // Status 2 with vid 0 is dropped on every page type.
        if (info.status == 2 && info.vid == 0) {
          Log.d(TAG, "getMyEnterpriseList() filter valid:", info.corpid, info.vid);
          continue;
        }
        // Page type 4 keeps only status 2 entries.
        if ((info.status != 2) && (pageType == 4)) {
          Log.d(TAG, "getMyEnterpriseList() filter loginCheck:", info.corpid, info.vid);
          continue;
        }
        if ((pageType == 5) || (pageType == 6)) {
          if (info.status != 2) {
            Log.d(TAG, "getMyEnterpriseList() filter OTHER_CORP_MESSAGE_LIST:", info.corpid, info.vid);
            continue;
          }
          if ((pageType == 5) && info.vid == IAccount.get().getVid()) {
            Log.d(TAG, "getMyEnterpriseList() filter currCorp PAGETYPE_OTHER_CORP_MESSAGE_LIST:", info.corpid, info.vid);
            continue;
          }
        }

        EnterpriseEntity ee = new EnterpriseEntity(info);
        updateCurrentEnterpriseEntity(ee);
        enterpriseList.add(ee);
      }
    } else {
      // A null infoList or a null corps array yields an empty list with only this warning logged.
      Log.w(TAG, "Warning. getMyEnterpriseList(): infoList != null!");
    }

    // Page type 4 keeps the input order; all other page types are sorted.
    if (enterpriseList.size() > 0) {
      if (pageType != 4) {
        sortEnterpriseDataItemData(enterpriseList, pageType);
      }
    }
    return enterpriseList;
  }

  /**
   * Orders by status group, then by time depending on pageType, then by enterprise id ascending.
   * The comparator returns 0 only when all three are equal.
   */
  private void sortEnterpriseDataItemData(ArrayList<EnterpriseEntity> enterpriseList, int pageType) {
    Collections.sort(enterpriseList, new Comparator<EnterpriseEntity>() {
      public int compare(EnterpriseEntity ee1, EnterpriseEntity ee2) {
        // 1. 状态 12 排在最前
        if (12 == ee1.getEnterpriseStatus()
            && 12 != ee2.getEnterpriseStatus()) return -1;
        if (12 != ee1.getEnterpriseStatus()
            && 12 == ee2.getEnterpriseStatus()) return 1;

        // 2. 其次是状态 2
        if (2 == ee1.getEnterpriseStatus()
            && 2 != ee2.getEnterpriseStatus()) return -1;
        if (2 != ee1.getEnterpriseStatus()
            && 2 == ee2.getEnterpriseStatus()) return 1;
        
        // 3. 再次是状态 9
        if (9 == ee1.getEnterpriseStatus()
            && 9 != ee2.getEnterpriseStatus()) {
          return -1;
        }
        if (9 != ee1.getEnterpriseStatus()
            && 9 == ee2.getEnterpriseStatus()) {
          return 1;
        }

        // Join times are read for both branches but compared only outside page type 3.
        long joinTime1 = ee1.getEnterpariseMemJoinTime();
        long joinTime2 = ee2.getEnterpariseMemJoinTime();

        if (pageType == 3) {
          // 页面类型 3 按申请时间倒序，其他按加入时间正序
          long applyTime1 = ee1.getEnterpariseMemApplyTime();
          long applyTime2 = ee2.getEnterpariseMemApplyTime();

          if (applyTime1 > applyTime2) {
            return -1;
          } else if (applyTime1 < applyTime2) {
            return 1;
          }
        } else {
          // Ascending join time: entries joined at 100 and 200 sort as 100 first, so the earliest
          // joined enterprise comes first.
          if (joinTime1 > joinTime2) {
            return 1;
          } else if (joinTime1 < joinTime2) {
            return -1;
          }
        }

        // The final tie-break on enterprise id gives a stable order, for example id 5 before id 9
        // when status and time are equal.
        if (ee1.getEnterpriseId() > ee2.getEnterpriseId()) {
          return 1;
        } else if (ee1.getEnterpriseId() < ee2.getEnterpriseId()) {
          return -1;
        }

        return 0;
      }
    });
  }

  public void verifyCorpInfo(long corpId, String uNik, String nickname, String regionCode, String phoneNum, ILoginCallback callback) {
  }
}
