package com.garsadex.newminisdk;

/**
 * What the VPN app needs for one request: the VPN gateway address, how to sign in (type and
 * info) and the URI (sourceScheme) it opens to hand the result back.
 */
public class SFVpnAuthBuilder {
    private final String mVpnAddress;
    private final String mSourceScheme;
    private final String mAuthType;
    private final String mAuthInfo;

    private SFVpnAuthBuilder(Builder builder) {
        mVpnAddress = builder.mVpnAddress;
        mSourceScheme = builder.mSourceScheme;
        mAuthType = builder.mAuthType;
        mAuthInfo = builder.mAuthInfo;
    }

    public String getVpnAddress() {
        return mVpnAddress;
    }

    public String getSourceScheme() {
        return mSourceScheme;
    }

    public String getAuthType() {
        return mAuthType;
    }

    public String getAuthInfo() {
        return mAuthInfo;
    }

    public static class Builder {
        private String mVpnAddress;
        private String mSourceScheme;
        private String mAuthType;
        private String mAuthInfo;

        public Builder vpnAddress(String vpnAddress) {
            mVpnAddress = vpnAddress;
            return this;
        }

        public Builder sourceScheme(String sourceScheme) {
            mSourceScheme = sourceScheme;
            return this;
        }

        public Builder authType(String authType) {
            mAuthType = authType;
            return this;
        }

        public Builder authInfo(String authInfo) {
            mAuthInfo = authInfo;
            return this;
        }

        public SFVpnAuthBuilder build() {
            return new SFVpnAuthBuilder(this);
        }
    }
}
