package com.tencent.wework.multitalk.viewmodel.recycle;

/**
 * How the call's member list is laid out: the meeting grid, or one horizontal row.
 */
public enum LayoutStyle {
    MEETING,
    LINEAR_H
}
