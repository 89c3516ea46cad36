package com.lanvenex.aiagent.base.utils;

import com.google.gson.Gson;

public class JSON {
    private static final Gson GSON = new Gson();

    public static Gson GSON() {
        return GSON;
    }
}
