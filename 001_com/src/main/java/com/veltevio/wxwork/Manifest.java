package com.veltevio.wxwork;

/**
 * Every permission name starts with the application id com.veltevio.wxwork, so a change to the package
 * id means renaming these strings to match.
 */
public final class Manifest {
  public static final class permission {
    public static final String READ = "com.veltevio.wxwork.voiceassist.permission.READ";

    public static final String WRITE = "com.veltevio.wxwork.voiceassist.permission.WRITE";

    public static final String INNER_IPC_BROADCAST = "com.veltevio.wxwork.permission.INNER_IPC_BROADCAST";

    public static final String broadcast = "com.veltevio.wxwork.vfs.broadcast";

    public static final String PROCESS_PUSH_MSG = "com.veltevio.wxwork.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.veltevio.wxwork.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.veltevio.wxwork.permission.PUSH_WRITE_PROVIDER";

    public static final String MIPUSH_RECEIVE = "com.veltevio.wxwork.permission.MIPUSH_RECEIVE";
  }
}
