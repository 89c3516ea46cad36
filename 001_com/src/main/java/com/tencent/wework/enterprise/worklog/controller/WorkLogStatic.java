/*
 * Static helpers for work-log journals: stepping a calendar date by one day, merging fetched
 * journal pages, formatting requests and responses for logs, packing journal text into and out of
 * its content wrapper, and building or recognising shared link messages that carry a journal entry
 * as an extension. Journal text is stored as a serialized JournalEntryContent whose type marks
 * plain text. compress writes that wrapper, while decompress, getContentDigest and the equality
 * helpers read it back. When parsing fails, they treat the raw bytes as UTF-8 text instead. The
 * type-to-label table is filled by a static initializer and read by buildLinkMessage.
 */
package com.tencent.wework.enterprise.worklog.controller;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.nano.WireFormatNano;
import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.wework.common.utils.Characters;
import com.tencent.wework.common.utils.DateUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.worklog.model.LogItemData;
import com.tencent.wework.enterprise.worklog.model.LogItemDataLog;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.WwJournal;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WorkLogStatic {
	public static final boolean DEBUG = false;
	public static boolean REL_ALPHA = false;

	// =========灰度
	public static class Switch {
		// 是否强制创建或编辑超时
		public static boolean IsForceCreateOrEditTimeout = false;
	}

	// =========constants
	public static final int DEFAULT_JOURNAL_TYPE = 1;

	public static final int PHOTO_MAX_COUNT = 5;

	public static final int PHOTO_SPAN_COUNT = 9;

	/**
	 * Maps journal type codes 1, 2 and 3 to the day, week and month label strings; the linked map
	 * iterates in that insertion order.
	 */
	public static LinkedHashMap<Integer, String> JournalType2Str = new LinkedHashMap<Integer, String>();
	static {
		JournalType2Str.put(1, WwUtil.getString(R.string.work_log_type_day));
		JournalType2Str.put(2, WwUtil.getString(R.string.work_log_type_week));
		JournalType2Str.put(3, WwUtil.getString(R.string.work_log_type_month));
	}

	/**
	 * Content-editor hint per journal type, keyed by the same codes as JournalType2Str;
	 * SparseArray.get returns null for a type without an entry.
	 */
	public static SparseArray<String> JournalHint2Str = new SparseArray<String>();
	static {
		JournalHint2Str.put(1, WwUtil.getString(R.string.work_log_edit_content_hint_day));
		JournalHint2Str.put(2, WwUtil.getString(R.string.work_log_edit_content_hint_week));
		JournalHint2Str.put(3, WwUtil.getString(R.string.work_log_edit_content_hint_month));
	}

	/**
	 * Formats the parts as yyyy-MM-dd, parses that to a timestamp, steps back one day and formats
	 * again, so month boundaries come out right: month 3 day 1 yields the last day of month 2. The
	 * result is {year, month, day}.
	 */
	public static int[] getPrevDay(int year, int month, int day) {
		long timeCrt = StringUtil.string2timestamp("yyyy-MM-dd", year + "-" + month + "-" + day);
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, small enough to compute in int
		// before it is used with the long timestamp.
		final long timeOneDayMillis = 24 * 3600 * 1000;
		String dateString = StringUtil.timestamp2string("yyyy-MM-dd", timeCrt - timeOneDayMillis);

		// Splits the formatted text back into its three fields; Integer.valueOf accepts leading
		// zeros, so "03" becomes 3.
		String[] ymdString = dateString.split("-");
		int[] rst = { Integer.valueOf(ymdString[0]), Integer.valueOf(ymdString[1]), Integer.valueOf(ymdString[2]) };

		return rst;
	}

	/**
	 * Mirror of getPrevDay that adds one day, so month 12 day 31 rolls over to month 1 day 1 of
	 * the next year.
	 */
	public static int[] getNextDay(int year, int month, int day) {
		long timeCrt = StringUtil.string2timestamp("yyyy-MM-dd", year + "-" + month + "-" + day);
		final long timeOneDayMillis = 24 * 3600 * 1000;
		String dateString = StringUtil.timestamp2string("yyyy-MM-dd", timeCrt + timeOneDayMillis);

		String[] ymdString = dateString.split("-");
		int[] rst = { Integer.valueOf(ymdString[0]), Integer.valueOf(ymdString[1]), Integer.valueOf(ymdString[2]) };

		return rst;
	}

	/**
	 * Wraps each entry in a LogItemDataLog in input order; a null list yields an empty, modifiable
	 * list.
	 */
	public static List<LogItemData> convertToAdapterList(List<WwJournal.JournalEntry> journalEntries) {
		List<LogItemData> items = new ArrayList<LogItemData>();
		if (journalEntries != null) {
			for (WwJournal.JournalEntry entry : journalEntries) {
				items.add(new LogItemDataLog(entry));
			}
		}
		return items;
	}

	/**
	 * 去重并按createtime由大到小排序
	 *
	 * @param list1
	 * @param list2
	 * @return
	 */
	public static List<WwJournal.JournalEntry> mergeSortRemoveDuplicate(List<WwJournal.JournalEntry> list1,
	                                                                    List<WwJournal.JournalEntry> list2) {
		// Keeps the first entry seen for each journalid, so list1 wins over list2 on duplicates,
		// then sorts the union by createtime.
		List<WwJournal.JournalEntry> rstList = new ArrayList<WwJournal.JournalEntry>();
		// Used as a set: only the keys matter and every value stays null.
		Map<Long, Object> uniqueMap = new HashMap<Long, Object>();
		if (list1 != null) {
			for (WwJournal.JournalEntry entry : list1) {
				if (!uniqueMap.containsKey(entry.journalid)) {
					uniqueMap.put(entry.journalid, null);
					rstList.add(entry);
				}
			}
		}
		if (list2 != null) {
			for (WwJournal.JournalEntry entry : list2) {
				if (!uniqueMap.containsKey(entry.journalid)) {
					uniqueMap.put(entry.journalid, null);
					rstList.add(entry);
				}
			}
		}
		// Collections.sort is stable, so entries with equal createtime keep their merge order.
		// compare(5, 9) returns 9 - 5 = 4, which places createtime 9 ahead of 5.
		Collections.sort(rstList, new Comparator<WwJournal.JournalEntry>() {
			public int compare(WwJournal.JournalEntry lhs, WwJournal.JournalEntry rhs) {
				// larger first
				return rhs.createtime - lhs.createtime;
			}
		});
		return rstList;
	}

	/**
	 * Debug text for a submit request; arrays are printed element by element and null arrays as
	 * the word null.
	 */
	public static String toString_SubmitJournalReq(WwJournal.SubmitJournalReq req) {
		if (req == null) {
			return "SubmitJournalReq: " + "null";
		} else {
			return "SubmitJournalReq:" + "(" + "jid: " + req.journalid + " " + "type: " + req.journaltype + " "
					+ "op: " + req.optype + " " + "pics: " + (req.picurl == null ? "null" : Arrays.toString(req.picurl))
					+ " " + "reporters: "
					+ (req.reportvids == null ? "null" : Arrays.toString(req.reportvids))
					+ ")";
		}
	}

	public static String toString_GetJournalListReq(WwJournal.GetJournalListReq req) {
		if (req == null) {
			return "GetJournalListReq:" + "null";
		} else {
			// basetime is in seconds and is cast to long before the multiplication by 1000, so the
			// millisecond value is computed in long.
			return "GetJournalListReq:" + "(" + "basetime: " + req.basetime + " "
					+ DateTimeUtil.debugTime((long) req.basetime * 1000) + " " + "jid: " + req.lastjournalId + " "
					+ "direction: " + req.direction + " " + "limit: " + req.limit + ")";
		}
	}

	public static String toString_GetJournalListResp(WwJournal.GetJournalListResp resp) {
		if (resp == null) {
			return "GetJournalListResp: " + "null";
		} else {
			// Logs only the entry count and the end flag, not the entries themselves.
			return "GetJournalListResp:" + "(" + "list: "
					+ (resp.entrys == null ? "null" : resp.entrys.length)
					+ " " + "endFlag: " + resp.endflag + ")";
		}
	}

	public static String toString_JournalEntry(WwJournal.JournalEntry entry) {
		if (entry == null) {
			return "JournalEntry: " + "null";
		} else {
			return "JournalEntry:" + "("
					+ "jid: " + entry.journalid + " "
					+ "type: " + entry.journaltype + " "
					+ "pics: " + (entry.picurl == null ? "null" : Arrays.toString(entry.picurl)) + " "
					+ "reporters: " + (entry.reportvids == null ? "null" : Arrays.toString(entry.reportvids))
					+ ")";
		}
	}

	// =========== richmessage

	public interface WorkLogShareCallback {
		void onStartRequestUrl();

		void onError(int errCode);

		/**
		 * buildLinkMessage hands its finished message here synchronously, before it returns.
		 */
		void onComplete(WwRichmessage.LinkMessage msg);
	}

	/**
	 * @param callback
	 *            不能为null
	 */
	public static void buildLinkMessage(@NonNull String jornalName,
	                                    @NonNull WwJournal.JournalEntry journalitem,
	                                    @NonNull WorkLogShareCallback callback) {
		// The whole journal entry is attached as an extension, so a receiver can recover it
		// through getJournalEntryFromLinkMsg.
		final WwRichmessage.LinkMessage linkMsg = new WwRichmessage.LinkMessage();
		// A journaltype with no entry in JournalType2Str passes null to the title format.
		String title = WwUtil.getString(R.string.work_log_share_title_format,
				jornalName,
				JournalType2Str.get(journalitem.journaltype));
		// String.getBytes uses the platform default charset, which is UTF-8 on Android.
		linkMsg.title = title.getBytes();
		linkMsg.description = getContentDigest(journalitem).getBytes();
		WwRichmessage.WorkLogRecordShareMessage workLogRecordShareMessage = new WwRichmessage.WorkLogRecordShareMessage();
		workLogRecordShareMessage.journalitem = journalitem;
		linkMsg.setExtension(WwRichmessage.wORKLOGSHAREDMESSAGE, workLogRecordShareMessage);
		linkMsg.imageUrl = "http://rescdn.qqmail.com/node/ww/wwapp/UI_app/journal-share/img/icon-journal-cover.png".getBytes();
		// A null, empty or whitespace-only shareurl falls back to a fixed default link, run
		// through WwUtil.getValidUrl.
		if (TextUtil.isNullOrEmptyWithTrim(journalitem.shareurl)) {
			String defaultShareUrl = WwUtil.getValidUrl("http://wwlocal.qq.com/wework_admin/app_upgrade?apptag=rizhi");
			linkMsg.linkUrl = defaultShareUrl.getBytes();
		} else {
			linkMsg.linkUrl = journalitem.shareurl.getBytes();
		}
		callback.onComplete(linkMsg);
	}

	public static boolean isJournalLinkMessage(WwRichmessage.LinkMessage msg) {
		// Only the presence of the work-log extension decides the result; the title and URL are
		// not inspected.
		return msg != null && msg.hasExtension(WwRichmessage.wORKLOGSHAREDMESSAGE);
	}

	public static boolean isJournalLinkMessage(MessageItem item) {
		if (item == null) {
			return false;
		}
		final WwRichmessage.LinkMessage msg = item.getLinkMessage();
		if (msg == null) {
			return false;
		}
		return isJournalLinkMessage(msg);
	}

	public static boolean isDailyReportMessage(Message message) {
		if (message == null) {
			return false;
		}
		final WwMessage.Message wwMessage = message.getInfo();
		if (wwMessage == null) {
			return false;
		}
		// The result depends only on the message's contentType field.
		return wwMessage.contentType == 54;
	}

	public static boolean isDailyReportMsgMute() {
		ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10041);
		// A missing conversation counts as not muted; otherwise the conversation's inactive flag
		// is returned.
		return conversationItem != null ? conversationItem.getConversation().getIsInactive() : false;
	}

	@Nullable
	public static WwJournal.JournalEntry getJournalEntryFromLinkMsg(WwRichmessage.LinkMessage msg) {
		if (msg == null) {
			return null;
		}
		// Returns null both for a null message and for a link that lacks the extension.
		if (isJournalLinkMessage(msg)) {
			WwRichmessage.WorkLogRecordShareMessage extMsg = msg
					.getExtension(WwRichmessage.wORKLOGSHAREDMESSAGE);
			return extMsg.journalitem;
		}
		return null;
	}

	/**
	 * 获取日志的内容摘要.
	 */
	public static String getContentDigest(WwJournal.JournalEntry journalEntry) {
		if (journalEntry == null) {
			return "";
		}
		// A 250-character text becomes its first 200 characters plus an ellipsis; a text of 200
		// characters or fewer is returned whole.
		String content = decompress(journalEntry);
		if (content.length() > 200) {
			return content.substring(0, 200) + Characters.COMMON_ELLIPSIZE;
		} else {
			return content;
		}
	}

	/**
	 * Inverse of decompress: a null input gives the empty byte array, and any other text is
	 * wrapped with type 1, which decompress reads as plain text.
	 */
	public static byte[] compress(CharSequence content) {
		if (content == null) {
			return WireFormatNano.EMPTY_BYTES;
		}
		WwJournal.JournalEntryContent entryContent = new WwJournal.JournalEntryContent();
		entryContent.type = 1;
		entryContent.content = content.toString().getBytes();
		return WwJournal.JournalEntryContent.toByteArray(entryContent);
	}

	/**
	 * Types 0 and 1 return the inner bytes as UTF-8, and any other parsed type returns an empty
	 * string. If parsing throws, the raw content bytes are decoded as UTF-8 instead, so unwrapped
	 * content still reads as text.
	 */
	public static String decompress(WwJournal.JournalEntry journalEntry) {
		if (journalEntry == null) {
			return "";
		}
		try {
			WwJournal.JournalEntryContent content = WwJournal.JournalEntryContent.parseFrom(journalEntry.content);
			switch (content.type) {
			case 0:
			case 1:
				return TextUtil.newUTF8String(content.content);
			default:
				return "";
			}
		} catch (Exception e) {
		}
		return TextUtil.newUTF8String(journalEntry.content);
	}

	/**
	 * Copies each user's remote id in array order; null or empty input returns the shared empty
	 * array from WireFormatNano.
	 */
	public static long[] getVids(User[] users) {
		if (users == null || users.length <= 0) {
			return WireFormatNano.EMPTY_LONG_ARRAY;
		} else {
			long[] vids = new long[users.length];
			for (int i = 0; i < users.length; ++i) {
				vids[i] = users[i].getRemoteId();
			}
			return vids;
		}
	}

	/**
	 * List form of getVids, with the same ordering and the same empty-input result.
	 */
	public static long[] getVidsFromUserList(List<User> userList) {
		if (userList == null || userList.size() <= 0) {
			return WireFormatNano.EMPTY_LONG_ARRAY;
		} else {
			long[] vids = new long[userList.size()];
			for (int i = 0; i < vids.length; ++i) {
				vids[i] = userList.get(i).getRemoteId();
			}
			return vids;
		}
	}

	public static void startLogListActivity(long baseDateSeconds, long userVid) {
		// The argument is in seconds, so it is scaled to milliseconds before being split into
		// year, month and day for the list screen's start date.
		final int[] ymd = DateUtil.getYearMonthDay(baseDateSeconds * 1000L);
		LogListActivity2.Param param = new LogListActivity2.Param();
		param.year = ymd[0];
		param.month = ymd[1];
		param.day = ymd[2];
		WwUtil.startActivitySafely(WwUtil.APPLICATION_CONTEXT, LogListActivity2.obtainIntent(WwUtil.APPLICATION_CONTEXT, param));
	}

	/**
	 * Returns zero for a null entry or a null picurl array, otherwise the number of picture URLs.
	 */
	public static int getJournalEntryImageCount(WwJournal.JournalEntry journalEntry) {
		if (journalEntry == null) {
			return 0;
		}
		if (journalEntry.picurl == null) {
			return 0;
		}
		return journalEntry.picurl.length;
	}

	// =======================equals

	public static boolean equalsJournalEntry(WwJournal.JournalEntry lhs,
	                                         WwJournal.JournalEntry rhs, boolean ignoreJournalId) {
		// The same reference, including both null, counts as equal, and exactly one null counts as
		// unequal. With ignoreJournalId set, both journalid and createvid are skipped, so entries
		// that differ only in id and creator compare equal.
		if (lhs == rhs) {
			return true;
		} else if (lhs == null || rhs == null) {
			return false;
		} else {
			if (!ignoreJournalId) {
				if (lhs.journalid != rhs.journalid) {
					return false;
				}
				if (lhs.createvid != rhs.createvid) {
					return false;
				}
			}
			if (lhs.journaltype != rhs.journaltype) {
				return false;
			}
			// Arrays.equals is order-sensitive and treats two null arrays as equal, so the same
			// reporters in a different order count as a difference.
			if (!Arrays.equals(lhs.reportvids, rhs.reportvids)) {
				return false;
			}
			if (!Arrays.equals(lhs.picurl, rhs.picurl)) {
				return false;
			}
			// Content is compared after unwrapping, so a wrapped and an unparseable raw byte array
			// holding the same text can match.
			return equalsJournalEntryContent(lhs.content, rhs.content);
		}
	}

	public static boolean equalsJournalEntryContent(byte[] lhs, byte[] rhs) {
		return equalsJournalEntryContent(parseJournalEntryContentSafely(lhs), parseJournalEntryContentSafely(rhs));
	}

	/**
	 * On any exception, returns a type-1 wrapper around the raw bytes instead of throwing, which
	 * gives the equality check something to compare in every case.
	 */
	public static WwJournal.JournalEntryContent parseJournalEntryContentSafely(byte[] data) {
		WwJournal.JournalEntryContent rst = null;
		try {
			rst = WwJournal.JournalEntryContent.parseFrom(data);
		} catch (Exception e) {
			rst = new WwJournal.JournalEntryContent();
			rst.type = 1;
			rst.content = data;
		}
		return rst;
	}

	public static boolean equalsJournalEntryContent(WwJournal.JournalEntryContent lhs, WwJournal.JournalEntryContent rhs) {
		if (lhs == rhs) {
			return true;
		} else if (lhs == null || rhs == null) {
			return false;
		} else {
			// Only the content bytes are compared; the type field is ignored.
			return Arrays.equals(lhs.content, rhs.content);
		}
	}

	// =============ClientData

	public static WwJournal.JournalEntryClientData getJournalEntryClientData(WwJournal.JournalEntry journalEntry) {
		// Any failure, including the NullPointerException from a null entry, falls through to an
		// empty client-data object.
		try {
			return WwJournal.JournalEntryClientData.parseFrom(journalEntry.clientdata);
		} catch (Exception e) {
		}
		return new WwJournal.JournalEntryClientData();
	}

	/**
	 * Stores the logged-in user's display name and avatar URL as serialized client data on the
	 * request. With no logged-in user, the request's existing clientdata is left unchanged.
	 */
	public static void appendJournalEntryClientData(WwJournal.SubmitJournalReq req) {
		if(req == null){
			return;
		}
		final User loginUser = AccountHelper.getLoginUser();
		if (loginUser != null) {
			WwJournal.JournalEntryClientData journalEntryClientData = new WwJournal.JournalEntryClientData();
			final String displayName = loginUser.getDisplayName();
			if (displayName != null) {
				journalEntryClientData.creatorDisplayName = displayName.getBytes();
			}
			final String headUrl = loginUser.getHeadUrl();
			if (headUrl != null) {
				journalEntryClientData.creatorPhotoUrl = headUrl;
			}
			req.clientdata = WwJournal.JournalEntryClientData.toByteArray(journalEntryClientData);
		}
	}

	// ===================ItemData

	public static List<PhotoLinearAdapter.ItemData> getJounalAttachDataList(WwJournal.JournalEntry journalEntry) {
		// A null entry gives Collections.emptyList, which is immutable; otherwise
		// PhotoLinearAdapter.ImageItemData.asList turns the picture URLs into items.
		if (journalEntry == null) {
			return Collections.emptyList();
		}
		return PhotoLinearAdapter.ImageItemData.asList(journalEntry.picurl);
	}

	public static boolean isEnd(int endFlag) {
		// 非0表示列表已结束
		return endFlag != 0;
	}
}
