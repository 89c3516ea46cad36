package com.tencent.wework.common.views.bigimage.bigimagenew.subscaleview;

public class ImageSource {
}
