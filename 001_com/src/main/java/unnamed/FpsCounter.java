package unnamed;

import android.os.SystemClock;

/**
 * Counts frames between start and stop and gives the rate in frames per second. tick and onFrame
 * both count one frame.
 */
public class FpsCounter {

    private long startTime = 0;
    private long stopTime = 0;
    private int frames = 0;
    private boolean running = false;

    public synchronized void start() {
        startTime = SystemClock.elapsedRealtime();
        frames = 0;
        running = true;
    }

    public synchronized void stop() {
        if (running) {
            stopTime = SystemClock.elapsedRealtime();
            running = false;
        }
    }

    public synchronized void tick() {
        if (running) {
            frames++;
        }
    }

    public void onFrame() {
        tick();
    }

    /**
     * Frames per second up to now while running, or over the last run; 0 before any time passed.
     */
    public synchronized float getFps() {
        long end = running ? SystemClock.elapsedRealtime() : stopTime;
        long elapsed = end - startTime;
        return elapsed <= 0 ? 0f : frames * 1000f / elapsed;
    }
}
