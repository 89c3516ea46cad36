/*
 * Records whether a reader caller is authorized: init compares the Base64-decoded token from a
 * Bundle with that Bundle's package name, ignoring case, and isAuthorized reports the stored
 * result.
 */
package com.tencent.tbs.reader.advimpl;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.tbs.reader.external.ITbsReaderAtom;

public class AuthAtom implements ITbsReaderAtom {
  boolean authorized = false;
  boolean localPolicy = false;

  public int getAtomType() {
    return 1;
  }

  public int init(Object object) {
    if (object instanceof Bundle) {
      Bundle credit = (Bundle) object;
      String token = credit.getString("reader_tokenid", "");
      String pkg = credit.getString("reader_pkgname", "");
      if (!TextUtils.isEmpty(token)) {
        try {
          String tokenstr = new String(Base64.decode(token, Base64.DEFAULT));
          if (!TextUtils.isEmpty(pkg) && tokenstr.equalsIgnoreCase(pkg)) {
            authorized = true;
            localPolicy = credit.getBoolean("setLocalPolicy", false);
            return 0;
          }
        } catch (Exception e) {
        }
      }
    }
    // Non-Bundle input, an empty token or package, a mismatch or a decode failure all return -1
    // without resetting flags set by an earlier init.
    return -1;
  }

  public boolean isAuthorized() {
    return authorized;
  }
}
