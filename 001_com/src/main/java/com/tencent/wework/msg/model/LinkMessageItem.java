/*
 * Presents a link message in a conversation. parseMessage decodes the protobuf bytes,
 * onSetMessageEntity picks a view type, and doRefreshContent builds the display content and
 * summary. getSearchSummary and getH5RepresentString give the search and HTML forms. Each of these
 * classifies the same LinkMessage through LinkMessageUtil and card-type checks from other modules,
 * testing them in a fixed order so the first match wins. A link that matches none of them falls
 * back to the generic link label and view types 17 or 18.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.attendance.controller.Attendances;
import com.tencent.wework.enterprise.worklog.controller.WorkLogStatic;
import com.tencent.wework.namecard.util.NameCards;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public class LinkMessageItem extends MessageItem<WwRichmessage.LinkMessage> {


  /**
   * Content type 13 is set at construction, before any entity is attached.
   */
  public LinkMessageItem() {
    super();
    setContentType(13);
  }

  private static final String TAG = "LinkMessageItem";

  @Override
  protected WwRichmessage.LinkMessage parseMessage(byte[] data) {
    WwRichmessage.LinkMessage linkMessage = null;
    try {
      linkMessage = WwRichmessage.LinkMessage.parseFrom(data);
    } catch (Exception e) {
      Log.d(TAG, "parseMessage", e);
    }
    return linkMessage;
  }

  @Override
  protected void onSetMessageEntity() {
    // The view type depends on which extensions the entity carries, so it is recomputed each time
    // an entity is set rather than fixed once.
    setViewType(getViewType(isOutgoing()));
  }

  @Override
  protected IMessageItemDefine.RefreshContentResult doRefreshContent() {
    IMessageItemDefine.RefreshContentResult result = new IMessageItemDefine.RefreshContentResult();
    CharSequence str = null;
    // mContent is set first: a bulletin-board link uses its own title and description, and every
    // other link gets the generic link label. The summary below is built separately from this.
    if (isFromColleagueBbs(getLinkMessage())) {
      generateLinkMessageForColleagueBbs(getLinkMessage());
    } else {
      mContent = WwUtil.getString(R.string.conversation_summary_link);
    }
    WwRichmessage.LinkMessage m = getMessageEntity();
    if (NameCards.isNameCardLinkMessage(m)) {
      str = WwUtil.getString(R.string.nc_share_to_wework_template,
          new Object[]{generateSummary(m)});
    } else if (NameCards.isNameCardStackLinkMessage(m)) {
      str = WwUtil.getString(R.string.nc_share_to_wework_template_stack,
          new Object[]{generateSummary(m)});
    } else if (Attendances.isCheckInResultShareLinkMessage(m)) {
      str = generateSummary(m);
    } else if (WorkLogStatic.isJournalLinkMessage(m)) {
      str = generateSummary(m);
    } else if (LinkMessageUtil.isAppBrandSubType(m)
        || MessageItem.isAppBrandMessage(m)) {
      // The app-brand summary is the app-brand label followed by the WeApp title, and it falls
      // back to generateSummary(m) when the extension or its title is missing.
      str = WwUtil.getString(R.string.common_summary_label, new Object[]{WwUtil.getString(R.string.app_brand_entrance)});
      WwRichmessage.WeAppMessage weAppMessage = LinkMessageUtil.getWeAppMessage(m);
      CharSequence sequence = null;
      if (weAppMessage == null) {
        sequence = generateSummary(m);
      } else {
        sequence = weAppMessage.title;
        if (sequence == null) {
          sequence = generateSummary(m);
        }
      }
      str = TextUtils.concat(str, sequence);
    } else if (LinkMessageUtil.isMailDocumentDiscussMessage(m)) {
      String mainidDesc = com.tencent.android.support.util.StringUtil.utf8String(LinkMessageUtil.getMailDocumentMessage(m).mainidDesc);
      str = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_discuss), mainidDesc);
    } else if (LinkMessageUtil.isTcnt2DocumentDiscussMessage(m)) {
      String mainidDesc = com.tencent.android.support.util.StringUtil.utf8String(LinkMessageUtil.getTcnt2DocumentMessage(m).mainidDesc);
      str = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_discuss), mainidDesc);
    } else if (LinkMessageUtil.isTcntDocumentMessage(m) || LinkMessageUtil.isMailDocumentMessage(m) || LinkMessageUtil.isTcnt2DocumentMessage(m)) {
      // The extension is chosen in order: the older document extension (which
      // getTcntDocumentMessage may fill from the mail one), then mail, then the new document
      // extension. docType 1 selects the spreadsheet label, and any other value selects the
      // document label.
      WwRichmessage.TcntDocumentMessage tcntDocumentMessage = LinkMessageUtil.isTcntDocumentMessage(getLinkMessage())? LinkMessageUtil.getTcntDocumentMessage(getLinkMessage())
              : LinkMessageUtil.isMailDocumentMessage(getLinkMessage())? LinkMessageUtil.getMailDocumentMessage(getLinkMessage())
              : LinkMessageUtil.getTcnt2DocumentMessage(getLinkMessage());

      if (tcntDocumentMessage.docType == 1) {
        str = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), generateSummary(m, true));
      } else {
        str = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc), generateSummary(m, true));
      }
    } else {
      str = TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link), generateSummary(m));
    }
    result.setSummary(str);
    return result;
  }

  private void generateLinkMessageForColleagueBbs(WwRichmessage.LinkMessage linkMessage) {
    if (linkMessage != null) {
      mContent = StringUtil.getStringFromUTF8ByteString(linkMessage.title);
      mDescription = StringUtil.getStringFromUTF8ByteString(linkMessage.description);
    }
  }

  @Override
  protected int getViewType(boolean isUserSelf) {

    // Outgoing and incoming items get paired ids; for example, a plain outgoing link is 17 and an
    // incoming one is 18. The isUserSelf argument is ignored in favour of isOutgoing().
    int type = isOutgoing() ? 17 : 18;
    if (isFromColleagueBbs(getLinkMessage())) {
      type = isOutgoing() ? 55 : 54;
    } else if (NameCards.isNameCardLinkMessage(getLinkMessage())
        || NameCards.isNameCardStackLinkMessage(getLinkMessage())) {
      type = isOutgoing() ? 57 : 56;
    } else if (Attendances.isCheckInResultShareLinkMessage(getLinkMessage())) {
      type = isOutgoing() ? 59 : 58;
    } else if (WorkLogStatic.isJournalLinkMessage(getLinkMessage())) {
      type = isOutgoing() ? 64 : 63;
    } else if (LinkMessageUtil.isAppBrandSubType(getLinkMessage())) {
      type = isOutgoing() ? 83 : 84;
    } else if (LinkMessageUtil.isTcnt2DocumentMessage(getLinkMessage()) &&
            !LinkMessageUtil.isTcnt2DocumentDiscussMessage(getLinkMessage())) {
      // Discussions are excluded from this branch so they reach the next one and get 235 or 236
      // instead.
      type = isOutgoing() ? 233 : 234;
    } else if (LinkMessageUtil.isTcnt2DocumentDiscussMessage(getLinkMessage())) {
      type = isOutgoing() ? 235 : 236;

    }
    return type;
  }

  @Override
  public CharSequence getSearchSummary() {
    if (getMessageEntity() != null) {
      // Search text uses only the raw title, prefixed with the spreadsheet or document label for
      // document links and the link label otherwise. An unset entity yields an empty string.
      if (LinkMessageUtil.isTcntDocumentMessage(getLinkMessage()) || LinkMessageUtil.isMailDocumentMessage(getLinkMessage()) || LinkMessageUtil.isTcnt2DocumentMessage(getLinkMessage())) {
        WwRichmessage.TcntDocumentMessage tcntDocumentMessage = LinkMessageUtil.isTcntDocumentMessage(getLinkMessage())? LinkMessageUtil.getTcntDocumentMessage(getLinkMessage())
                : LinkMessageUtil.isMailDocumentMessage(getLinkMessage())? LinkMessageUtil.getMailDocumentMessage(getLinkMessage())
                    : LinkMessageUtil.getTcnt2DocumentMessage(getLinkMessage());
        if (tcntDocumentMessage.docType == 1) {
          return TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc_excel), com.tencent.android.support.util.StringUtil.utf8String(getMessageEntity().title));
        } else {
          return TextUtils.concat(WwUtil.getString(R.string.conversation_summary_tcnt_doc), com.tencent.android.support.util.StringUtil.utf8String(getMessageEntity().title));
        }
      }
      return TextUtils.concat(WwUtil.getString(R.string.conversation_summary_link), StringUtil.utf8String(getMessageEntity().title));
    }
    return "";
  }

  /**
   * Builds an HTML fragment for the link, HTML-escaping each value taken from the message before
   * it goes into a template. App-brand links produce an empty string, and a missing entity gives
   * null.
   */
  private String getLinkMessageH5String() {
    if (getLinkMessage() == null) {
      return null;
    }
    if (NameCards.isNameCardLinkMessage(getLinkMessage())) {
      return WwUtil.getString(R.string.nc_email_html_template,
          new Object[]{htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().title))});
    } else if (NameCards.isNameCardStackLinkMessage(getLinkMessage())) {
      return WwUtil.getString(R.string.nc_email_html_template_stack,
          new Object[]{htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().title))});
    } else if (MessageItem.isAppBrandMessage(getLinkMessage())) {
      return "";
    } else if (WorkLogStatic.isJournalLinkMessage(getLinkMessage())) {
      // Journal links show only the title as anchor text, without the description line that the
      // default branch adds.
      String title = htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().title));
      return String.format("<div style=\"color:#262626;\">[链接]<a href=\"%s\">%s</a></div>",
          htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().linkUrl)), title);
    } else {
      String desc = htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().description));
      String title = htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().title));
      return String.format("<div style=\"color:#262626;\">[链接]<a href=\"%s\">%s</a><br/>%s</div>",
          htmlEncode(StringUtil.getStringFromUTF8ByteString(getLinkMessage().linkUrl)),
          title,
          desc
      );
    }
  }

  /**
   * Keeps null as null instead of passing it to TextUtils.htmlEncode.
   */
  private static String htmlEncode(String text) {
    return text == null ? null : TextUtils.htmlEncode(text);
  }

  @Override
  public String getH5RepresentString(IMessageItemDefine.MessageStatic staticType, int timeType) {
    // staticType and timeType are not used; the result depends only on the link message.
    return getLinkMessageH5String();
  }

}
