package com.tencent.wework.api.config;

import com.tencent.wework.api.Service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a web address through the first rule that accepts it.
 */
public abstract class AppRouter implements Service {

    private final List<AppRouteRule> mRules = new CopyOnWriteArrayList<>();

    public void addRule(AppRouteRule rule) {
        if (rule != null) {
            mRules.add(rule);
        }
    }

    /** True when a rule took the address and opened it. */
    public boolean route(String url) {
        if (url == null) {
            return false;
        }
        for (AppRouteRule rule : mRules) {
            if (rule.accept(url) && rule.forward(url)) {
                return true;
            }
        }
        return false;
    }
}
