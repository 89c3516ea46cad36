package com.tencent.wework.common.model;

/**
 * The progress of a file download that the file screens follow.
 */
public class FileLoadProgressDefine {

    /** How far the download of one file is: bytes there of the total, or done with an error code. */
    public static class FileLoadInfo {

        /** The file a progress belongs to: its file id or address. */
        public static class Key {
            private final String mId;

            public Key(String id) {
                mId = id == null ? "" : id;
            }

            public String getID() {
                return mId;
            }

            @Override
            public boolean equals(Object obj) {
                return obj instanceof Key && mId.equals(((Key) obj).mId);
            }

            @Override
            public int hashCode() {
                return mId.hashCode();
            }
        }

        private final Key mKey;
        public long mExistSize;
        public long mTotalSize;
        public int mErrorCode;
        private boolean mDone;

        public FileLoadInfo(Key key) {
            mKey = key;
        }

        public Key getKey() {
            return mKey;
        }

        public boolean isDone() {
            return mDone;
        }

        void setDone(int errorCode) {
            mDone = true;
            mErrorCode = errorCode;
        }
    }
}
