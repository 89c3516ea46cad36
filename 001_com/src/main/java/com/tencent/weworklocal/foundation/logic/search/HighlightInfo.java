package com.tencent.weworklocal.foundation.logic.search;

public class HighlightInfo {
}
