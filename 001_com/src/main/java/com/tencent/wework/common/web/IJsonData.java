package com.tencent.wework.common.web;

/**
 * Marks a class whose fields are read from and written to JSON as they stand (it is kept whole by
 * the shrinker, and its field names are the JSON keys).
 */
public interface IJsonData {
}
