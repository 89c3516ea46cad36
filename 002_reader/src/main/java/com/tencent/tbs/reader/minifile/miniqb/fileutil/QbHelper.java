/*
 * Decides whether Qb can handle a document type and launches it. canOpenWithQb combines a
 * per-extension bit in the MiniQbConfig supported flags with a minimum versionCode for the package
 * named by getChannel. isQbAvailable defers to ReaderManager with the app context, and openQbHome
 * starts a fixed activity by explicit class name. dpToPx mirrors DrawableUtils.dpToPx but keeps
 * its own density cache, read from ResourceManager's context.
 */
package com.tencent.tbs.reader.minifile.miniqb.fileutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.tbs.reader.minifile.commonbasemodule.common.log.LogUtil;
import com.tencent.tbs.reader.minifile.filereader.ReaderManager;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQBContext;
import com.tencent.tbs.reader.minifile.miniqb.base.MiniQbConfig;
import com.tencent.tbs.reader.core.layout.ResourceManager;
import com.tencent.tbs.reader.minifile.miniqb.basemodule.util.PackageUtils;

public class QbHelper
{
    /**
     * A value of -1 means the density is unread; it is set on the first dpToPx call and kept
     * afterwards.
     */
    private static float density = -1.0f;

    private static Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    /**
     * Rounds half up by adding 0.5; for example, density 2.0 and 10.3dp give 20.6 + 0.5, which
     * truncates to 21. ResourceManager.getContext() must be non-null on the first call.
     */
    public static int dpToPx(float dpValue)
    {
        if (-1.0f == density)
        {
            Context context = ResourceManager.getContext();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }

        if (-1.0f != density)
            return (int) (density * dpValue + 0.5);
        else
            return 0;
    }

    public static String searchUrl = "http://m.sogou.com/web/searchList.jsp?pid=YOUR_PARTNER_ID"
            + "&e=1427&g_f=123&keyword=";

    /**
     * Returns the host package name, which canOpenWithQb uses as the package whose versionCode is
     * checked.
     */
    public static String getChannel()
    {
        return ReaderManager.getInstance().getHostPackage();
    }

    public static boolean isQbAvailable()
    {
        Context context = MiniQBContext.getInstance().getAppContext();
        if (ReaderManager.getInstance().isAvailable(context))
            return true;
        else
            return false;
    }

    /**
     * Returns true only when the extension is enabled and the package is either not found or at
     * least the minimum version. For example, doc at versionCode 8954609 is rejected against
     * 8954610, while a missing package is accepted.
     */
    public static boolean canOpenWithQb(Context context, String type)
    {
        boolean ret = false;
        if (isExtEnabled(type))
        {
            PackageInfo pi = PackageUtils.getPackageInfo(getChannel(), context, 0);
            if (null != pi && pi.versionCode < getMinVersionCode(type))
                LogUtil.log("MINIQBfile", "version:" + pi.versionCode + " is lower then target version:"
                        + getMinVersionCode(type));
            else
                ret = true;
        }

        return ret;
    }

    /**
     * Types without a listed floor, including xlsx, ppt and unknown types, get 0, so any installed
     * version passes.
     */
    private static int getMinVersionCode(String type)
    {
        int versionCode = 0;
        if (type.equalsIgnoreCase("docx"))
            versionCode = 8800001;
        else if (type.equalsIgnoreCase("doc"))
            versionCode = 8954610;
        else if (type.equalsIgnoreCase("xlsx"))
            versionCode = 0;
        else if (type.equalsIgnoreCase("xls"))
            versionCode = 8954610;
        else if (type.equalsIgnoreCase("pptx"))
            versionCode = 8800001;
        else if (type.equalsIgnoreCase("ppt"))
            versionCode = 0;
        return versionCode;
    }

    private static boolean isExtEnabled(String type)
    {
        boolean ret = false;

        if (!TextUtils.isEmpty(type))
        {
            // Each extension has one bit: docx 0x01, doc 0x02, xlsx 0x04, xls 0x08, pptx 0x10, ppt
            // 0x20. For example, flags 0x05 enable only docx and xlsx. Matching ignores case, and
            // any other type stays false.
            int supportFlag = MiniQbConfig.getInstance().getSupportedFlags();

            if (type.equalsIgnoreCase("docx"))
                ret = 0 != (supportFlag & 0x01);
            else if (type.equalsIgnoreCase("doc"))
                ret = 0 != (supportFlag & 0x02);
            else if (type.equalsIgnoreCase("xlsx"))
                ret = 0 != (supportFlag & 0x04);
            else if (type.equalsIgnoreCase("xls"))
                ret = 0 != (supportFlag & 0x08);
            else if (type.equalsIgnoreCase("pptx"))
                ret = 0 != (supportFlag & 0x10);
            else if (type.equalsIgnoreCase("ppt"))
                ret = 0 != (supportFlag & 0x20);

            LogUtil.log("MINIQBfile", "Ext:" + type + " ret:" + (ret ? "true" : "false") + " flag:" + supportFlag);
        }

        return ret;
    }

    /**
     * Any exception from starting the activity, such as ActivityNotFoundException, is printed and
     * swallowed, so the caller gets no failure signal.
     */
    @SuppressLint("NewApi")
    public static void openQbHome(Context context)
    {
        try
        {
            LogUtil.log("MINIQBfile", "callQBActivity:into");
            LogUtil.log("MINIQBfile", "callQBActivity");
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("qb://home"));
            myIntent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");

            context.startActivity(myIntent);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
