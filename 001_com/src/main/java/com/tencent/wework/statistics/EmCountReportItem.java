package com.tencent.wework.statistics;

public class EmCountReportItem {
}
