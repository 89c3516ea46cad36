package moai.monitor.fps;

import android.content.Context;

/**
 * Settings of the frame drop monitor.
 */
public class FpsArgs {

    public final Context context;
    /**
     * How often the main thread's stack is sampled while frames are watched.
     */
    public final long dropStackSampleIntervalMs;
    /**
     * A stall of fewer dropped frames is not logged.
     */
    public final int minDropCountToLog;
    /**
     * Whether a logged stall also records the stacks of the other threads.
     */
    public final boolean openOtherStackSample;

    private FpsArgs(Builder builder) {
        context = builder.context;
        dropStackSampleIntervalMs = builder.dropStackSampleIntervalMs;
        minDropCountToLog = builder.minDropCountToLog;
        openOtherStackSample = builder.openOtherStackSample;
    }

    public static class Builder {
        private final Context context;
        private long dropStackSampleIntervalMs = 500L;
        private int minDropCountToLog = 30;
        private boolean openOtherStackSample = false;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setDropStackSampleIntervalMs(long intervalMs) {
            dropStackSampleIntervalMs = intervalMs;
            return this;
        }

        public Builder setMinDropCountToLog(int count) {
            minDropCountToLog = count;
            return this;
        }

        public Builder setOpenOtherStackSample(boolean open) {
            openOtherStackSample = open;
            return this;
        }

        public FpsArgs build() {
            return new FpsArgs(this);
        }
    }
}
