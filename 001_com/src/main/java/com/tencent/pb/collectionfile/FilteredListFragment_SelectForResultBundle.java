/*
 * Bundles the options of a select-for-result flow so they can cross a Parcel: a confirm flag with
 * its two button labels, a size cap with two warning texts, an encrypt flag with its warning text,
 * and a report scene number. The Parcel constructor and writeToParcel must handle the nine fields
 * in the same order, so a field added to one must be added at the same position in the other.
 */
package com.tencent.pb.collectionfile;

import android.os.Parcel;
import android.os.Parcelable;

public class FilteredListFragment_SelectForResultBundle implements Parcelable {

  public boolean selectNeedConfirm = false;
  public String selectConfirmOk = "";
  public String selectConfirmCancel = "";

  /**
   * Defaults to 0, the same value as MAX_SIZE_NO_LIMIT.
   */
  public long selectMaxSize = 0;
  public String selectWarningOutOfSize = "";
  public String selectWarningOk = "";

  public boolean selectEncryptEnabled = false;
  public String selectWarningEncrypt = "";

  public int reportScene = 0;

  public static final Creator<FilteredListFragment_SelectForResultBundle> CREATOR =
      new Creator<FilteredListFragment_SelectForResultBundle>() {
        public FilteredListFragment_SelectForResultBundle createFromParcel(Parcel parcel) {
          return new FilteredListFragment_SelectForResultBundle(parcel);
        }

        public FilteredListFragment_SelectForResultBundle[] newArray(int size) {
          return new FilteredListFragment_SelectForResultBundle[size];
        }
      };

  public static final int MAX_SIZE_NO_LIMIT = 0;
  /**
   * 28 * 1024 * 1024 = 29,360,128 bytes; the constant is an int while selectMaxSize is a long, so
   * it widens on assignment.
   */
  public static final int MAX_SIZE_FORWARD_FAVOR_FILE = 28 * 1024 * 1024;

  public FilteredListFragment_SelectForResultBundle() {
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them; booleans travel as one byte,
   * and any non-zero byte reads back as true.
   */
  protected FilteredListFragment_SelectForResultBundle(Parcel in) {
    selectNeedConfirm = (in.readByte() != 0) ? true : false;
    selectConfirmOk = in.readString();
    selectConfirmCancel = in.readString();

    selectMaxSize = in.readLong();
    selectWarningOutOfSize = in.readString();
    selectWarningOk = in.readString();

    selectEncryptEnabled = (in.readByte() != 0) ? true : false;
    selectWarningEncrypt = in.readString();

    reportScene = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeByte((byte) (selectNeedConfirm ? 1 : 0));
    parcel.writeString(selectConfirmOk);
    parcel.writeString(selectConfirmCancel);

    parcel.writeLong(selectMaxSize);
    parcel.writeString(selectWarningOutOfSize);
    parcel.writeString(selectWarningOk);

    parcel.writeByte((byte) (selectEncryptEnabled ? 1 : 0));
    parcel.writeString(selectWarningEncrypt);

    parcel.writeInt(reportScene);
  }
}
