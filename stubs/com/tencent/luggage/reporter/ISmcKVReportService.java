// Stand-in for the mini-program runtime's key-value report service, with the slot for the host's implementation.
package com.tencent.luggage.reporter;

public interface ISmcKVReportService {
    void kvStat(int id, String value);

    final class Factory {
        public static ISmcKVReportService IMPL;

        private Factory() {
        }
    }
}
