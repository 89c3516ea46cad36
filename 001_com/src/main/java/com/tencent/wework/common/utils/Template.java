package com.tencent.wework.common.utils;

import android.content.Context;

import java.io.IOException;

/**
 * HTML templates kept in the assets under "template/". A template may hold named sections, each
 * written between the comments &lt;!--section:name--&gt; and &lt;!--/section:name--&gt;.
 */
public class Template {

    private static final String TAG = "Template";
    private static final String DIR = "template/";

    public static final String CONTENT_HTML_TEMPLATE = "content_template.html";
    public static final String JOB_SUMMARY_ADMIN_TPL = "job_summary_admin_template.html";
    public static final String JOB_SUMMARY_LEADER_TPL = "job_summary_leader_template.html";

    /** The template's text, or "" when it cannot be read. */
    public static String getTemplate(Context context, String name) {
        try {
            String text = FileUtil.readAssetFileToString(context, DIR + name, "UTF-8");
            return text == null ? "" : text;
        } catch (IOException e) {
            WwLog.w(TAG, "getTemplate", name, e);
            return "";
        }
    }

    /** The named section of the template, or "" when the template has none. */
    public static String getTemplateSectionWithName(Context context, String name, String section) {
        String text = getTemplate(context, name);
        String start = "<!--section:" + section + "-->";
        String end = "<!--/section:" + section + "-->";
        int from = text.indexOf(start);
        int to = from < 0 ? -1 : text.indexOf(end, from + start.length());
        return to < 0 ? "" : text.substring(from + start.length(), to);
    }
}
