/*
 * Builds a packed CPU grade from the ARM level reported by CpuFeatures, the switches held in
 * DeviceInfo.mCpuInfo, the core count and cpu0's maximum clock, which it reads by running cat on
 * sysfs. Other static helpers read /proc/cpuinfo and /sys/devices/system/cpu directly to get the
 * Features line, the core count and the highest per-core maximum frequency in kHz. getCpuFlag
 * stores its result in mCpuFlag. getCpuFeatures computes its string once and reuses the cached
 * value after that.
 */
package com.tencent.wecall.voip.utils;

import android.os.Build;

import com.tencent.wework.common.utils.WwLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CpuChecker {
	/**
	 * Bits of the architecture part of the grade; each higher level also sets every lower bit.
	 */
	public final static int ECpuArmV5 = 0x01;
	public final static int ECpuArmV6 = 0x02;
	public final static int ECpuNeon = 0x04;
	public final static int ECpuArmV8 = 0x08;
	public static final int DEVICEINFO_UNKNOWN = -1;
	private static final String TAG = "MicroMsg.CpuChecker";
	/**
	 * Holds the whole packed grade last returned by getCpuFlag, not just the architecture bits.
	 */
	static short mCpuFlag = 0;
	/**
	 * Cache for getCpuFeatures, null until the first call.
	 */
	static String mCpuFeatures = null;

	/**
	 * Packs the grade into 16 bits: bits 0-7 hold a frequency score from 5 to 30, bits 8-11 the
	 * architecture flags and bits 12-14 the core count clamped to 1..4. Example: ARMv7 (flags 7),
	 * four cores and a read value of 1800000 give 1800, doubled to 3600, /100 = 36, clamped to 30;
	 * ((4<<4)+7)<<8 = 18176, plus 30 gives 18206.
	 */
	public static short getCpuFlag() {
		int cpuFrequency = 0;
		String cpuFreqStr = null;
		int cpuNumCores = 0;
		int cpuFreqMcs = 0;
		int tmpCpuGrade = 0;
		int cpuGrade = 0;

		int cpuFlag = ECpuArmV5;

		if (CpuFeatures.isArmv8()) {
			cpuFlag |= (ECpuArmV5 | ECpuArmV6 | ECpuNeon | ECpuArmV8);
			WwLog.d(TAG, "getCpuFlag " + "V8 ", cpuFlag);
		} else if (CpuFeatures.isArmv7()) {
			cpuFlag |= (ECpuArmV5 | ECpuArmV6 | ECpuNeon);
			WwLog.d(TAG, "getCpuFlag " + "V7 ", cpuFlag);
		} else if (CpuFeatures.isArmv6()) {
			cpuFlag |= (ECpuArmV5 | ECpuArmV6);
			WwLog.d(TAG, "getCpuFlag " + "V6 ", cpuFlag);
		} else {
			WwLog.d(TAG, "getCpuFlag " + "V5 ", cpuFlag);

		}

		// Only a switch value of 0 clears a bit; the -1 left by CpuInfo.reset keeps the detected
		// flags.
		if (DeviceInfo.mCpuInfo.hasCpuInfo
				&& DeviceInfo.mCpuInfo.enableArmv6 == 0) {
			WwLog.d(TAG, "disable armv6 by server ");
			cpuFlag &= ~ECpuArmV6;
		}

		if (DeviceInfo.mCpuInfo.hasCpuInfo
				&& DeviceInfo.mCpuInfo.enableArmv7 == 0) {
			WwLog.d(TAG, "disable armv7 by server ");
			// The armv7 switch clears only the Neon bit and leaves ArmV6 set.
			cpuFlag &= ~ECpuNeon;
		}

		cpuNumCores = CpuFeatures.getNumCores();
		if (cpuNumCores > 4) {
			cpuNumCores = 4;
		} else if (cpuNumCores < 1) {
			cpuNumCores = 1;
		}

		cpuFreqStr = getMaxCpuFreq();
		// Dividing by 1000 turns the kHz value from sysfs into MHz.
		cpuFrequency = Integer.parseInt(cpuFreqStr) / 1000;

		// More than two cores weight the clock by 2, exactly two by 1.5 (x*3>>1), and one core by
		// 1.
		if (cpuNumCores > 2) {
			cpuFrequency = cpuFrequency * 2;
		} else if (cpuNumCores > 1) {
			cpuFrequency = cpuFrequency * 3 >> 1;
		}

		// Score in hundreds of MHz, clamped so that it stays inside the low byte.
		cpuFreqMcs = cpuFrequency / 100;

		if (cpuFreqMcs > 30) {
			cpuFreqMcs = 30;
		} else if (cpuFreqMcs < 5) {
			cpuFreqMcs = 5;
		}

		tmpCpuGrade = (cpuNumCores << 4) + cpuFlag;

		tmpCpuGrade <<= 8;

		// Applied after clamping, so a reading of "0" yields a fixed score of 20 instead of the
		// floor of 5.
		if (cpuFreqStr.isEmpty() || cpuFreqStr.equals("0")) {
			cpuFreqMcs = 20;
		}

		cpuGrade = tmpCpuGrade + cpuFreqMcs;

		mCpuFlag = (short) cpuGrade;
		return mCpuFlag;
	}

	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and appends each 24-byte read to a string that starts as
	 * "0". Any IOException gives "0". The finally block closes the streams and destroys the
	 * process whether or not reading succeeded.
	 */
	public static String getMaxCpuFreq() {
		String maxCpuFreqStr = "0";

		String[] cmdArray = { "/system/bin/cat",
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };

		InputStream freqInputStream = null;

		Process process = null;
		try {
			process = new ProcessBuilder(cmdArray).start();
			if (process != null) {
				freqInputStream = process.getInputStream();
				byte[] freqByte = new byte[24];
				while (freqInputStream.read(freqByte) != -1) {
					maxCpuFreqStr += new String(freqByte);
				}

				freqInputStream.close();
			}
		} catch (IOException e) {
			maxCpuFreqStr = "0";
			e.printStackTrace();
		} finally {
			if (freqInputStream != null) {
				try {
					freqInputStream.close();
				} catch (IOException e) {
				}
			}
			if (process != null) {
				try {
					process.getErrorStream().close();
				} catch (IOException e) {
				}
				process.destroy();
			}
		}

		return maxCpuFreqStr.trim();
	}

	/**
	 * Same approach as getMaxCpuFreq, applied to cpuinfo_min_freq; returns "0" on IOException.
	 */
	public static String getMinCpuFreq() {
		String minCpuFreqStr = "0";

		String[] cmdArray = { "/system/bin/cat",
				"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq" };

		InputStream freqInputStream = null;

		try {
			Process process = new ProcessBuilder(cmdArray).start();
			freqInputStream = process.getInputStream();
			byte[] freqByte = new byte[24];
			while (freqInputStream.read(freqByte) != -1) {
				minCpuFreqStr += new String(freqByte);
			}

			freqInputStream.close();
		} catch (IOException e) {
			minCpuFreqStr = "0";
			e.printStackTrace();
		}

		return minCpuFreqStr.trim();
	}

	/**
	 * Reads /proc/cpuinfo and logs the result only on the first call; later calls return the
	 * cached line.
	 */
	public static String getCpuFeatures() {
		if (mCpuFeatures == null) {
			mCpuFeatures = getCpuFeaturesEx();
		} else {
			return mCpuFeatures;
		}

		WwLog.d(TAG, "getCpuFeatures: " + mCpuFeatures);
		return mCpuFeatures;
	}

	/**
	 * Returns the whole line that starts with "Features", or a single space if the file is
	 * missing, unreadable or has no such line before the first blank line.
	 */
	public static String getCpuFeaturesEx() {
		BufferedReader reader = null;

		String info = " ";

		String content = "/proc/cpuinfo";

		try {
			reader = new BufferedReader(new FileReader(content));
			String perLine = null;
			// Stops at the end of the file or at the first empty line.
			while ((perLine = reader.readLine()) != null && perLine.length() > 0) {
				if (perLine.startsWith("Features")) {
					info = perLine;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			return info;
		} catch (IOException e) {
			return info;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return info;
	}

	/**
	 * Determine the number of cores by looking in /sys/devices/system/cpu.
	 */
	public static int getNumberOfCPUCores() {
		// API level 10 and below report one core without looking at sysfs.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return 1;
		}
		int cores = -1;
		try {
			// listFiles returns null when the directory cannot be listed; the caught
			// NullPointerException then leaves the result at -1.
			cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
		} catch (SecurityException e) {
		} catch (NullPointerException e) {
		}
		return cores;
	}

	private static final FileFilter CPU_FILTER = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			String path = pathname.getName();
			// Accepts "cpu" followed only by digits.
			if (path.startsWith("cpu")) {
				for (int i = 3; i < path.length(); i++) {
					if (path.charAt(i) < '0' || path.charAt(i) > '9') {
						return false;
					}
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * Checks for maximum single-core clock frequency, in KHz. Returns -1 if a
	 * maximum frequency cannot be found.
	 */
	public static int getCPUMaxFreqKHz() {
		int maxFreq = -1;
		try {
			// The core count is read again on each pass; a result of -1 or 0 skips the loop and
			// goes straight to the /proc/cpuinfo fallback.
			for (int i = 0; i < CpuChecker.getNumberOfCPUCores(); i++) {
				String filename = "/sys/devices/system/cpu/cpu" + i
						+ "/cpufreq/cpuinfo_max_freq";
				File cpuInfoMaxFreqFile = new File(filename);
				if (cpuInfoMaxFreqFile.exists()) {
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(
							cpuInfoMaxFreqFile);
					try {
						// Only one read of up to 128 bytes is used, and the digit run ends at the
						// newline or at any other non-digit.
						stream.read(buffer);

						int endIndex = 0;
						// Trim the first number out of the byte buffer.
						while (buffer[endIndex] >= '0'
								&& buffer[endIndex] <= '9'
								&& endIndex < buffer.length)
							endIndex++;
						String digits = new String(buffer, 0, endIndex);
						// An empty digit run throws NumberFormatException, which is caught, so
						// that core is skipped.
						Integer freqBound = Integer.parseInt(digits);
						if (freqBound > maxFreq)
							maxFreq = freqBound;
					} catch (NumberFormatException e) {
					} finally {
						stream.close();
					}
				}
			}
			// Fallback that scales "cpu MHz" to kHz, e.g. 1708.000 gives 1708 * 1000 = 1708000; a
			// -1 from the parser becomes -1000 and leaves maxFreq at -1.
			if (maxFreq == -1) {
				FileInputStream stream = new FileInputStream("/proc/cpuinfo");
				try {
					int freqBound = parseFileForValue("cpu MHz", stream) * 1000;
					if (freqBound > maxFreq)
						maxFreq = freqBound;
				} finally {
					stream.close();
				}
			}
		} catch (IOException e) {
			maxFreq = -1; // Fail gracefully -- can't detect frequency.
		}
		return maxFreq;
	}

	// Searches through a FileStream for a field.
	private static int parseFileForValue(String field, FileInputStream stream) {
		// Only the first read of at most 1024 bytes is searched, so a field beyond it is not found
		// and -1 is returned.
		byte[] buffer = new byte[1024];
		try {
			int length = stream.read(buffer);
			for (int i = 0; i < length; i++) {
				// Tries a match at the buffer start and right after each newline, comparing the
				// field byte by byte.
				if (buffer[i] == '\n' || i == 0) {
					if (buffer[i] == '\n')
						i++;
					for (int j = i; j < length; j++) {
						int textIndex = j - i;
						// Text in this new line does not match the
						// desired text, stop processing
						if (buffer[j] != field.charAt(textIndex))
							break;
						// New line has matched the desired field so we can
						// parse it
						if (textIndex == field.length() - 1)
							return extractValue(buffer, j);
					}
				}
			}
		} catch (IOException e) {
		} catch (NumberFormatException nfe) {
		}
		return -1;
	}

	// Parses a byte array containing a string identifier followed by a number.
	// This number is returned as an int. Example array: cpu MHz: 1708.000
	private static int extractValue(byte[] txt, int startIndex) {
		// Scans from the last matched field character to the end of the line for the first digit
		// and returns that digit run. It stops at '.', so "1708.000" gives 1708, and a line with
		// no digit gives -1.
		while (startIndex < txt.length && txt[startIndex] != '\n') {
			if (txt[startIndex] >= '0' && txt[startIndex] <= '9') {
				int endIndex = startIndex + 1;
				while (endIndex < txt.length && txt[endIndex] >= '0'
						&& txt[endIndex] <= '9')
					endIndex++;
				// This constructor takes a high byte of 0, then offset and length, turning each
				// byte into one char.
				String num = new String(txt, 0, startIndex, endIndex
						- startIndex);
				int freq = Integer.parseInt(num);
				return freq;
			}
			startIndex++;
		}
		return -1;
	}

}
