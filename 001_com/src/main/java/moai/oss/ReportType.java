package moai.oss;

/**
 * How a report line is sent: NORMAL lines go to the oss log files and leave with the next upload.
 */
public enum ReportType {
    NORMAL
}
