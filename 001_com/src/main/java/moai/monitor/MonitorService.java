package moai.monitor;

import moai.monitor.fps.FpsArgs;

/**
 * Makes and stops the app's monitors.
 */
public class MonitorService {

    /**
     * A frame drop monitor that records stacks of stalls; it starts when start() is called.
     */
    public static FpsMonitor getDropStackFpsMonitor(FpsArgs.Builder builder) {
        return new FpsMonitor(builder.build());
    }

    public static void stopMonitor(FpsMonitor monitor) {
        monitor.stop();
    }
}
