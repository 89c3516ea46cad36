package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to one file per day in a directory, named by the file prefix and the date
 * (MMdd), e.g. "wwlog_0312.txt". A line holds the time, process, priority, tag and message.
 * Lines are buffered and written out at flush or when BUFFER_LINES are waiting.
 */
public class LogFileHandler extends LogHandler {

    static final int BUFFER_LINES = 32;
    private static final String LEVELS = "??VDIWEA";

    private final File dir;
    private final String filePrefix;
    private final StringBuilder buffer = new StringBuilder();
    private int bufferedLines = 0;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogFileHandler(int level, String dirPath, String filePrefix) {
        super(level, null);
        this.dir = new File(dirPath);
        this.filePrefix = filePrefix;
    }

    public File getDirectory() {
        return dir;
    }

    public File getCurrentFile() {
        return new File(dir, filePrefix + dayFormat.format(new Date()) + ".txt");
    }

    @Override
    public int publish(int priority, String tag, String message) {
        return publish(priority, tag, message, null);
    }

    @Override
    public synchronized int publish(int priority, String tag, String message, Throwable throwable) {
        char mark = priority >= 0 && priority < LEVELS.length() ? LEVELS.charAt(priority) : '?';
        buffer.append(timeFormat.format(new Date())).append(' ').append(LoggerFactory.getProcessName())
                .append(' ').append(mark).append('/').append(tagOf(tag)).append(": ").append(message).append('\n');
        if (throwable != null) {
            buffer.append(Log.getStackTraceString(throwable)).append('\n');
        }
        if (++bufferedLines >= BUFFER_LINES) {
            flush();
        }
        return 0;
    }

    @Override
    public synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            buffer.setLength(0);
            bufferedLines = 0;
            return;
        }
        try (Writer writer = new FileWriter(getCurrentFile(), true)) {
            writer.write(buffer.toString());
        } catch (IOException e) {
            Log.w("LogFileHandler", "cannot write log", e);
        } finally {
            buffer.setLength(0);
            bufferedLines = 0;
        }
    }

    @Override
    public void close() {
        flush();
    }
}
