/*
 * Holds shared string constants used as exception message text for null, empty, sign and
 * main-thread checks; the class is final and all its members are static.
 */
package com.tencent.wework.common.exception;

/**
 * 存放一些exception的常量, 包括异常的检查、Exception信息
 *
 */
public final class ExceptionConstants {

    public static final String NOT_NULL = "cannot be not null";

    public static final String NOT_EMPTY = "cannot be empty";

    public static final String NOT_NULL_NOT_EMPTY = "cannot be not null or empty";

    public static final String POSITIVE = "cannot be negative or zero";

    public static final String NOT_NEGATIVE = "cannot be negative";

    public static final String RUN_IN_MAIN_THREAD = "main thread";

}
