package com.garsadex.sandbox.config;

/**
 * Stand-in for the VPN SDK's base of the sandbox's config objects. notifyConfigCtrl says whether changes of this config are
 * to be reported to the config controller.
 */
public class BaseConfig {

    protected final boolean notifyConfigCtrl;

    public BaseConfig(boolean notifyConfigCtrl) {
        this.notifyConfigCtrl = notifyConfigCtrl;
    }
}
