package com.tencent.threadpool.policy;

import com.tencent.threadpool.Configuration;
import com.tencent.threadpool.policy.base.ScheduledPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Holds the policy every ScheduledTask asks, chosen from the configuration at boot.
 */
public final class ScheduledPolicyFactory {

    public enum PolicyType {
        /**
         * Every task runs as soon as it falls due.
         */
        DEFAULT,
        /**
         * Tasks of one key run one at a time; the others wait and ask again.
         */
        LIMIT_SAME_KEY
    }

    private static final long WAIT_STEP_MS = 50;
    private static final long MAX_WAIT_MS = 1000;

    public static ScheduledPolicy POLICY = new DefaultPolicy();

    private ScheduledPolicyFactory() {
    }

    public static ScheduledPolicy create(Configuration configuration) {
        if (configuration.scheduledPolicy != null) {
            return configuration.scheduledPolicy;
        }
        if (configuration.policyType == PolicyType.LIMIT_SAME_KEY) {
            return new LimitSameKeyPolicy();
        }
        return new DefaultPolicy();
    }

    static class DefaultPolicy extends ScheduledPolicy {
        @Override
        public boolean isAvailable(PolicyInfo info) {
            return true;
        }

        @Override
        public long getIncrementalDelay(PolicyInfo info, TimeUnit unit) {
            return 0;
        }
    }

    static class LimitSameKeyPolicy extends ScheduledPolicy {
        @Override
        public boolean isAvailable(PolicyInfo info) {
            return info.getRunningCount() <= 1;
        }

        @Override
        public long getIncrementalDelay(PolicyInfo info, TimeUnit unit) {
            long delayMs = Math.min(MAX_WAIT_MS, WAIT_STEP_MS * info.increaseWait());
            return unit.convert(delayMs, TimeUnit.MILLISECONDS);
        }
    }
}
