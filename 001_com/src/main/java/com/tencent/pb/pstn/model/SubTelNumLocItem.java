/*
 * Province, city and operator for one number prefix; any may be null.
 */
package com.tencent.pb.pstn.model;

public class SubTelNumLocItem
{
  public String mCity;
  public String mOperator;
  public String mProvince;
}
