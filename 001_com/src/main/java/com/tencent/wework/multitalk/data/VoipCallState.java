/*
 * Packs a call's status into one 32-bit int split into bit fields, and a member's status into
 * another, and supplies the masks, flag values and helpers that read and change them. Call flags
 * use type bits 0xF0000000, action bits 0x0FF00000, extension bits 0x000F0000 and state bits
 * 0x0000FFFF; member flags use state bits 0x000000FF and exit-reason bits 0x0000FF00. Two static
 * blocks run at class load: one fills the protocol exit-code sets, the other checks that the masks
 * are disjoint and that each flag fits inside its mask. The add and remove helpers return a new
 * int and log the change, while the contains and equals helpers only test bits.
 */
package com.tencent.wework.multitalk.data;

import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwLog;

import java.util.HashSet;
import java.util.Set;

public class VoipCallState {
    private static final boolean DEBUG = false;
    private static final String TAG = "VoipCallState";
    private static final String TAG_MEMBER = "VoipCallState.Member";

    /**
     * Ten-character template of "0x" and eight zeros; toHexString copies its leading chars to pad
     * a hex string to a fixed width.
     */
    private static final char[] HexPlaceholder = "0x00000000".toCharArray();

    public VoipCallState () { }



    public static final int MSGCODE_FLOATING_VIEW_HIT_CHECK_FAIL        = 1000;

    public static final String TOPIC_MEETING_TIME_SYNC                   = "TOPIC_MEETING_TIME_SYNC";
    public static final String TOPIC_LOCAL_TALKING_VOLUME               = "TOPIC_LOCAL_TALKING_VOLUME";
    public static final String TOPIC_FLOATING_VIEW                      = "TOPIC_FLOATING_VIEW";


    /**
     * Member state bits fill the low byte, one bit each, so several can be set together, for
     * example ENTER with SHARE_DOC gives 0x42.
     */
    public static final int FLAG_MEMBER_STATE_MASK = 0x000000FF;
    public static final int FLAG_MEMBER_STATE_WAIT                      = 0x00000001;
    public static final int FLAG_MEMBER_STATE_ENTER                     = 0x00000002;
    public static final int FLAG_MEMBER_STATE_EXIT                      = 0x00000004;
    public static final int FLAG_MEMBER_STATE_HOLD_ON                   = 0x00000008;
    public static final int FLAG_MEMBER_STATE_PSTN                      = 0x00000010;
    public static final int FLAG_MEMBER_STATE_VOIP_TRANS_PSTN           = 0x00000020;
    public static final int FLAG_MEMBER_STATE_VOIP_SHARE_DOC            = 0x00000040;
    public static final int FLAG_MEMBER_STATE_VOIP_SHARE_VIDEO          = 0x00000080;

    /**
     * Protocol member-state values, not bit flags: getFlagByProtocolStateInt maps 0x01, 0x0A and
     * 0x14 to the WAIT, ENTER and EXIT bits 0x01, 0x02 and 0x04.
     */
    public static final int MEMBER_STATE_WAIT                           = 0x00000001;
    public static final int MEMBER_STATE_ENTER                          = 0x0000000A;
    public static final int MEMBER_STATE_EXIT                           = 0x00000014;

    /**
     * Sets of protocol exit codes grouped by reason and filled in the static block below; a code
     * is classified by asking each set whether it contains it, for example 7 is found only in the
     * timeout set.
     */
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_REJECT          = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_BUSY            = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_TIMEOUT         = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_OFFLINE         = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_OLD_VERSION     = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_ROOMCLOSE       = new HashSet<Integer>();
    public static Set<Integer> MEMBER_STATE_EXIT_REASON_EXITROOM        = new HashSet<Integer>();

    static {
        MEMBER_STATE_EXIT_REASON_REJECT.add(1);

        MEMBER_STATE_EXIT_REASON_BUSY.add(3);
        MEMBER_STATE_EXIT_REASON_BUSY.add(4);
        MEMBER_STATE_EXIT_REASON_BUSY.add(5);
        MEMBER_STATE_EXIT_REASON_BUSY.add(6);
        MEMBER_STATE_EXIT_REASON_BUSY.add(8);
        MEMBER_STATE_EXIT_REASON_BUSY.add(10);
        MEMBER_STATE_EXIT_REASON_BUSY.add(13);

        MEMBER_STATE_EXIT_REASON_TIMEOUT.add(2);
        MEMBER_STATE_EXIT_REASON_TIMEOUT.add(7);
        MEMBER_STATE_EXIT_REASON_TIMEOUT.add(9);
        MEMBER_STATE_EXIT_REASON_TIMEOUT.add(10002);

        MEMBER_STATE_EXIT_REASON_OFFLINE.add(11);

        MEMBER_STATE_EXIT_REASON_OLD_VERSION.add(12);
        MEMBER_STATE_EXIT_REASON_OLD_VERSION.add(1004);

        MEMBER_STATE_EXIT_REASON_ROOMCLOSE.add(1002);

        MEMBER_STATE_EXIT_REASON_EXITROOM.add(1003);
    }

    /**
     * Member exit-reason bits sit in the second byte, above the member state byte, so one member
     * int can carry both EXIT (0x04) and, for example, EXIT_BUSY (0x200).
     */
    public static final int FLAG_MEMBER_STATE_EXIT_OFFLINE              = 0x00001000;
    public static final int FLAG_MEMBER_STATE_EXIT_OLD_VERSION          = 0x00000800;
    public static final int FLAG_MEMBER_STATE_EXIT_BUSY                 = 0x00000200;
    public static final int FLAG_MEMBER_STATE_EXIT_TIMEOUT              = 0x00000400;
    public static final int FLAG_MEMBER_STATE_EXIT_REJECT               = 0x00000100;
    public static final int FLAG_MEMBER_STATE_EXIT_CHECK_FAIL           = 0x00002000;
    public static final int FLAG_MEMBER_STATE_EXIT_ROOMCLOSE            = 0x00004000;
    public static final int FLAG_MEMBER_STATE_EXIT_EXITROOM             = 0x00008000;

    public static final int FLAG_MEMBER_STATE_EXIT_REASON_MASK          = 0x0000FF00;

    /**
     * IDLE is 0, so containsFlag can never detect it; equalsState(flags, FLAG_STATE_VOIP_IDLE) is
     * true only when all 16 state bits are clear.
     */
    public static final int FLAG_STATE_MASK                     = 0x0000FFFF;
    public static final int FLAG_STATE_VOIP_IDLE                = 0x00000000;
    public static final int FLAG_STATE_VOIP_RING                = 0x00000001;
    public static final int FLAG_STATE_VOIP_STOP_RING           = 0x00000002;
    public static final int FLAG_STATE_VOIP_ENTER               = 0x00000004;
    public static final int FLAG_STATE_VOIP_TALK_READY          = 0x00000008;
    public static final int FLAG_STATE_VOIP_EXIT                = 0x00000010;
    public static final int FLAG_STATE_VOIP_HOLD_ON             = 0x00000020;
    public static final int FLAG_STATE_VOIP_SHARE_DOC           = 0x00000040;
    public static final int FLAG_STATE_VOIP_SHARE_DOC_WAIT      = 0x00000080;
    public static final int FLAG_STATE_VOIP_SHARE_PAINT_POD     = 0x00000100;

    public static final int FLAG_STATE_VOIP_EXIT_ROOMCLOSE      = 0x00000200;

    public static final int FLAG_STATE_VOIP_CALL_FAILED                         = 0x00008000;


    /**
     * A four-bit sub-range 0xF000 of the state bits that holds the other-device and call-failed
     * flags; the static block checks it as a flag inside FLAG_STATE_MASK rather than as a separate
     * mask.
     */
    public static final int FLAG_STATE_VOIP_EXIT_REASON_MASK                    = 0x0000F000;
    public static final int FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW                 = 0x00020000;
    public static final int FLAG_STATE_VOIP_MY_NET_LEVEL_LOW                    = 0x00010000;
    public static final int FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM              = 0x00040000;


    /**
     * Extension bits sit just above the state bits and carry the network-level and duplicated-room
     * flags.
     */
    public static final int FLAG_STATE_VOIP_EXT_MASK                            = 0x000F0000;

    public static final int FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT
                                                                                = 0x00001000;
    public static final int FLAG_STATE_VOIP_OTHER_DEVICE_REJECT
                                                                                = 0x00002000;
    public static final int FLAG_STATE_VOIP_OTHER_DEVICE_TALKING
                                                                                = 0x00004000;

    /**
     * bitmap flags describing the call type
     * */
    public static final int FLAG_TYPE_MASK                                     = 0xF0000000;

    /**
     * For talks the type nibble acts as two bits: 0x10000000 marks video and 0x20000000 multi, so
     * video multi-talk 0x30000000 is their union, and audio single talk is 0, so it has to be
     * matched with equalsType.
     */
    public static final int FLAG_TYPE_VOIP_AUDIO_SINGLE_TALK                   = 0x00000000;
    public static final int FLAG_TYPE_VOIP_VIDEO_SINGLE_TALK                   = 0x10000000;
    public static final int FLAG_TYPE_VOIP_AUDIO_MULTI_TALK                    = 0x20000000;
    public static final int FLAG_TYPE_VOIP_VIDEO_MULTI_TALK                    = 0x30000000;

    public static final int FLAG_TYPE_PSTN                                     = 0x40000000;
    /**
     * 0x80000000 is the sign bit, so this constant is negative as an int; toHexString still prints
     * 0x80000000 because Integer.toHexString treats the value as unsigned.
     */
    public static final int FLAG_TYPE_REMOTE_CTRL                              = 0x80000000;

    /**
     * These aliases share values with the single and multi constants above, so a flag compared
     * against either name gives the same result.
     */
    public static final int FLAG_TYPE_AUDIO_DEFAULT                            = FLAG_TYPE_VOIP_AUDIO_SINGLE_TALK;

    public static final int FLAG_TYPE_VOIP_VIDEO                               = FLAG_TYPE_VOIP_VIDEO_SINGLE_TALK;
    public static final int FLAG_TYPE_MULTI_TALK                               = FLAG_TYPE_VOIP_AUDIO_MULTI_TALK;


    /**
     * RECALL takes the lowest action bit 0x00100000, while the other actions use the upper nibble
     * 0x0F000000 of this range.
     */
    public static final int FLAG_ACTION_MASK                            = 0x0FF00000;
    public static final int FLAG_ACTION_VOIP_CALL_OUT                   = 0x01000000;
    public static final int FLAG_ACTION_VOIP_CALL_IN                    = 0x02000000;
    public static final int FLAG_ACTION_VOIP_ANSWER_CALL                = 0x04000000;
    public static final int FLAG_ACTION_VOIP_END_CALL                   = 0x08000000;
    public static final int FLAG_ACTION_VOIP_RECALL                     = 0x00100000;

    // Verify that masks don't overlap and every flag lies inside its mask
    static {
        // Runs during class initialization, so an overlapping mask or a misplaced flag makes the
        // IllegalStateException surface as an ExceptionInInitializerError on first use of the
        // class.
        checkMask(FLAG_MEMBER_STATE_MASK, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_WAIT, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_ENTER, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_HOLD_ON, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_PSTN, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_VOIP_TRANS_PSTN, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_VOIP_SHARE_DOC, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_VOIP_SHARE_VIDEO, FLAG_MEMBER_STATE_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_REJECT, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_BUSY, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_TIMEOUT, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_OLD_VERSION, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_OFFLINE, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_CHECK_FAIL, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_ROOMCLOSE, FLAG_MEMBER_STATE_EXIT_REASON_MASK);
        checkFlag(FLAG_MEMBER_STATE_EXIT_EXITROOM, FLAG_MEMBER_STATE_EXIT_REASON_MASK);

        // Type 0xF0000000, action 0x0FF00000, state 0x0000FFFF and ext 0x000F0000 OR together
        // without overlap and cover all 32 bits.
        checkMask(FLAG_TYPE_MASK, FLAG_ACTION_MASK, FLAG_STATE_MASK, FLAG_STATE_VOIP_EXT_MASK);
        checkFlag(FLAG_TYPE_AUDIO_DEFAULT, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_VOIP_VIDEO, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_MULTI_TALK, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_VOIP_AUDIO_MULTI_TALK, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_VOIP_AUDIO_SINGLE_TALK, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_VOIP_VIDEO_MULTI_TALK, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_VOIP_VIDEO_SINGLE_TALK, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_PSTN, FLAG_TYPE_MASK);
        checkFlag(FLAG_TYPE_REMOTE_CTRL, FLAG_TYPE_MASK);

        checkFlag(FLAG_ACTION_VOIP_CALL_OUT, FLAG_ACTION_MASK);
        checkFlag(FLAG_ACTION_VOIP_CALL_IN, FLAG_ACTION_MASK);
        checkFlag(FLAG_ACTION_VOIP_ANSWER_CALL, FLAG_ACTION_MASK);
        checkFlag(FLAG_ACTION_VOIP_END_CALL, FLAG_ACTION_MASK);
        checkFlag(FLAG_ACTION_VOIP_RECALL, FLAG_ACTION_MASK);

        checkFlag(FLAG_STATE_VOIP_IDLE, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_RING, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_STOP_RING, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_ENTER, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_TALK_READY, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_EXIT, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_HOLD_ON, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_SHARE_DOC, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_SHARE_DOC_WAIT, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_SHARE_PAINT_POD, FLAG_STATE_MASK);
        // Every bit of 0xF000 must lie inside 0xFFFF, which makes the exit-reason range a nested
        // part of the state range.
        checkFlag(FLAG_STATE_VOIP_EXIT_REASON_MASK, FLAG_STATE_MASK);
        checkFlag(FLAG_STATE_VOIP_OTHER_DEVICE_ACCEPT, FLAG_STATE_VOIP_EXIT_REASON_MASK);
        checkFlag(FLAG_STATE_VOIP_OTHER_DEVICE_REJECT, FLAG_STATE_VOIP_EXIT_REASON_MASK);
        checkFlag(FLAG_STATE_VOIP_OTHER_DEVICE_TALKING, FLAG_STATE_VOIP_EXIT_REASON_MASK);
        checkFlag(FLAG_STATE_VOIP_CALL_FAILED, FLAG_STATE_VOIP_EXIT_REASON_MASK);

        checkFlag(FLAG_STATE_VOIP_MY_NET_LEVEL_LOW, FLAG_STATE_VOIP_EXT_MASK);
        checkFlag(FLAG_STATE_VOIP_OTHER_NET_LEVEL_LOW, FLAG_STATE_VOIP_EXT_MASK);
        checkFlag(FLAG_STATE_VOIP_CREATE_DUPLICATED_ROOM, FLAG_STATE_VOIP_EXT_MASK);
    }

    /**
     * Walks the masks in order and ORs each into a running sum; a mask sharing any bit with the
     * sum throws. Example: 0xFF then 0xFF00 gives sum 0xFFFF, and a third mask 0x0100 would hit
     * 0x0100 & 0xFFFF != 0 and throw.
     */
    static void checkMask(int ...masks) {
        int sum = 0;
        for(int i = 0; i< masks.length; i++) {
            // A zero mask is only logged and never added to the sum, so it cannot cause an overlap
            // failure.
            if (masks[i] == 0) {
                Log.w(TAG, "checkMask ignore, zero-mask?");
            } else if ((masks[i] & sum) != 0) {
                throw new IllegalStateException("checkMask fail, bad mask arrays:" + toHexArrayString(masks));
            } else {
                sum |= masks[i];
            }
        }
    }

    static void checkFlag(int flag, int mask) {
        // The flag passes only if it has no bit outside the mask, so a zero flag always passes;
        // 0x1000 with mask 0xF000 passes, 0x10000 with mask 0xFFFF fails.
        if ((flag & mask) != flag) {
            throw new IllegalStateException("checkFlag fail, bad flag:" + toHexString(flag) + " mask:" + toHexString(mask));
        }
    }

    /**
     * Other bits are ignored, so 0x30000004 and 0x30000010 count as the same type.
     */
    public static boolean equalsType(int flag0, int flag1) {
        return equalsFlag(flag0, flag1, FLAG_TYPE_MASK);
    }

    public static boolean equalsState(int flag0, int flag1) {
        return equalsFlag(flag0, flag1, FLAG_STATE_MASK);
    }

    /**
     * Returns sum with flag set and logs both values in hex with the member id; nothing changes in
     * place, so the caller must store the result. With backtrace true the log also names the
     * calling frame.
     */
    public static int addMemberFlag(int sum, int flag, long vid, String reason, boolean backtrace) {
        int out = sum | flag;
        WwLog.w(TAG_MEMBER,"add flag ", toHexString(sum), " -> ", toHexString(out), vid," reason: ", reason, (backtrace? where():""));
        return out;
    }

    public static int addFlag(int sum, int flag, String reason, boolean backtrace) {
        int out = sum | flag;
        WwLog.w(TAG,"add flag ", toHexString(sum), " -> ", toHexString(out), " reason: ", reason, (backtrace? where():""));
        return out;
    }

    public static int removeMemberFlag(int sum, int flag, long vid, String reason, boolean backtrace) {
        // Clearing with & ~flag drops only the given bits, e.g. sum 0x0206 with flag 0x0004 gives
        // 0x0202; flag bits that were not set are ignored.
        int out = sum & ~flag;
        WwLog.w(TAG_MEMBER, "rm  flag ", toHexString(sum), " -> ", toHexString(out), vid," reason: ", reason, (backtrace? where():""));
        return out;
    }

    public static int removeFlag(int sum, int flag, String reason, boolean backtrace) {
        int out = sum & ~flag;
        WwLog.w(TAG, "rm  flag ", toHexString(sum), " -> ", toHexString(out), " reason: ", reason, (backtrace? where():""));
        return out;
    }

    /**
     * Pads to "0x" plus eight digits: for 0x1A, Integer.toHexString gives "1a" (2 chars), the
     * first 10 - 2 = 8 template chars "0x000000" are kept, giving "0x0000001a". The hex part never
     * exceeds eight digits, so the count is never negative.
     */
    public static String toHexString(int i) {
        final String hex = Integer.toHexString(i);
        final char[] placeholder = HexPlaceholder;
        return String.valueOf(placeholder, 0, placeholder.length - hex.length()) + hex;
    }

    private static String toHexArrayString(int[] i) {
        if (i == null) {
            return "null";
        } else if (i.length == 0) {
            return "[]";
        } else {
            // Only a starting capacity; the builder grows as needed, since each entry takes ten
            // characters plus a separator.
            final StringBuilder buf = new StringBuilder(i.length * 6);
            buf.append('[');
            buf.append(toHexString(i[0]));
            for (int a = 1; a < i.length; a++) {
                buf.append(", ");
                buf.append(toHexString(i[a]));
            }
            return buf.append(']').toString();
        }
    }

    /**
     * Builds a throwable to read the current stack; frame 0 is this method and frame 1 its direct
     * caller, so index 2 is the code that called one of the add or remove helpers. Math.min caps
     * the index on shorter stacks.
     */
    private static String where() {
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        final int t = Math.min(elements.length - 1, 2);
        return t < elements.length ? "at " + elements[t].toString() : "";
    }

    /**
     * Check if src contains all bits of target
     * */
    public static boolean containsAllFlag(int src, int target) {
        // A zero target always gives true; src 0x06 with target 0x03 gives false here but true in
        // containsAnyFlag.
        return target == (src & target);
    }

    /**
     * Check if src contains any bit of target
     * */
    public static boolean containsAnyFlag(int src, int target) {
        // A zero target always gives false.
        return 0 != (src & target);
    }

    /**
     * The same test as containsAnyFlag: true when any bit of target is set in src.
     */
    public static boolean containsFlag(int src, int target) {
        return (src & target) != 0;
    }

    /**
     * Check if flag0 and flag1 are equal within the bits of mask
     * */
    public static boolean equalsFlag(int flag0, int flag1, int mask) {
        // equalsType and equalsState call this with their own field masks.
        return (flag0 & mask) == (flag1 & mask);
    }


    /**
     * Converts a protocol member state to the FLAG_MEMBER_STATE_MASK part of the flags.
     *
     * @return VoipCallState.FLAG_MEMBER_STATE_WAIT |
     *          FLAG_MEMBER_STATE_ENTER |
     *          FLAG_MEMBER_STATE_EXIT
     */
    public static int getFlagByProtocolStateInt(int protocolMemberStateInt) {
                 // Compares against the protocol values, not the flag bits; any other value,
                 // including a flag such as 0x02, returns 0.
                 if (protocolMemberStateInt == MEMBER_STATE_EXIT)  return FLAG_MEMBER_STATE_EXIT;
            else if (protocolMemberStateInt == MEMBER_STATE_ENTER) return FLAG_MEMBER_STATE_ENTER;
            else if (protocolMemberStateInt == MEMBER_STATE_WAIT) return FLAG_MEMBER_STATE_WAIT;
            else return 0;
    }


    // Maps a protocol add-fail reason to the FLAG_MEMBER_STATE_EXIT_* flag
    public static int getFlagByProtocolAddFailReasonInt(int protocolAddFailReasonInt) {
        // Unlisted codes, including 0 and negatives, leave this at 0, so no exit-reason bit is
        // returned.
        int appAddFailReasonInt = 0;

        // These add-fail codes have their own numbering, separate from the exit-reason sets above:
        // 1 maps to BUSY here though 1 sits in the reject set, and 2 and 5 both map to OLD_VERSION
        // (0x800).
        switch(protocolAddFailReasonInt) {
            case 1: appAddFailReasonInt = FLAG_MEMBER_STATE_EXIT_BUSY;   break;
            case 2: appAddFailReasonInt = FLAG_MEMBER_STATE_EXIT_OLD_VERSION;   break;
            case 3: appAddFailReasonInt = FLAG_MEMBER_STATE_EXIT_OFFLINE; break;
            case 4: appAddFailReasonInt = FLAG_MEMBER_STATE_EXIT_CHECK_FAIL; break;
            case 5: appAddFailReasonInt = FLAG_MEMBER_STATE_EXIT_OLD_VERSION;break;
        }

        return appAddFailReasonInt;
    }
}
