/*
 * Holds a url string with start and end int offsets.
 */
package com.tencent.wework.common.utils;

class LinkSpec {
  String url;
  int start;
  int end;
}
