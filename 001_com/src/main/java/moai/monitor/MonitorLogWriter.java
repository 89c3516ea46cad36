package moai.monitor;

/**
 * Where the monitors write what they find: the app sets a delegate; without one it is dropped.
 */
public class MonitorLogWriter {

    private static volatile LogWriterDelegate sDelegate;

    public interface LogWriterDelegate {
        /**
         * A stall: what was dropped and the main thread's stack, and the other threads' stacks.
         */
        void saveDropFrameInfo(String dropFrameInfo, String otherThreadStack);

        void debug(String tag, String info);
    }

    public static void setDelegate(LogWriterDelegate delegate) {
        sDelegate = delegate;
    }

    static void saveDropFrameInfo(String dropFrameInfo, String otherThreadStack) {
        LogWriterDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.saveDropFrameInfo(dropFrameInfo, otherThreadStack);
        }
    }

    static void debug(String tag, String info) {
        LogWriterDelegate delegate = sDelegate;
        if (delegate != null) {
            delegate.debug(tag, info);
        }
    }
}
