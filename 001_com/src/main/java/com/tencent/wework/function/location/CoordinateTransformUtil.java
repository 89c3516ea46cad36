package com.tencent.wework.function.location;

public class CoordinateTransformUtil {
}
