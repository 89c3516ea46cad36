package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The process's loggers by name; the same name always gives the same logger. init names the
 * process, e.g. "M" for the main one, and the file handlers put the name in their lines.
 */
public class LoggerFactory {

    private static final Map<String, Logger> loggers = new HashMap<String, Logger>();
    private static volatile String processName = "";

    public static void init(String process) {
        processName = process == null ? "" : process;
    }

    public static String getProcessName() {
        return processName;
    }

    public static synchronized Logger getLogger(String name) {
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
