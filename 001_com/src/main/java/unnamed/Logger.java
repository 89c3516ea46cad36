package unnamed;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A named logger that hands each message to its handlers. Messages below the logger's level are
 * dropped; the format methods use String.format when arguments are given.
 */
public class Logger {

    private final String name;
    private final List<LogHandler> handlers = new CopyOnWriteArrayList<LogHandler>();
    private volatile int level = Log.VERBOSE;

    Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addHandler(LogHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(LogHandler handler) {
        handlers.remove(handler);
    }

    public List<LogHandler> getHandlers() {
        return handlers;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void println(int priority, String tag, String message) {
        if (priority < level) {
            return;
        }
        for (LogHandler handler : handlers) {
            if (handler.isLoggable(priority)) {
                handler.publish(priority, tag, message);
            }
        }
    }

    public void println(int priority, String tag, String message, Throwable throwable) {
        if (priority < level) {
            return;
        }
        for (LogHandler handler : handlers) {
            if (handler.isLoggable(priority)) {
                handler.publish(priority, tag, message, throwable);
            }
        }
    }

    public void flush() {
        for (LogHandler handler : handlers) {
            handler.flush();
        }
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public void v(String tag, String format, Object... args) {
        println(Log.VERBOSE, tag, format(format, args));
    }

    public void d(String tag, String format, Object... args) {
        println(Log.DEBUG, tag, format(format, args));
    }

    public void i(String tag, String format, Object... args) {
        println(Log.INFO, tag, format(format, args));
    }

    public void w(String tag, String format, Object... args) {
        println(Log.WARN, tag, format(format, args));
    }

    public void e(String tag, String format, Object... args) {
        println(Log.ERROR, tag, format(format, args));
    }

    public void e(String tag, String message, Throwable throwable) {
        println(Log.ERROR, tag, message, throwable);
    }
}
