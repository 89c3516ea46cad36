package moai.oss;

import com.tencent.moai.platform.GYOssLog.OssLogManager;
import com.tencent.wework.common.utils.StatisticsUtil;

/**
 * The key-value counters the app reports: each is a stat key and an item name, counted through
 * OssLogManager's offline kv log.
 */
public enum KvDefine {
    // work tab and common apps
    WORK_TAB_CLICK(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_click"),
    WORK_TAB_COMMON_APP_SET(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_common_app_set"),
    WORK_TAB_COMMON_APP_CLICK(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_common_app_click"),
    WORK_TAB_ORDINARY_APP_CLICK(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_ordinary_app_click"),
    WORK_TAB_COMMON_APP_RECOMMEND(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_common_app_recommend"),
    WORK_TAB_COMMON_APP_CUSTOMIZE(StatisticsUtil.ID_OPEN_APP_ENTER, "work_tab_common_app_customize"),
    UNIVERSAL_SET_COMMON_APP_RECOMMEND(StatisticsUtil.ID_OPEN_APP_ENTER, "universal_set_common_app_recommend"),
    UNIVERSAL_SET_COMMON_APP_CUSTOMIZE(StatisticsUtil.ID_OPEN_APP_ENTER, "universal_set_common_app_customize"),
    COMMON_APP_TOTAL(StatisticsUtil.ID_OPEN_APP_ENTER, "common_app_total"),
    ORDINARY_APP_TOTAL(StatisticsUtil.ID_OPEN_APP_ENTER, "ordinary_app_total"),
    UNFOLD_CLICK(StatisticsUtil.ID_OPEN_APP_ENTER, "unfold_click"),
    CLOSE_UP_CLICK(StatisticsUtil.ID_OPEN_APP_ENTER, "close_up_click"),
    OPEN_COMMON_APP_SWITCH(StatisticsUtil.ID_OPEN_APP_ENTER, "open_common_app_switch"),
    CLOSE_COMMON_APP_SWITCH(StatisticsUtil.ID_OPEN_APP_ENTER, "close_common_app_switch"),
    OPEN_APP_REMIND_SWITCH(StatisticsUtil.ID_OPEN_APP_ENTER, "open_app_remind_switch"),
    CLOSE_APP_REMIND_SWITCH(StatisticsUtil.ID_OPEN_APP_ENTER, "close_app_remind_switch"),
    // login and register
    OFFICIAL_WEBSITE_REGISTRATION(StatisticsUtil.REGISTER_ID, "official_website_registration"),
    DOWNLOAD_PUBLIC_VERSION(StatisticsUtil.REGISTER_ID, "download_public_version"),
    NO_ORGANIZATION_ENTRANCE(StatisticsUtil.REGISTER_ID, "no_organization_entrance"),
    // contacts
    ADDRESS_BOOK_MANAGE_CLICK(StatisticsUtil.ID_GROUP_MGR, "address_book_manage_click"),
    EDITE_MEMBER_INFORMATION_CLICK(StatisticsUtil.ID_GROUP_MGR, "edite_member_information_click"),
    USE_WAL_OPEN_PAGE_COST(StatisticsUtil.ID_PERFORMANCE, "use_wal_open_page_cost"),
    NOT_USE_WAL_OPEN_PAGE_COST(StatisticsUtil.ID_PERFORMANCE, "not_use_wal_open_page_cost"),
    // network, storage and process, asked for by the core through WeworkServiceImpl
    DB_ERROR(StatisticsUtil.ID_FAILURE, "db_error"),
    DNS_RESOLVE_COST_BETWEEN_0_AND_500MS(StatisticsUtil.NETFLOW_ID, "dns_resolve_cost_between_0_and_500ms"),
    DNS_RESOLVE_COST_BETWEEN_500MS_AND_1S(StatisticsUtil.NETFLOW_ID, "dns_resolve_cost_between_500ms_and_1s"),
    DNS_RESOLVE_COST_BETWEEN_1s_AND_3S(StatisticsUtil.NETFLOW_ID, "dns_resolve_cost_between_1s_and_3s"),
    DNS_RESOLVE_COST_BETWEEN_LONGER_THAN_3S(StatisticsUtil.NETFLOW_ID, "dns_resolve_cost_longer_than_3s"),
    HTTP_DNS_RESOLVE_CNT(StatisticsUtil.NETFLOW_ID, "http_dns_resolve_cnt"),
    NEW_SESSION_MODE(StatisticsUtil.NETFLOW_ID, "new_session_mode"),
    ANTI_DEBUG_EXIT(StatisticsUtil.ID_FAILURE, "anti_debug_exit");

    public final int mStatKey;
    public final String mItemName;

    KvDefine(int statKey, String itemName) {
        mStatKey = statKey;
        mItemName = itemName;
    }

    /**
     * Counts one occurrence.
     */
    public void report() {
        OssLogManager.offlineLogKV(mStatKey, mItemName);
    }

    /**
     * Records a value, such as a count or a cost.
     */
    public void report(String value) {
        OssLogManager.offlineLogKV(mStatKey, mItemName, value);
    }

    /**
     * Records several values, joined with '|'.
     */
    public void report(double[] values) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                value.append('|');
            }
            value.append(values[i]);
        }
        report(value.toString());
    }
}
