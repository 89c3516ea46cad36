package com.tencent.wework.api.model;

public class WWMediaVideo extends WWMediaFile {

    @Override
    public int getType() {
        return 7;
    }
}
