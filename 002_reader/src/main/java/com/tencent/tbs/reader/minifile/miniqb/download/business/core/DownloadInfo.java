package com.tencent.tbs.reader.minifile.miniqb.download.business.core;

/**
 * Parameters of one browser download. The reader's views pass none yet, so the download manager
 * takes its parameters from the bar bundle.
 */
public class DownloadInfo {
}
