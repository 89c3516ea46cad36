package unnamed;

/**
 * Where a logger's messages go. A handler takes the messages at or above its level (Android
 * log priorities, 2 = VERBOSE .. 6 = ERROR); the tag prefix, when not null, is put before each
 * tag.
 */
public abstract class LogHandler {

    private int level;
    private final String tagPrefix;

    public LogHandler(int level, String tagPrefix) {
        this.level = level;
        this.tagPrefix = tagPrefix;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isLoggable(int priority) {
        return priority >= level;
    }

    protected String tagOf(String tag) {
        return tagPrefix == null ? tag : tagPrefix + tag;
    }

    public abstract int publish(int priority, String tag, String message);

    public abstract int publish(int priority, String tag, String message, Throwable throwable);

    /**
     * Writes out what the handler holds; nothing by default.
     */
    public void flush() {
    }

    public void close() {
    }
}
