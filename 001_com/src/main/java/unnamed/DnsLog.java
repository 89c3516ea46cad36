package unnamed;

/**
 * Log of moai.httpdns.HttpDns.
 */
public class DnsLog {

    public interface Logger {
        void log(int priority, String tag, String msg, Throwable throwable);
    }
}
