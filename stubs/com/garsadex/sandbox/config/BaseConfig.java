package com.garsadex.sandbox.config;

/**
 * Base of the sandbox's config objects. notifyConfigCtrl says whether changes of this config are
 * to be reported to the config controller.
 */
public class BaseConfig {

    protected final boolean notifyConfigCtrl;

    public BaseConfig(boolean notifyConfigCtrl) {
        this.notifyConfigCtrl = notifyConfigCtrl;
    }
}
