package moai.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import java.util.Map;

import moai.monitor.fps.FpsArgs;

/**
 * Watches the main thread's frames. While running, the main thread's stack is sampled every
 * interval; a frame that comes at least minDropCountToLog frames late is written to
 * MonitorLogWriter with the stacks sampled during the stall.
 */
public class FpsMonitor implements Choreographer.FrameCallback {

    private static final String TAG = "FpsMonitor";
    private static final long FRAME_INTERVAL_NANOS = 16_666_667L;

    private final FpsArgs args;
    private final StringBuilder stallStacks = new StringBuilder();
    private HandlerThread samplerThread;
    private Handler samplerHandler;
    private long lastFrameNanos;
    private volatile boolean running;

    private final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            Handler handler = samplerHandler;
            if (!running || handler == null) {
                return;
            }
            StringBuilder stack = new StringBuilder();
            for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
                stack.append("  at ").append(element).append('\n');
            }
            synchronized (stallStacks) {
                stallStacks.append(System.currentTimeMillis()).append(":\n").append(stack);
            }
            handler.postDelayed(this, args.dropStackSampleIntervalMs);
        }
    };

    FpsMonitor(FpsArgs args) {
        this.args = args;
    }

    /**
     * Must be called on the main thread.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        samplerThread = new HandlerThread("FpsMonitor-Sampler");
        samplerThread.start();
        samplerHandler = new Handler(samplerThread.getLooper());
        samplerHandler.postDelayed(sampler, args.dropStackSampleIntervalMs);
        lastFrameNanos = 0;
        Choreographer.getInstance().postFrameCallback(this);
        MonitorLogWriter.debug(TAG, "start");
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        samplerThread.quit();
        samplerThread = null;
        samplerHandler = null;
        MonitorLogWriter.debug(TAG, "stop");
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameNanos != 0) {
            long dropped = (frameTimeNanos - lastFrameNanos) / FRAME_INTERVAL_NANOS - 1;
            String mainStacks;
            synchronized (stallStacks) {
                mainStacks = stallStacks.toString();
                stallStacks.setLength(0);
            }
            if (dropped >= args.minDropCountToLog) {
                String info = "dropped " + dropped + " frames in " + (frameTimeNanos - lastFrameNanos) / 1_000_000
                        + " ms, main thread:\n" + mainStacks;
                MonitorLogWriter.saveDropFrameInfo(info, args.openOtherStackSample ? otherThreadStacks() : "");
            }
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }

    private static String otherThreadStacks() {
        StringBuilder text = new StringBuilder();
        Thread main = Looper.getMainLooper().getThread();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (entry.getKey() == main) {
                continue;
            }
            text.append(entry.getKey().getName()).append(":\n");
            for (StackTraceElement element : entry.getValue()) {
                text.append("  at ").append(element).append('\n');
            }
        }
        return text.toString();
    }
}
