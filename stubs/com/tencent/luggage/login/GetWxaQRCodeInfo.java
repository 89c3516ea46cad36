// Stand-in for the mini-program runtime's QR-code lookup through its backend: with no backend here the pipeline is
// interrupted.
package com.tencent.luggage.login;

import com.tencent.mm.vending.pipeline.Pipeable;
import com.tencent.mm.vending.pipeline.QuickAccess;

public final class GetWxaQRCodeInfo {
    private GetWxaQRCodeInfo() {
    }

    public static Pipeable<String> runPipeline(final String rawData) {
        return QuickAccess.pipeline().$logic(ignored -> {
            QuickAccess.mario().interrupt("no backend to resolve " + rawData);
            return null;
        });
    }
}
