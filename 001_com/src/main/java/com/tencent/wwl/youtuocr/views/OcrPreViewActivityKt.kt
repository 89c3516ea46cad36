/*
 * Top-level state that OcrPreViewActivity reads and writes: its current OcrParam and
 * finish-animation flag.
 */
@file:JvmName("OcrPreViewActivityKt")

package com.tencent.wwl.youtuocr.views

import com.tencent.wwl.youtuocr.OcrParam

lateinit var ocrParam: OcrParam

var mNoFinishAnim = false
