package com.tencent.wework.api.model;

public class WWMediaImage extends WWMediaFile {

    @Override
    public int getType() {
        return 2;
    }
}
