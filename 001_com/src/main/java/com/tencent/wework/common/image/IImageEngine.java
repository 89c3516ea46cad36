/*
 * Keeps one process-wide image engine: init stores it, get returns it (or null before init), and
 * subclasses implement formatUrl to build an image path; the TYPE constants are integer codes 0 to
 * 4.
 */
package com.tencent.wework.common.image;

/**
 * 图片加载的引擎接口
 */
public abstract class IImageEngine {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_BIG = 2;
    public static final int TYPE_SRC = 3;
    public static final int TYPE_MIDDLE = 4;

    private static IImageEngine sInstance;

    public static void init(IImageEngine engine){
        sInstance = engine;
    }

    public static IImageEngine get(){
        return sInstance;
    }

    /**
     * 组装路径位置
     */
    public abstract String formatUrl(String imgurl);

}
