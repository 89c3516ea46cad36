/*
 * Holds a domain-file disable flag and a string whitelist, reads and writes both under the
 * instance's monitor, and logs each new value after the lock is released.
 */
package com.garsadex.sandbox.config;

import com.garsadex.sdk.utils.SFLogN;

import java.util.HashSet;
import java.util.Set;

public class FileConfig extends BaseConfig {

    private boolean disableDomainFile = false;

    public FileConfig(boolean notifyConfigCtrl) {
        super(notifyConfigCtrl);
    }

    public boolean getDisableDomainFile() {
        synchronized (this) {
            return disableDomainFile;
        }
    }

    public void setDisableDomainFile(boolean value) {
        synchronized (this) {
            disableDomainFile = value;
        }

        SFLogN.info("FileConfig", "disableDomainFile:" + value);
    }

    private Set<String> whiteList = null;

    public void setWhiteList(Set<String> whiteList) {
        synchronized (this) {
            // The set is created on the first call and reused afterwards, so a null argument
            // leaves it empty rather than null.
            if (this.whiteList == null) {
                this.whiteList = new HashSet<>();
            }

            this.whiteList.clear();
            if (whiteList != null) {
                this.whiteList.addAll(whiteList);
            }
        }

        SFLogN.info("FileConfig", "whilteList:" + whiteList);
    }

    public Set<String> getWhiteList() {
        synchronized (this) {
            // Returns null until setWhiteList runs; after that it returns the held set itself, not
            // a copy.
            return whiteList;
        }
    }
}
