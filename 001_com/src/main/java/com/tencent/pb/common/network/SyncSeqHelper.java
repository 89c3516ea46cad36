/*
 * Maps each sync type to the file names that hold its last client sequence and its last server
 * sync key, and hands out increasing client sequence numbers kept in one shared file. Types 1, 2,
 * 3, 7 and 8 have fixed names, and any other type gets a name built from its number.
 * getClientLastSyncSeq raises the in-memory floor max_save_seq, which getSyncSeq uses to jump past
 * any sequence already saved for a type.
 */
package com.tencent.pb.common.network;

import com.tencent.wework.common.utils.FileUtil;

public class SyncSeqHelper {
    private static final String FILE_CONFIG_SSK = "ConfigSSyncKey.dat";
    private static final String FILE_PQCMSG_SSK = "FILE_PQCMSG_SSK";
    private static final String FILE_CONTACT_SSK = "NewContactSSyncKey.dat";
    private static final String FILE_FAVORITESMS_SSK = "FavorMsgSSyncKey.dat";
    private static final String FILE_WECALL_CONTACT_SSK = "FreeCallContactSSyncKey.dat";

    private static final String SYNC_SEQ_CONFIG = "SYNC_SEQ_CONFIG";

    private static final String CONTACT_SYNC_SEQ = "CONTACT_SYNC_SEQ";
    private static final String PQCMSG_SYNC_SEQ = "PQCMSG_SYNC_SEQ";
    private static final String FAVORSMS_SYNC_SEQ = "FAVORSMS_SYNC_SEQ";
    private static final String PROFILE_SYNC_SEQ = "PROFILE_SYNC_SEQ";
    private static final String WECALL_CONTACT_SYNC_SEQ = "WECALL_CONTACT_SYNC_SEQ";
    /**
     * Highest client sequence seen through getClientLastSyncSeq in this process; updated under the
     * class lock.
     */
    private static long max_save_seq = 0;


    public final static String getClientSyncSeqFile(int skType) {
        switch (skType) {
            case 1:
                return CONTACT_SYNC_SEQ;
            case 2:
                return FAVORSMS_SYNC_SEQ;
            case 3:
                return PROFILE_SYNC_SEQ;
            case 8:
                return WECALL_CONTACT_SYNC_SEQ;
            case 7:
                return PQCMSG_SYNC_SEQ;
            default:
                return "ClientSk" + skType;
        }
    }

    public final static String getServerSyncSeqFile(int skType) {
        switch (skType) {
            case 1:
                return FILE_CONTACT_SSK;
            case 2:
                return FILE_FAVORITESMS_SSK;
            case 3:
                return FILE_CONFIG_SSK;
            case 8:
                return FILE_WECALL_CONTACT_SSK;
            case 7:
                return FILE_PQCMSG_SSK;
            default:
                return "ServerSk" + skType;
        }
    }

    /**
     * Returns the stored value + 1 and stores value + increase + 1, so one call reserves increase
     * + 1 numbers. Example: if the file holds 10 and increase is 5, the call returns 11 and writes
     * 16, so the next call returns 17; if max_save_seq is 20, the base becomes 21 and 22 is
     * returned.
     */
    public synchronized static long getSyncSeq(final int increase) {
        long sq = FileUtil.readLongPhoneFile(SYNC_SEQ_CONFIG);
        if(max_save_seq > sq) {
            sq = max_save_seq + 1;
        }
        FileUtil.writePhoneFile(SYNC_SEQ_CONFIG, sq + increase + 1);
        return sq + 1;
    }

    public static long getSyncSeq() {
        return getSyncSeq(0);
    }

    public static void saveClientLastSyncSeq(int skType, long sq) {
        FileUtil.writePhoneFile(getClientSyncSeqFile(skType), sq);
    }

    public static long getClientLastSyncSeq(int skType) {
        long sq = FileUtil.readLongPhoneFile(getClientSyncSeqFile(skType));
        synchronized (SyncSeqHelper.class) {
            if(max_save_seq < sq) {
                max_save_seq = sq;
            }
        }

        return sq;
    }

    public static void saveServerLastSyncKey(int skType, byte[] syncKey) {
        FileUtil.writePhoneFile(getServerSyncSeqFile(skType), syncKey);
    }

    public static byte[] getServerLastSyncKey(int skType) {
        return FileUtil.readPhoneFile(getServerSyncSeqFile(skType));
    }

    public static void clearAllSyncCache() {
        // Covers types 1 through 8, so types 4 to 6 are cleared under their built names; other
        // types are left alone.
        for (int i = 1; i <= 8; i++) {
            FileUtil.deleteFileByName(getServerSyncSeqFile(i));
            FileUtil.deleteFileByName(getClientSyncSeqFile(i));
        }
    }

    public static void clearSyncKey(int skType) {
        // Only the server key file is removed; the client sequence file is kept.
        FileUtil.deleteFileByName(getServerSyncSeqFile(skType));
    }
}
