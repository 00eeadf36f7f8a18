/*
 * Holds the outcome of a key request (result code, message, key bytes, key type, extra bytes and
 * flags) and moves it across a Parcel. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.vivo.seckeysdk.platform.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class VivoSecurityKeyResult implements Parcelable {

  public static final Creator<VivoSecurityKeyResult> CREATOR = new Creator<VivoSecurityKeyResult>() {
    @Override
    public VivoSecurityKeyResult createFromParcel(Parcel parcel) {
      return new VivoSecurityKeyResult(parcel);
    }

    @Override
    public VivoSecurityKeyResult[] newArray(int size) {
      return new VivoSecurityKeyResult[size];
    }
  };
  public final int resultCode;
  public final String errorMessage;
  public final byte[] keyBytes;
  public final int keyType;
  public final byte[] extraBytes;
  public final int flags;

  /**
   * Reads the fields in the same order writeToParcel writes them: resultCode, keyBytes, keyType,
   * errorMessage, extraBytes, flags. Changing the order on one side only would shift every later
   * value.
   */
  public VivoSecurityKeyResult(Parcel parcel) {
    this.resultCode = parcel.readInt();
    this.keyBytes = parcel.createByteArray();
    this.keyType = parcel.readInt();
    this.errorMessage = parcel.readString();
    this.extraBytes = parcel.createByteArray();
    this.flags = parcel.readInt();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int i) {
    // A null parcel is skipped, so nothing is written.
    if (parcel != null) {
      parcel.writeInt(this.resultCode);
      parcel.writeByteArray(this.keyBytes);
      parcel.writeInt(this.keyType);
      parcel.writeString(this.errorMessage);
      parcel.writeByteArray(this.extraBytes);
      parcel.writeInt(this.flags);
    }
  }
}
