/*
 * Finds the src value of each <img> tag in an HTML buffer, asks the mail service on the main
 * thread for a download URL for each, and once all are counted off writes the new URLs into the
 * buffer and hands the HTML to the callback. The scan, the request loop and the finished runnable
 * share htmlBuilder, imgs and a countdown. The rewrite relies on imgs running from the last tag to
 * the first.
 */
package com.tencent.wework.common.utils;

import android.text.TextUtils;

import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.thread.Threads;
import com.tencent.weworklocal.foundation.callback.ICheckAttachmentDownloadUrlCallback;
import com.tencent.weworklocal.foundation.logic.Application;

import java.util.List;

class CheckAttachmentUrlTask implements Runnable {
    final StringBuilder htmlBuilder;
    final List imgs;
    final CommonCallbacks.ICallback loadMail;

    CheckAttachmentUrlTask(StringBuilder builder, List list, CommonCallbacks.ICallback callback) {
        this.htmlBuilder = builder;
        this.imgs = list;
        this.loadMail = callback;
    }

    @Override
    public void run() {
        // The scan runs backwards. limit is the start of the tag found on the previous pass, so a
        // src at or past it belongs to a later tag and is dropped. For <img src="a"><img src="b">
        // the first pass records b at 23 to 24, and the second records a at 10 to 11.
        int pos = htmlBuilder.length();
        int posEnd = 0;
        int limit = pos;

        // scan the <img> tags from the end and collect their src values
        while ((pos = htmlBuilder.lastIndexOf("<img", pos)) >= 0) {

            int start = htmlBuilder.indexOf("src=\"", pos);
            if (start >= limit) start = -1;
            limit = pos;

            --pos;

            if(start < 0) continue;

            start += 5;

            posEnd = htmlBuilder.indexOf("\"", start);

            if(posEnd < 0) continue;

            final String url = htmlBuilder.substring(start, posEnd);

            WwLog.d("MailUtil","checkAttachmentUrl",url);

            if(TextUtils.isEmpty(url)) continue;

            MailUtil.ImgItem item = new MailUtil.ImgItem();

            item.url = url;
            item.s = start;
            item.e = posEnd;

            imgs.add(item);
        }

        // Without any non-empty src the task ends here, and loadMail is never called.
        if(imgs.size() <= 0){
            return;
        }

        final int[] count = new int[]{imgs.size()};

        final Runnable finished = new Runnable() {
            @Override
            public void run() {
                // Editing later positions first keeps the s and e of earlier items valid even when
                // url2 differs in length.
                for (MailUtil.ImgItem item : (List<MailUtil.ImgItem>) imgs) {
                    if (TextUtils.isEmpty(item.url2) || TextUtils.equals(item.url, item.url2)) {
                        continue;
                    }

                    htmlBuilder.replace(item.s, item.e, item.url2);

                    WwLog.d("MailUtil", "checkAttachmentUrl finished", item.url2);
                }

                if (loadMail != null) {
                    loadMail.commonCallback(0, 0, 0, htmlBuilder.toString(), null);
                }
            }
        };

        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < imgs.size(); ++i) {

                    final MailUtil.ImgItem img = (MailUtil.ImgItem) imgs.get(i);

                    if (Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().CheckAttachmentDownloadUrl(
                            img.url, new ICheckAttachmentDownloadUrlCallback() {
                                @Override
                                public void onResult(final String url) {
                                    WwLog.d("MailUtil","onLoadResource onResult",url);
                                    --count[0];
                                    img.url2 = url;
                                    if (count[0] <= 0) {
                                        finished.run();
                                    }
                                }
                            })) {
                        // A true return is treated as nothing to wait for, so the item is dropped
                        // and counted off at once. i steps back so the item that slides into index
                        // i is not skipped.
                        imgs.remove(i);
                        --i;
                        --count[0];
                        if (count[0] <= 0) {
                            finished.run();
                        }
                    }
                }
            }
        });

    }
}
