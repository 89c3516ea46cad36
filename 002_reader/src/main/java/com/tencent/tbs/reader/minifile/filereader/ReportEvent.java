/*
 * Maps reader-feature analytics events to report code strings. Each ReportEvent constant ties a
 * product (an appId and subId pair), a user action and a download state to one code. A static
 * block indexes every constant in a HashMap under a string key built from those four numbers.
 * resolveCode builds the same key from a caller's appId, a file hash, the action and the state,
 * and returns the matching code. If that misses, it falls back to the subId 0 entry and finally to
 * an empty string. mapFlag separately translates single flag values to fixed integers through a
 * table it fills on first use.
 */
package com.tencent.tbs.reader.minifile.filereader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each of the nine products with events has eleven constants. These are exposure and click under
 * DEFAULT, NO_DOWNLOAD, DOWNLOADED and INSTALLED, download under START and SUCCESS, and install
 * under SUCCESS.
 */
public enum ReportEvent {
    /**
     * Code strings are not unique: "BMSY1137" is shared by three constants and "BZDC201" by two. A
     * code therefore cannot be traced back to one constant, so lookups go by product, action and
     * status instead.
     */
    PPTDISPLAY_EXPOSURE_DEFAULT(ProductType.PPT_DISPLAY, ActionType.EXPOSURE,DownloadStatus.DEFAULT,"AHNG825"),
    PPTDISPLAY_CLICK_DEFAULT(ProductType.PPT_DISPLAY,ActionType.CLICK,DownloadStatus.DEFAULT, "AHNG806"),
    PPTDISPLAY_EXPOSURE_STATUS_DOWNLOAD(ProductType.PPT_DISPLAY,ActionType.EXPOSURE,DownloadStatus.NO_DOWNLOAD, "AHNG2072"),
    PPTDISPLAY_EXPOSURE_STATUS_DOWNLOADED(ProductType.PPT_DISPLAY,ActionType.EXPOSURE,DownloadStatus.DOWNLOADED,"AHNG2074"),
    PPTDISPLAY_EXPOSURE_STATUS_OPEN(ProductType.PPT_DISPLAY,ActionType.EXPOSURE,DownloadStatus.INSTALLED,"AHNG2073"),
    PPTDISPLAY_CLICK_STATUS_DOWNLOAD(ProductType.PPT_DISPLAY,ActionType.CLICK,DownloadStatus.NO_DOWNLOAD, "AHNG2075"),
    PPTDISPLAY_CLICK_STATUS_DOWNLOADED(ProductType.PPT_DISPLAY,ActionType.CLICK,DownloadStatus.DOWNLOADED, "AHNG2076"),
    PPTDISPLAY_CLICK_STATUS_OPEN(ProductType.PPT_DISPLAY,ActionType.CLICK,DownloadStatus.INSTALLED, "AHNG809"),
    PPTDISPLAY_DOWNLOAD_STATUS_START(ProductType.PPT_DISPLAY,ActionType.DOWNLOAD,DownloadStatus.START, "BMSY1144"),
    PPTDISPLAY_DOWNLOAD_STATUS_SUCCESS(ProductType.PPT_DISPLAY,ActionType.DOWNLOAD,DownloadStatus.SUCCESS, "BMSY1145"),
    PPTDISPLAY_INSTALL_STATUS_SUCCESS(ProductType.PPT_DISPLAY,ActionType.INSTALL,DownloadStatus.SUCCESS,"BMSY1148"),

    PDFDISPLAY_EXPOSURE_DEFAULT(ProductType.PDF_DISPLAY,ActionType.EXPOSURE,DownloadStatus.DEFAULT, "AHNG851"),
    PDFDISPLAY_CLICK_DEFAULT(ProductType.PDF_DISPLAY, ActionType.CLICK,DownloadStatus.DEFAULT,"AHNG852"),
    PDFDISPLAY_EXPOSURE_STATUS_DOWNLOAD(ProductType.PDF_DISPLAY, ActionType.EXPOSURE,DownloadStatus.NO_DOWNLOAD,"AHNG2082"),
    PDFDISPLAY_EXPOSURE_STATUS_DOWNLOADED(ProductType.PDF_DISPLAY,ActionType.EXPOSURE,DownloadStatus.DOWNLOADED, "AHNG2084"),
    PDFDISPLAY_EXPOSURE_STATUS_OPEN(ProductType.PDF_DISPLAY,ActionType.EXPOSURE,DownloadStatus.INSTALLED, "AHNG2083"),
    PDFDISPLAY_CLICK_STATUS_DOWNLOAD(ProductType.PDF_DISPLAY,ActionType.CLICK,DownloadStatus.NO_DOWNLOAD, "AHNG2085"),
    PDFDISPLAY_CLICK_STATUS_DOWNLOADED(ProductType.PDF_DISPLAY,ActionType.CLICK,DownloadStatus.DOWNLOADED, "AHNG2086"),
    PDFDISPLAY_CLICK_STATUS_OPEN(ProductType.PDF_DISPLAY, ActionType.CLICK,DownloadStatus.INSTALLED, "AHNG853"),
    PDFDISPLAY_DOWNLOAD_STATUS_START(ProductType.PDF_DISPLAY,ActionType.DOWNLOAD,DownloadStatus.START, "BMSY1151"),
    PDFDISPLAY_DOWNLOAD_STATUS_SUCCESS(ProductType.PDF_DISPLAY,ActionType.DOWNLOAD,DownloadStatus.SUCCESS,"BMSY1152"),
    PDFDISPLAY_INSTALL_STATUS_SUCCESS(ProductType.PDF_DISPLAY, ActionType.INSTALL,DownloadStatus.SUCCESS,"AHNG2087"),

    /**
     * DOCEDIT and XLSEDIT share appId 1 and differ only by subId (5 and 8), so their keys stay
     * distinct even where the codes match. For example, "1:5_1_0" and "1:8_1_0" both resolve to
     * "BZDC201".
     */
    DOCEDIT_EXPOSURE_DEFAULT(ProductType.DOCEDIT, ActionType.EXPOSURE, DownloadStatus.DEFAULT, "BZDC201"),
    DOCEDIT_CLICK_DEFAULT(ProductType.DOCEDIT, ActionType.CLICK, DownloadStatus.DEFAULT, "BZDC202"),
    DOCEDIT_EXPOSURE_STATUS_DOWNLOAD(ProductType.DOCEDIT, ActionType.EXPOSURE, DownloadStatus.NO_DOWNLOAD, "BZDC203"),
    DOCEDIT_EXPOSURE_STATUS_DOWNLOADED(ProductType.DOCEDIT, ActionType.EXPOSURE, DownloadStatus.DOWNLOADED, "BZDC205"),
    DOCEDIT_EXPOSURE_STATUS_OPEN(ProductType.DOCEDIT, ActionType.EXPOSURE, DownloadStatus.INSTALLED, "BZDC204"),
    DOCEDIT_CLICK_STATUS_DOWNLOAD(ProductType.DOCEDIT, ActionType.CLICK, DownloadStatus.NO_DOWNLOAD, "BZDC206"),
    DOCEDIT_CLICK_STATUS_DOWNLOADED(ProductType.DOCEDIT, ActionType.CLICK, DownloadStatus.DOWNLOADED, "BZDC207"),
    DOCEDIT_CLICK_STATUS_OPEN(ProductType.DOCEDIT, ActionType.CLICK, DownloadStatus.INSTALLED, "BZDC209"),
    DOCEDIT_DOWNLOAD_STATUS_START(ProductType.DOCEDIT,ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1137"),
    DOCEDIT_DOWNLOAD_STATUS_SUCCESS(ProductType.DOCEDIT,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BZDC999"),
    DOCEDIT_INSTALL_STATUS_SUCCESS(ProductType.DOCEDIT, ActionType.INSTALL, DownloadStatus.SUCCESS,"BZDC208"),
    
    DOCXEDIT_EXPOSURE_DEFCAULT(ProductType.DOCXEDIT, ActionType.EXPOSURE, DownloadStatus.DEFAULT, "AHNG886"),
    DOCXEDIT_CLICK_DEFAULT(ProductType.DOCXEDIT, ActionType.CLICK, DownloadStatus.DEFAULT, "AHNG889"),
    DOCXEDIT_EXPOSURE_STATUS_DOWNLOAD(ProductType.DOCXEDIT, ActionType.EXPOSURE, DownloadStatus.NO_DOWNLOAD, "BMSY1135"),
    DOCXEDIT_EXPOSURE_STATUS_DOWNLOADED(ProductType.DOCXEDIT, ActionType.EXPOSURE, DownloadStatus.DOWNLOADED, "AHNG888"),
    DOCXEDIT_EXPOSURE_STATUS_OPEN(ProductType.DOCXEDIT, ActionType.EXPOSURE, DownloadStatus.INSTALLED, "AHNG887"),
    DOCXEDIT_CLICK_STATUS_DOWNLOAD(ProductType.DOCXEDIT, ActionType.CLICK, DownloadStatus.NO_DOWNLOAD, "BMSY1136"),
    DOCXEDIT_CLICK_STATUS_DOWNLOADED(ProductType.DOCXEDIT, ActionType.CLICK, DownloadStatus.DOWNLOADED, "BMSY1138"),
    DOCXEDIT_CLICK_STATUS_OPEN(ProductType.DOCXEDIT, ActionType.CLICK, DownloadStatus.INSTALLED, "AHNG892"),
    DOCXEDIT_DOWNLOAD_STATUS_START(ProductType.DOCXEDIT,ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1137"),
    DOCXEDIT_DOWNLOAD_STATUS_SUCCESS(ProductType.DOCXEDIT,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BZDCX999"),
    DOCXEDIT_INSTALL_STATUS_SUCCESS(ProductType.DOCXEDIT, ActionType.INSTALL, DownloadStatus.SUCCESS, "AHNG891"),

    XLSEDIT_EXPOSURE_DEFAULT(ProductType.XLSEDIT, ActionType.EXPOSURE, DownloadStatus.DEFAULT, "BZDC201"),
    XLSEDIT_CLICK_DEFAULT(ProductType.XLSEDIT, ActionType.CLICK, DownloadStatus.DEFAULT, "BZDC202"),
    XLSEDIT_EXPOSURE_STATUS_DOWNLOAD(ProductType.XLSEDIT, ActionType.EXPOSURE, DownloadStatus.NO_DOWNLOAD, "BZDC203"),
    XLSEDIT_EXPOSURE_STATUS_DOWNLOADED(ProductType.XLSEDIT, ActionType.EXPOSURE, DownloadStatus.DOWNLOADED, "BZDC205"),
    XLSEDIT_EXPOSURE_STATUS_OPEN(ProductType.XLSEDIT, ActionType.EXPOSURE, DownloadStatus.INSTALLED, "BZDC104"),
    XLSEDIT_CLICK_STATUS_DOWNLOAD(ProductType.XLSEDIT, ActionType.CLICK, DownloadStatus.NO_DOWNLOAD, "BZDC106"),
    XLSEDIT_CLICK_STATUS_DOWNLOADED(ProductType.XLSEDIT, ActionType.CLICK, DownloadStatus.DOWNLOADED, "BZDC107"),
    XLSEDIT_CLICK_STATUS_OPEN(ProductType.XLSEDIT, ActionType.CLICK, DownloadStatus.INSTALLED, "BZDC109"),
    XLSEDIT_DOWNLOAD_STATUS_START(ProductType.XLSEDIT,ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1133"),
    XLSEDIT_DOWNLOAD_STATUS_SUCCESS(ProductType.XLSEDIT,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BZXLS999"),
    XLSEDIT_INSTALL_STATUS_SUCCESS(ProductType.XLSEDIT, ActionType.INSTALL, DownloadStatus.SUCCESS,"BZDC108"),
    
    XLSXEDIT_EXPOSURE_DEFCAULT(ProductType.XLSXEDIT, ActionType.EXPOSURE, DownloadStatus.DEFAULT, "AHNG836"),
    XLSXEDIT_CLICK_DEFAULT(ProductType.XLSXEDIT, ActionType.CLICK, DownloadStatus.DEFAULT, "AHNG837"),
    XLSXEDIT_EXPOSURE_STATUS_DOWNLOAD(ProductType.XLSXEDIT, ActionType.EXPOSURE, DownloadStatus.NO_DOWNLOAD, "AHNG2066"),
    XLSXEDIT_EXPOSURE_STATUS_DOWNLOADED(ProductType.XLSXEDIT, ActionType.EXPOSURE, DownloadStatus.DOWNLOADED, "AHNG2068"),
    XLSXEDIT_EXPOSURE_STATUS_OPEN(ProductType.XLSXEDIT, ActionType.EXPOSURE, DownloadStatus.INSTALLED, "AHNG2067"),
    XLSXEDIT_CLICK_STATUS_DOWNLOAD(ProductType.XLSXEDIT, ActionType.CLICK, DownloadStatus.NO_DOWNLOAD, "AHNG2069"),
    XLSXEDIT_CLICK_STATUS_DOWNLOADED(ProductType.XLSXEDIT, ActionType.CLICK, DownloadStatus.DOWNLOADED, "AHNG2070"),
    XLSXEDIT_CLICK_STATUS_OPEN(ProductType.XLSXEDIT, ActionType.CLICK, DownloadStatus.INSTALLED, "AHNG841"),
    XLSXEDIT_DOWNLOAD_STATUS_START(ProductType.XLSXEDIT,ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1130"),
    XLSXEDIT_DOWNLOAD_STATUS_SUCCESS(ProductType.XLSXEDIT,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BMSY1131"),
    XLSXEDIT_INSTALL_STATUS_SUCCESS(ProductType.XLSXEDIT, ActionType.INSTALL, DownloadStatus.SUCCESS,"AHNG2071"),

    TXTREAD_EXPOSURE_DEFCAULT(ProductType.TXT_READER, ActionType.EXPOSURE,DownloadStatus.DEFAULT, "AHNG824"),
    TXTREAD_CLICK_DEFAULT(ProductType.TXT_READER, ActionType.CLICK,DownloadStatus.DEFAULT, "AHNG814"),
    TXTREAD_EXPOSURE_STATUS_DOWNLOAD(ProductType.TXT_READER, ActionType.EXPOSURE,DownloadStatus.NO_DOWNLOAD, "AHNG2060"),
    TXTREAD_EXPOSURE_STATUS_DOWNLOADED(ProductType.TXT_READER, ActionType.EXPOSURE,DownloadStatus.DOWNLOADED, "AHNG2062"),
    TXTREAD_EXPOSURE_STATUS_OPEN(ProductType.TXT_READER, ActionType.EXPOSURE,DownloadStatus.INSTALLED, "AHNG2061"),
    TXTREAD_CLICK_STATUS_DOWNLOAD(ProductType.TXT_READER, ActionType.CLICK,DownloadStatus.NO_DOWNLOAD, "AHNG2063"),
    TXTREAD_CLICK_STATUS_DOWNLOADED(ProductType.TXT_READER, ActionType.CLICK,DownloadStatus.DOWNLOADED, "AHNG2064"),
    TXTREAD_CLICK_STATUS_OPEN(ProductType.TXT_READER, ActionType.CLICK,DownloadStatus.INSTALLED, "AHNG817"),
    TXTREAD_DOWNLOAD_STATUS_START(ProductType.TXT_READER, ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1165"),
    TXTREAD_DOWNLOAD_STATUS_SUCCESS(ProductType.TXT_READER,ActionType.DOWNLOAD,DownloadStatus.SUCCESS, "BMSY1166"),
    TXTREAD_INSTALL_STATUS_SUCCESS(ProductType.TXT_READER, ActionType.INSTALL,DownloadStatus.SUCCESS, "AHNG2065"),

    EPUBREAD_EXPOSURE_DEFCAULT(ProductType.EPUB_READER, ActionType.EXPOSURE,DownloadStatus.DEFAULT, "AHNG854"),
    EPUBREAD_CLICK_DEFAULT(ProductType.EPUB_READER, ActionType.CLICK,DownloadStatus.DEFAULT, "AHNG855"),
    EPUBREAD_EXPOSURE_STATUS_DOWNLOAD(ProductType.EPUB_READER, ActionType.EXPOSURE,DownloadStatus.NO_DOWNLOAD, "AHNG2088"),
    EPUBREAD_EXPOSURE_STATUS_DOWNLOADED(ProductType.EPUB_READER, ActionType.EXPOSURE,DownloadStatus.DOWNLOADED, "AHNG2090"),
    EPUBREAD_EXPOSURE_STATUS_OPEN(ProductType.EPUB_READER, ActionType.EXPOSURE,DownloadStatus.INSTALLED, "AHNG2089"),
    EPUBREAD_CLICK_STATUS_DOWNLOAD(ProductType.EPUB_READER, ActionType.CLICK,DownloadStatus.NO_DOWNLOAD, "AHNG2091"),
    EPUBREAD_CLICK_STATUS_DOWNLOADED(ProductType.EPUB_READER, ActionType.CLICK,DownloadStatus.DOWNLOADED, "AHNG2092"),
    EPUBREAD_CLICK_STATUS_OPEN(ProductType.EPUB_READER, ActionType.CLICK,DownloadStatus.INSTALLED, "AHNG856"),
    EPUBREAD_DOWNLOAD_STATUS_START(ProductType.EPUB_READER, ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1172"),
    EPUBREAD_DOWNLOAD_STATUS_SUCCESS(ProductType.EPUB_READER,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BMSY1173"),
    EPUBREAD_INSTALL_STATUS_SUCCESS(ProductType.EPUB_READER,ActionType.INSTALL, DownloadStatus.SUCCESS, "AHNG2093"),

    SEARCH_EXPOSURE_DEFCAULT(ProductType.SEARCH, ActionType.EXPOSURE,DownloadStatus.DEFAULT, "AHNG857"),
    SEARCH_CLICK_DEFAULT(ProductType.SEARCH, ActionType.CLICK,DownloadStatus.DEFAULT, "AHNG858"),
    SEARCH_EXPOSURE_STATUS_DOWNLOAD(ProductType.SEARCH, ActionType.EXPOSURE,DownloadStatus.NO_DOWNLOAD, "AHNG2094"),
    SEARCH_EXPOSURE_STATUS_DOWNLOADED(ProductType.SEARCH, ActionType.EXPOSURE,DownloadStatus.DOWNLOADED, "AHNG2096"),
    SEARCH_EXPOSURE_STATUS_OPEN(ProductType.SEARCH, ActionType.EXPOSURE,DownloadStatus.INSTALLED, "AHNG2095"),
    SEARCH_CLICK_STATUS_DOWNLOAD(ProductType.SEARCH, ActionType.CLICK,DownloadStatus.NO_DOWNLOAD, "AHNG2097"),
    SEARCH_CLICK_STATUS_DOWNLOADED(ProductType.SEARCH, ActionType.CLICK,DownloadStatus.DOWNLOADED, "AHNG2098"),
    SEARCH_CLICK_STATUS_OPEN(ProductType.SEARCH, ActionType.CLICK,DownloadStatus.INSTALLED, "AHNG859"),
    SEARCH_DOWNLOAD_STATUS_START(ProductType.SEARCH, ActionType.DOWNLOAD, DownloadStatus.START, "BMSY1137"),
    SEARCH_DOWNLOAD_STATUS_SUCCESS(ProductType.SEARCH,ActionType.DOWNLOAD, DownloadStatus.SUCCESS, "BMSY1138"),
    SEARCH_INSTALL_STATUS_SUCCESS(ProductType.SEARCH,ActionType.INSTALL, DownloadStatus.SUCCESS, "AHNG2099");
    /**
     * Stores the four parts as given with no checks. A new constant must use a product, action and
     * status combination no other constant uses, or the static block lets the later constant
     * replace the earlier one in the map.
     */
    ReportEvent(ProductType product, ActionType action, DownloadStatus status, String code){
        this.product=product;
        this.action=action;
        this.status=status;
        this.code=code;
    }
    /**
     * The action number, 1 to 4, becomes the second number of the lookup key.
     */
    public enum ActionType{
        // 曝光-1，点击-2，下载-3，安装-4
        EXPOSURE(1),
        CLICK(2),
        DOWNLOAD(3),
        INSTALL(4);
        int value;
        ActionType(int action){
            this.value=action;
        }
    }

    /**
     * Each product supplies the "appId:subId" prefix of a key. The one-argument constructor sets
     * subId to 0, which is the subId resolveCode falls back to. Products sharing an appId (8 for
     * PPT and PDF, 64 for TXT and EPUB, 1 for the editors) are told apart only by subId.
     */
    public enum ProductType{
        PPT_DISPLAY(8),
        PDF_DISPLAY(8,4),
        /**
         * EDIT is keyed "1:0" but no constant uses it. A fallback lookup for appId 1 therefore
         * finds nothing, and resolveCode returns an empty string.
         */
        EDIT(1),
        TXT_READER(64),
        EPUB_READER(64,12),
        SEARCH(2,0),
        DOCEDIT(1, 5),
        DOCXEDIT(1, 6),
        XLSEDIT(1, 8),
        XLSXEDIT(1, 7)
        ;
        /**
         * The initializer 0 is always overwritten by the two-argument constructor, which both
         * constructors reach.
         */
        int appId = 0;
        int subId;
        ProductType( int appId, int subId){
            this.appId = appId;
            this.subId = subId;
        }
        ProductType (int appId){
            this(appId,0);
        }
        /**
         * Gives the same "appId:subId" text that getKey puts before the action and status, e.g.
         * "64:12" for EPUB_READER.
         */
        public String toKey(){
            return String.format("%d:%d", appId, subId);
        }
    };
    /**
     * The status number, 0 to 5, becomes the last number of the key. START and SUCCESS appear only
     * with DOWNLOAD or INSTALL actions, and the other four only with EXPOSURE or CLICK.
     */
    public enum DownloadStatus{
        DEFAULT(0),
        NO_DOWNLOAD(1),
        DOWNLOADED(2),
        INSTALLED(3),
        START(4),
        SUCCESS(5);
        int value;
        DownloadStatus(int status){
            this.value=status;
        }
    }
    /** key = ${appId}:${subId}_${actionType.value}_${downloadStatus.value} **/
    private static final Map<String, ReportEvent> keyToEvent = new HashMap<>();
    /**
     * The map field must stay above this block. Enum static initializers run in text order after
     * all constants are built, so moving the block up would write into a null map. No two products
     * share an appId:subId prefix, so keys never collide and the map holds one entry per constant.
     */
    static
    {
        for (ReportEvent evt : ReportEvent.values())
        {
            keyToEvent.put(evt.getKey(), evt);
        }
    }
    ActionType action;
    DownloadStatus status;
    /**
     * For example, XLSXEDIT_CLICK_STATUS_OPEN gives "1:7_2_3". resolveCode rebuilds keys with this
     * exact format, so any change here must be mirrored there or every lookup misses.
     */
    public String getKey(){
        return String.format("%d:%d_%d_%d", product.appId, product.subId, action.value, status.value);
    }
    public String getCode() {
        return code;
    }
    ProductType product;
    String code;

    // Falls back to the subId 0 entry when no entry matches the given file.
    public static String resolveCode(int appId, String fileMd5, ActionType actionType, DownloadStatus downloadStatus){
        // This is getKey's format with subId fixed at 0. For example, appId 8 with EXPOSURE and
        // DEFAULT gives "8:0_1_0", the key of PPTDISPLAY_EXPOSURE_DEFAULT.
        String keyDefault = String.format("%d:0_%d_%d", appId, actionType.value, downloadStatus.value);
        String code = "";
        // With no file hash and a fallback entry present, the fallback code is returned at once.
        // If fileMd5 is empty and no fallback exists, control continues and getExtId still
        // receives the empty or null value.
        if (TextUtils.isEmpty(fileMd5) && keyToEvent.containsKey(keyDefault))
            return keyToEvent.get(keyDefault).getCode();
        // The result takes the subId place in the key. Only a result equal to some product's subId
        // for this appId, such as 4 for appId 8 or 12 for appId 64, gives a specific match.
        int md5Hash = HashUtil.getExtId(fileMd5);
        String keyexp = String.format("%d:%d_%d_%d", appId, md5Hash, actionType.value, downloadStatus.value);
        // Take appId 64, hash result 12, CLICK and INSTALLED: this builds "64:12_2_3" and returns
        // "AHNG856". With hash result 3 instead, the exact key misses and the fallback "64:0_2_3"
        // returns "AHNG817".
        if (keyToEvent.containsKey(keyexp))
            return keyToEvent.get(keyexp).getCode();
        else if (keyToEvent.containsKey(keyDefault))
            return keyToEvent.get(keyDefault).getCode();
        // Reached only when neither key exists, e.g. appId 1 with an unmatched subId, or an appId
        // such as 4 that no product uses. Callers then get an empty string, not null.
        return code;
    }
    /**
     * Filled on the first mapFlag call rather than when the class loads.
     */
    static final HashMap<Integer, Integer> codeMap = new HashMap<>();
    /**
     * Keys 1, 2, 8 and 64 are the appIds ProductType uses, alongside 4, 16 and 32. Every key is a
     * single power of two, so a combined value such as 3 or 72 is not found and yields -1.
     */
    public static int mapFlag(int flag){

        // The emptiness check makes the fill run once as long as nothing clears the map. Running
        // the fill again would only put the same seven pairs back.
        if (codeMap.isEmpty()){
            codeMap.put(8, 4012);
            codeMap.put(64, 4013);
            codeMap.put(1, 4020);
            codeMap.put(2, 4014);
            codeMap.put(4, 4022);
            codeMap.put(16, 4023);
            codeMap.put(32,4024);
        }
        // For example, mapFlag(64) returns 4013 and mapFlag(0) returns -1.
        return codeMap.containsKey(flag) ? codeMap.get(flag) : -1;
    }
}
