package com.garsadex.newminisdk;

/**
 * Stand-in for the VPN SDK's request builder: the gateway address, how to sign in (type and
 * info) and the URI (sourceScheme) the result is handed back to. No gateway is reached here, so
 * nothing reads them.
 */
public class SFVpnAuthBuilder {

    public static class Builder {
        public Builder vpnAddress(String vpnAddress) {
            return this;
        }

        public Builder sourceScheme(String sourceScheme) {
            return this;
        }

        public Builder authType(String authType) {
            return this;
        }

        public Builder authInfo(String authInfo) {
            return this;
        }

        public SFVpnAuthBuilder build() {
            return new SFVpnAuthBuilder();
        }
    }
}
