/*
 * Finds ringtone and notification sounds through the system RingtoneManager and through
 * MediaStore's internal and external audio tables, and turns each row into a SingleSelectItem that
 * holds an id, a URI, a title and a ringtone flag. A global adaptation flag chooses whether the
 * system lists come from a RingtoneManager cursor or from a direct query of the internal table.
 * getAllRings merges internal ringtones with external ringtones or music, keyed by file path. It
 * uses a shared static filter list that is refilled just before each of its two queries. The name
 * lookups search these lists in turn, and addRingtone registers a readable audio file with
 * MediaStore.
 */
package com.tencent.wework.common.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.SafeContentResolver;
import com.tencent.wework.common.utils.SafeCursor;
import com.tencent.wework.common.views.SingleSelectItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RingUtils {
    public static final String TAG = "RingUtils";

    /**
     * String form of the system default-ringtone alias URI. DEFAULT_RING below is the notification
     * alias, which showRingtoneSelector uses for its leading default entry.
     */
    public static final String DEFAULT_RINGTONE = Settings.System.DEFAULT_RINGTONE_URI.toString();
    public static final String DEFAULT_RING = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    /**
     * Projection for the internal audio table. The fifth entry is a quoted SQL string literal, so
     * every row returns the table's base content URI as a constant at column index 4, and
     * getRingItemsFromCursor appends the row _ID to it.
     */
    private static final String[] INTERNAL_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.IS_RINGTONE,
            "_data",
            "\"" + MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "\"",
            MediaStore.Audio.Media.TITLE_KEY};

    /**
     * Same projection as INTERNAL_COLUMNS, except that column 4 carries the external table's base
     * URI.
     */
    private static final String[] MEDIA_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.IS_RINGTONE,
            "_data",
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",
            MediaStore.Audio.Media.TITLE_KEY};

    /**
     * Shared filter read by getInternalRingtones and getMediaRingtones when they build their where
     * clause. getAllRings clears and refills it before each query, so a new caller has to set it
     * immediately before querying.
     */
    private static final List<String> mFilterColumns = new ArrayList();

    /**
     * Uses the application-wide context held by WwUtil, so callers need not pass one.
     */
    public static Uri addRingtone(String filePath) {
        return addRingtone(WwUtil.APPLICATION_CONTEXT, filePath);
    }

    public static Uri addRingtone(Context context, String filePath) {
        File ringtoneFile = new File(filePath);
        // Paths that don't exist, that name a directory or that can't be read return null before
        // any MediaStore work is done.
        if (!ringtoneFile.exists() || ringtoneFile.isDirectory() || !ringtoneFile.canRead()) {
            return null;
        }

        return addRingtone(context, ringtoneFile);
    }

    /**
     * Builds the MediaStore columns from the path: for /sdcard/x/tone.mp3 the name is tone.mp3,
     * the mime type audio/mp3 and the title tone. The row is flagged as ringtone and music, not as
     * notification or alarm. It is inserted into the internal or external audio collection that
     * getContentUriForPath picks for the path, and the result is the new row's URI, or null on any
     * exception.
     */
    public static Uri addRingtone(Context context, File ringtoneFile) {
        try {
            ContentValues values = new ContentValues();
            String filePath = ringtoneFile.getAbsolutePath();
            // A path with no "." after its last "/" makes the title substring throw; the catch
            // below then returns null, so the file is not added.
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            String mimeType = String.format("audio/%s", fileName.substring(fileName.lastIndexOf(".") + 1));

            values.put("_data", filePath);
            values.put("title", fileName.substring(0, fileName.lastIndexOf(".")));
            values.put("mime_type", mimeType);
            values.put("_size", ringtoneFile.length());
            values.put("artist", context.getString(R.string.app_name_launcher));

            values.put("is_ringtone", true);
            values.put("is_notification", false);
            values.put("is_alarm", false);
            values.put("is_music", true);

            return context.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(filePath), values);
        } catch (Exception e) {
            Log.w(TAG, "addRingtone err: ", e);
            return null;
        }
    }

    /**
     * Lists system notification sounds. When the adaptation flag is set, the internal audio table
     * is queried directly; otherwise RingtoneManager's notification cursor is walked. The method
     * returns null when no cursor is available, and on an exception it returns the items gathered
     * so far, after the cursor is closed.
     */
    public static ArrayList<SingleSelectItem> getSystemNotificationRings(Context context) {
        if (com.tencent.pb.adaptation.phone.IssueSettings.sIsReadSystemRingsByProvider) {
            return getSystemRingsByProvider(context, MediaStore.Audio.Media.IS_NOTIFICATION);
        }

        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = null;
        ArrayList<SingleSelectItem> ringList = null;
        try {
            cursor = manager.getCursor();
            if (cursor == null) {
                return null;
            }

            ringList = new ArrayList<>();
            // Each cursor position maps to a ringtone URI through the manager. Rows without one
            // are skipped rather than added with a null URI.
            for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
                SingleSelectItem item = new SingleSelectItem();
                int pos = cursor.getPosition();
                Uri uri = manager.getRingtoneUri(pos);
                if (uri == null) {
                    continue;
                }
                String str = uri.toString();
                if (str == null) {
                    continue;
                }
                item.setmUri(str);
                // Under this adaptation flag the title comes from the Ringtone object; otherwise
                // it comes from cursor column 1, RingtoneManager's title column, and column 0
                // below supplies the id.
                if (com.tencent.pb.adaptation.phone.IssueSettings.ringTitleCarsh) {
                    Ringtone ringtone = manager.getRingtone(pos);
                    String name = ringtone.getTitle(context);
                    item.setmTitle(name);
                } else {
                    item.setmTitle(cursor.getString(1));
                }
                long l = cursor.getLong(0);
                item.setmId(l);

                ringList.add(item);
            }
            return ringList;
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    private static ArrayList<SingleSelectItem> getSystemRingsByProvider(Context context, String type) {
        if (context == null) {
            return null;
        }

        SafeContentResolver resolver = new SafeContentResolver(context);
        String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
        SafeCursor cursor = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                projection, type + "!=?", new String[]{"0"}, MediaStore.Audio.Media.TITLE_KEY + " asc");
        if (cursor == null) {
            return null;
        }

        ArrayList<SingleSelectItem> ringList = new ArrayList<>();
        try {
            boolean itemMoved = cursor.moveToFirst();
            while (itemMoved) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                if (id != null) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));

                    // A missing title falls back to the file name without its extension, so
                    // /system/media/audio/Beep.ogg gives Beep.
                    if (title == null) {
                        title = parseSingTitleFromDataUri(path);
                    }

                    SingleSelectItem item = new SingleSelectItem();
                    item.setmUri("content://media/internal/audio/media/" + id);
                    item.setmTitle(title);
                    ringList.add(item);
                }

                itemMoved = cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Takes the same two paths as getSystemNotificationRings, but for ringtones. On the
     * RingtoneManager path every item is marked as a ringtone and its title always comes from
     * cursor column 1.
     */
    public static ArrayList<SingleSelectItem> getSystemPhoneRings(Context context) {
        if (com.tencent.pb.adaptation.phone.IssueSettings.sIsReadSystemRingsByProvider) {
            return getSystemRingsByProvider(context, MediaStore.Audio.Media.IS_RINGTONE);
        }

        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = null;
        ArrayList<SingleSelectItem> ringList = null;
        try {
            cursor = manager.getCursor();
            if (cursor == null) {
                return null;
            }

            ringList = new ArrayList<>();
            for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
                SingleSelectItem item = new SingleSelectItem();
                int pos = cursor.getPosition();
                Uri uri = manager.getRingtoneUri(pos);
                if (uri == null) {
                    continue;
                }
                String str = uri.toString();
                long l = cursor.getLong(0);
                String s = cursor.getString(1);
                if (str == null) {
                    continue;
                }
                item.setmId(l);
                item.setmUri(str);
                item.setmTitle(s);
                item.setmIsRingTone(true);

                ringList.add(item);
            }
            return ringList;
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Lists every row of the external audio table, with no filter and no projection. Unlike the
     * system lists, an item's URI is its file path rather than a content URI, and its title is the
     * file name without its extension; rows with a null path are skipped.
     */
    public static ArrayList<SingleSelectItem> getExRings(Context context) {
        if (context == null) {
            return null;
        }

        SafeContentResolver resolver = new SafeContentResolver(context);
        SafeCursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        ArrayList<SingleSelectItem> ringList = new ArrayList<>();
        try {
            boolean moved = cursor.moveToFirst();
            while (moved) {
                int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                int isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
                String path = cursor.getString(pathIdx);
                if (path != null) {
                    SingleSelectItem item = new SingleSelectItem();
                    item.setmId(id);
                    item.setmUri(path);
                    item.setmTitle(parseSingTitleFromDataUri(path));
                    // IS_RINGTONE is read as an integer, so only the value 1 counts as a ringtone.
                    item.setmIsRingTone(isRingtone == 1);
                    ringList.add(item);
                }
                moved = cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Runs the same scan as getExRings(Context) but drops rows whose id already appears in
     * newRings, using a linear search for each row. newRings must not be null: otherwise the first
     * row with a path throws, the catch logs it and the empty list is returned.
     */
    public static ArrayList<SingleSelectItem> getExRings(Context context, ArrayList<SingleSelectItem> newRings) {
        if (context == null) {
            return null;
        }

        SafeContentResolver resolver = new SafeContentResolver(context);
        SafeCursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        ArrayList<SingleSelectItem> ringList = new ArrayList<>();
        try {
            boolean moved = cursor.moveToFirst();
            while (moved) {
                int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                int isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
                String path = cursor.getString(pathIdx);
                if (path != null) {
                    boolean isDuplicate = false;
                    for (int i = 0; i < newRings.size(); ++i) {
                        if (newRings.get(i).getmId() == id) {
                            isDuplicate = true;
                            break;
                        }
                    }
                    if (!isDuplicate) {
                        SingleSelectItem item = new SingleSelectItem();
                        item.setmId(id);
                        item.setmUri(path);
                        item.setmTitle(parseSingTitleFromDataUri(path));
                        item.setmIsRingTone(isRingtone == 1);
                        ringList.add(item);
                    }
                }
                moved = cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * Merges internal-table ringtones with external-table ringtones or music into one list.
     * Internal rows are added first, so when both cursors hold the same path, the rules in
     * getRingItemsFromCursor decide which entry survives. The external query runs only while
     * storage is mounted, and a null cursor is simply skipped.
     */
    public static ArrayList<SingleSelectItem> getAllRings(Context context) {
        if (context == null) {
            return null;
        }
        // The filter is rebuilt right before each query because both helpers read it at call time.
        // Internal rows need is_ringtone=1, and external rows need is_music=1 or is_ringtone=1.
        mFilterColumns.clear();
        mFilterColumns.add(MediaStore.Audio.Media.IS_RINGTONE);
        Cursor internalCursor = getInternalRingtones(context);

        mFilterColumns.clear();
        mFilterColumns.add(MediaStore.Audio.Media.IS_RINGTONE);
        mFilterColumns.add(MediaStore.Audio.Media.IS_MUSIC);
        Cursor mediaCursor = getMediaRingtones(context);
        ArrayList<SingleSelectItem> ringList = new ArrayList<>();
        try {
            if (internalCursor != null) {
                getRingItemsFromCursor(ringList, internalCursor);
            }
            if (mediaCursor != null) {
                getRingItemsFromCursor(ringList, mediaCursor);
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            if (internalCursor != null) {
                internalCursor.close();
            }
            if (mediaCursor != null) {
                mediaCursor.close();
            }
        }
        return ringList;
    }

    /**
     * Appends one item for each row with a non-empty path, reading columns by name except the base
     * URI at index 4. Errors are caught around the whole loop, so a failing row ends this cursor's
     * scan. The items already added are kept, and getAllRings still goes on to the next cursor.
     */
    private static void getRingItemsFromCursor(ArrayList<SingleSelectItem> ringList, Cursor cursor) {
        try {
            boolean moved = cursor.moveToFirst();
            while (moved) {
                int pathIdx = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                int isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
                String path = cursor.getString(pathIdx);
                Uri contentUri = Uri.parse(cursor.getString(4));
                contentUri = ContentUris.withAppendedId(contentUri, cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                boolean exist = false;
                if (!StringUtil.isNullOrEmpty(path)) {
                    // The same file may be listed more than once; an existing entry is only replaced by a ringtone
                    for (int i = ringList.size() - 1; i > -1; --i) {
                        // Scanning from the end, the first entry with the same path decides the
                        // outcome. If that entry is already a ringtone, the new row is dropped. If
                        // only the new row is a ringtone, the old entry is removed and the new one
                        // is added. Otherwise the new row is dropped.
                        if (ringList.get(i).getmData().equals(path)
                                && ringList.get(i).getmIsRingTone()) {
                            exist = true;
                            break;
                        }
                        if (ringList.get(i).getmData().equals(path)
                                && isRingtone == 1) {
                            ringList.remove(i);
                            break;
                        }
                        if (ringList.get(i).getmData().equals(path)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        SingleSelectItem item = new SingleSelectItem();
                        item.setmId(id);
                        item.setmData(path);
                        item.setmUri(contentUri.toString());
                        item.setmTitle(title);
                        item.setmIsRingTone(isRingtone == 1);
                        ringList.add(item);
                    }
                }
                moved = cursor.moveToNext();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Queries the internal audio table with INTERNAL_COLUMNS, filtered by the current contents of
     * mFilterColumns and ordered by title key.
     */
    private static Cursor getInternalRingtones(Context context) {
        SafeContentResolver resolver = new SafeContentResolver(context);
        return resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, INTERNAL_COLUMNS,
                constructBooleanTrueWhereClause(mFilterColumns), null, MediaStore.Audio.Media.TITLE_KEY);
    }

    /**
     * Returns null unless external storage is mounted read-write or read-only, so callers have to
     * accept a null cursor.
     */
    private static Cursor getMediaRingtones(Context context) {
        String status = Environment.getExternalStorageState();
        if (status.equals("mounted") || status.equals("mounted_ro")) {
            SafeContentResolver resolver = new SafeContentResolver(context);
            return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS,
                    constructBooleanTrueWhereClause(mFilterColumns), null, MediaStore.Audio.Media.TITLE_KEY);
        }
        return null;
    }

    /**
     * Joins the columns as col=1 terms separated by or, in reverse order: [is_ringtone, is_music]
     * gives (is_music=1 or is_ringtone=1). A null list gives null, which leaves the query
     * unfiltered.
     */
    private static String constructBooleanTrueWhereClause(List<String> columns) {
        if (columns == null) {
            return null;
        }

        StringBuilder where = new StringBuilder();
        where.append("(");

        for (int i = columns.size() - 1; i >= 0; i--) {
            where.append(columns.get(i)).append("=1 or ");
        }

        if (columns.size() > 0) {
            // Remove last ' or '
            where.setLength(where.length() - 4);
        }

        where.append(")");

        return where.toString();
    }

    /**
     * Asks RingtoneManager for the title of the sound at the URI. It returns an empty string when
     * no Ringtone is found, when the title is null or empty, or when any step throws.
     */
    public static String getRingNameByUri(Context context, String uriString) {
        try {
            Ringtone ringToneInfo = RingtoneManager.getRingtone(context,
                    Uri.parse(uriString));
            if (ringToneInfo != null) {
                String ringnaname = ringToneInfo.getTitle(context);
                if (!StringUtil.isNullOrEmpty(ringnaname)) {
                    return ringnaname;
                }
            }
        } catch (Exception e) {
            Log.w("jlc", e.toString());
        }
        return "";
    }

    /**
     * Searches three lists in order and returns the first matching title, or an empty string if
     * none match. System ringtones are matched by exact URI, external audio by a /id suffix or by
     * file path, and notification sounds by exact URI. Each call queries all sources again, and
     * uriString must not be null.
     */
    public static String findRingNameByUri(Context context, String uriString) {
        ArrayList<SingleSelectItem> systemRings = getSystemPhoneRings(context);
        if (systemRings != null && systemRings.size() > 0) {
            for (SingleSelectItem singleSelectItem : systemRings) {
                if (uriString.equals(singleSelectItem.getmUri())) {
                    return singleSelectItem.getmTitle();
                }
            }
        }

        ArrayList<SingleSelectItem> exRings = getExRings(context);
        if (exRings != null && exRings.size() > 0) {
            for (SingleSelectItem singleSelectItem : exRings) {
                if (uriString.endsWith("/" + Long.toString(singleSelectItem.getmId()))
                        || uriString.equals(singleSelectItem.getmUri())) {
                    return singleSelectItem.getmTitle();
                }
            }
        }

        ArrayList<SingleSelectItem> notificationRings = getSystemNotificationRings(context);
        if (notificationRings != null && notificationRings.size() > 0) {
            for (SingleSelectItem singleSelectItem : notificationRings) {
                if (uriString.equals(singleSelectItem.getmUri())) {
                    return singleSelectItem.getmTitle();
                }
            }
        }
        return "";
    }

    /**
     * Takes the text between the last slash and the last dot, so /a/b/tone.mp3 gives tone. Null
     * input, a missing slash or dot, or a dot before the last slash (as in /a.b/tone) gives an
     * empty string.
     */
    private static String parseSingTitleFromDataUri(String uri) {
        if (uri == null) {
            return "";
        }

        int start = uri.lastIndexOf("/");
        int end = uri.lastIndexOf(".");

        if (start < 0 || end < 0 || end <= start) {
            return "";
        }

        return uri.substring(start + 1, end);
    }

    public static boolean isSystemPhoneRing(Context context, String ringUri) {
        return false;
    }

    /**
     * Builds the selector's entry list: first a default entry that points at the system
     * notification-sound alias, then the merged list from getAllRings. When an initial item is
     * given, the scan stops at the first entry whose URI or title equals that item's. Entries with
     * a null or empty URI are passed over.
     */
    public static void showRingtoneSelector(SingleSelectItem initItem, Context context, Resources res, IRingtoneSelectorCallback callback) {
        if (context == null || res == null) {
            Log.w(TAG, "showRingtoneSelector failed: context or resources null");
            return;
        }

        ArrayList<SingleSelectItem> allRings = new ArrayList<>();
        ArrayList<SingleSelectItem> systemRings = getAllRings(context);
        SingleSelectItem silientRingtone = new SingleSelectItem();
        silientRingtone.setmTitle(context.getString(R.string.ringtone_default));
        silientRingtone.setmUri(DEFAULT_RING);
        allRings.add(silientRingtone);
        if (systemRings != null) {
            allRings.addAll(systemRings);
        }


        if (allRings.size() <= 0) {
            Log.w(TAG, "showRingtoneSelector failed: get allRingtonePaths empty");
            return;
        }

        // Look for the entry matching the initial item
        if (initItem != null) {
            for (int i = 0; i < allRings.size(); ++i) {
                SingleSelectItem item = allRings.get(i);
                if (item == null || StringUtil.isNullOrEmpty(item.getmUri())) {
                    continue;
                }

                if (item.getmUri().equals(initItem.getmUri()) || item.getmTitle().equals(initItem.getmTitle())) {
                    break;
                }
            }
        }
    }

    /**
     * Returns the system notification sounds with repeated ids removed, keeping the first
     * occurrence of each and logging every one it skips. It never returns null: a null source
     * gives an empty list.
     */
    public static ArrayList<SingleSelectItem> getAllNotiRings(Context context) {
        ArrayList<SingleSelectItem> uniqueRingItems = new ArrayList<>();
        ArrayList<Long> ringIds = new ArrayList<>();

        ArrayList<SingleSelectItem> notiRings = RingUtils.getSystemNotificationRings(context);
        if (notiRings != null) {
            for (SingleSelectItem item : notiRings) {
                if (ringIds.contains(item.getmId())) {
                    Log.d(TAG, "getAllNotiRings duplicate ringtone id = ", item.getmId(), "title = ", item.getmTitle());
                    continue;
                }
                uniqueRingItems.add(item);
                ringIds.add(item.getmId());
            }
        }
        return uniqueRingItems;
    }

    /**
     * Receives the entry picked in the ringtone selector.
     */
    public interface IRingtoneSelectorCallback {
        void onSelectedRingtoneItem(SingleSelectItem selectedItem);
    }

}
