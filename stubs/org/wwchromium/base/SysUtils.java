package org.wwchromium.base;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the browser-core base library's system helper.
 */
public class SysUtils {

    /** Total physical memory in kilobytes from /proc/meminfo; 0 when it cannot be read. */
    public static int amountOfPhysicalMemoryKB() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    String value = line.substring("MemTotal:".length()).replace("kB", "").trim();
                    return Integer.parseInt(value);
                }
            }
        } catch (IOException | NumberFormatException e) {
            // fall through
        }
        return 0;
    }
}
