/*
 * Fills the mail-detail header with sender, To and Cc contacts, received time and an attachment
 * count. It takes either a full WwMail.Mail or a NewMailTips, stores it as protobuf bytes in the
 * arguments and parses it back in onCreate. When both are present the Mail wins, and NewMailTips
 * address strings are split into name and address by MailUtil. onCreateView builds the contact
 * views and then calls setMailDetail, which can also be called later to swap in a new Mail. Taps
 * on the hide control and the attachment panel go to an OnFragmentInteractionListener set by the
 * host.
 */
package com.tencent.wework.enterprise.mail.view;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.protobuf.nano.MessageNano;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.Contact;
import com.tencent.weworklocal.foundation.model.pb.WwMail;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件详情头部信息（发件人、收件人、时间等）
 */
public class ReadMailDetailHeaderFragment extends Fragment {
    private static final String MAIL = "MAIL";
    private static final String MAIL_MESSAGE = "MAIL_MESSAGE";

    /**
     * Set directly by newInstance and again from the arguments in onCreate, so after the fragment
     * is recreated the parsed copy is the one used.
     */
    private WwMail.Mail mMail;
    private WwMail.NewMailTips mMailMessage;
    private View mRootView;

    private OnFragmentInteractionListener mListener;

    public ReadMailDetailHeaderFragment() {
        // Required empty public constructor
    }

    public static ReadMailDetailHeaderFragment newInstance(WwMail.Mail mail) {
        ReadMailDetailHeaderFragment fragment = new ReadMailDetailHeaderFragment();
        if(mail!=null) {
            Bundle args = new Bundle();
            // A byte[] is Serializable, so it can be stored with putSerializable and still read
            // back with getByteArray in onCreate.
            args.putSerializable(MAIL, MessageNano.toByteArray(mail));
            fragment.setArguments(args);
            fragment.mMail = mail;
        }
        return fragment;
    }
    public static ReadMailDetailHeaderFragment newInstance(WwMail.NewMailTips mailMessage) {
        ReadMailDetailHeaderFragment fragment = new ReadMailDetailHeaderFragment();
        if(mailMessage!=null) {
            Bundle args = new Bundle();
            args.putSerializable(MAIL_MESSAGE, MessageNano.toByteArray(mailMessage));
            fragment.setArguments(args);
            fragment.mMailMessage = mailMessage;
        }
        return fragment;
    }

    public void setListener(OnFragmentInteractionListener listener){
        mListener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            byte[] mailStream = getArguments().getByteArray(MAIL);
            byte[] messageStream = getArguments().getByteArray(MAIL_MESSAGE);
            // A parse failure is swallowed, leaving whichever value newInstance set, or null.
            try {
                if(mailStream!=null)
                    mMail = WwMail.Mail.parseFrom(mailStream);
                if(messageStream!=null)
                    mMailMessage = WwMail.NewMailTips.parseFrom(messageStream);
            }catch (Exception e){

            }
        }
    }

    /**
     * Opens contact details from the decoded name and address, using mRootView's context.
     * onCreateView sets mRootView before any contact view exists.
     */
    private MailContactView.MailContactViewListener mailContactViewListener = new MailContactView.MailContactViewListener() {
        @Override
        public void onClickContact(WwMail.MailAddress contact) {
            if(contact!=null){
                Contact person = new Contact(StringUtil.getStringFromUTF8ByteString(contact.name), StringUtil.getStringFromUTF8ByteString(contact.address));
                MailUtil.showContactDetail(mRootView.getContext(), person);
            }
        }
    };
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.read_mail_detail_header_fragment_layout, container, false);
        mRootView = view;
        view.findViewById(R.id.item_hide).setOnClickListener(mClickListener);
        view.findViewById(R.id.attachment_panel).setOnClickListener(mClickListener);
        // Starts as an empty address, so the sender view gets one entry even when neither source
        // is present.
        WwMail.MailAddress from = new WwMail.MailAddress();
        if(mMail!=null) from = mMail.from;
        else if(mMailMessage!=null){
            // NewMailTips holds sender text; parseSenderName and parseEmail pull the display name
            // and the address out of it, and both are stored back as bytes.
            from.name = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(mMailMessage.senderName)).getBytes();
            from.address = MailUtil.parseEmail(StringUtil.getStringFromUTF8ByteString(mMailMessage.fromAddr)).getBytes();
        }
        MailContactView senderView = (MailContactView) view.findViewById(R.id.item_sender);
        senderView.setContacts(new WwMail.MailAddress[]{from});
        senderView.setListener(mailContactViewListener);
        List<WwMail.MailAddress> toList = new ArrayList<>();
        if(mMail!=null){
            if(mMail.toList!=null && mMail.toList.length>0){
                for(WwMail.MailAddress address : mMail.toList){
                    toList.add(address);
                }
            }
        }else if(mMailMessage!=null){
            // toAddr is a single string, so the tips path yields at most one recipient, with name
            // and address both parsed from that string.
            if(mMailMessage.toAddr!=null && mMailMessage.toAddr.length>0){
                WwMail.MailAddress address = new WwMail.MailAddress();
                address.name = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(mMailMessage.toAddr)).getBytes();
                address.address = MailUtil.parseEmail(StringUtil.getStringFromUTF8ByteString(mMailMessage.toAddr)).getBytes();
                toList.add(address);
            }
        }
        // The prefix label and the receiver view are hidden together when there are no recipients.
        boolean toData = toList.size()>0;
        view.findViewById(R.id.item_receiver_prefix).setVisibility(toData?View.VISIBLE:View.GONE);
        MailContactView receiverView = (MailContactView) view.findViewById(R.id.item_receiver);
        receiverView.setVisibility(toData?View.VISIBLE:View.GONE);
        receiverView.setListener(mailContactViewListener);
        if(toData) receiverView.setContacts(toList.toArray(new WwMail.MailAddress[toList.size()]));
        List<WwMail.MailAddress> ccList = new ArrayList<>();
        if(mMail!=null){
            if(mMail.ccList!=null && mMail.ccList.length>0){
                for(WwMail.MailAddress address : mMail.ccList){
                    ccList.add(address);
                }
            }
        }else if(mMailMessage!=null){
            // Each Cc string becomes its own MailAddress, parsed the same way as toAddr.
            if(mMailMessage.ccAddrs!=null && mMailMessage.ccAddrs.length>0){
                for(int i=0;i<mMailMessage.ccAddrs.length;i++){
                    WwMail.MailAddress address = new WwMail.MailAddress();
                    address.name = MailUtil.parseSenderName(StringUtil.getStringFromUTF8ByteString(mMailMessage.ccAddrs[i])).getBytes();
                    address.address = MailUtil.parseEmail(StringUtil.getStringFromUTF8ByteString(mMailMessage.ccAddrs[i])).getBytes();
                    ccList.add(address);
                }
            }
        }
        boolean ccData = ccList.size()>0;
        view.findViewById(R.id.item_cc_prefix).setVisibility(ccData?View.VISIBLE:View.GONE);
        MailContactView ccView = (MailContactView) view.findViewById(R.id.item_cc);
        ccView.setListener(mailContactViewListener);
        if(ccData) ccView.setContacts(ccList.toArray(new WwMail.MailAddress[ccList.size()]));
        // Fills the time and attachments from the current mMail. mRootView is already set here, so
        // setMailDetail does not return early.
        setMailDetail(mMail);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        public void onHideDetail();
        public void onShowAttachment();
    }

    /**
     * Builds the view once by calling onCreateView directly with null saved state, and returns
     * that same view on later calls.
     */
    public View getRootView(LayoutInflater inflater, ViewGroup container){
        if(mRootView!=null) return mRootView;
        mRootView = onCreateView(inflater, container, null);
        return mRootView;
    }
    /**
     * Stores mMail even before the view exists, so a later onCreateView uses it. Passing null
     * clears mMail and leaves the attachment views unchanged.
     */
    public void setMailDetail(WwMail.Mail mail){
        mMail = mail;
        long time = 0;
        // Time comes from mail.date, else the tips recvTime, else 0. It is in seconds, so it is
        // multiplied by 1000 for DateFormat.
        if(mail!=null) time = mail.date;
        else if(mMailMessage!=null) time = mMailMessage.recvTime;
        if(mRootView == null) return;
        TextView timeView = ((TextView)mRootView.findViewById(R.id.item_time));
        timeView.setText(DateFormat.format(WwUtil.getString(R.string.full_time_format), time*1000).toString());
        if(mail==null) return ;
        // The panel and prefix show only when the count is above 0. The text is the blank-space
        // string followed by the count, so 3 becomes that blank and then "3".
        int attachCount = MailUtil.getAttachCount(mail.attachList);
        mRootView.findViewById(R.id.attachment_panel).setVisibility(attachCount>0?View.VISIBLE:View.GONE);
        mRootView.findViewById(R.id.item_attachment_prefix).setVisibility(attachCount>0?View.VISIBLE:View.GONE);
        TextView attmVivew = ((TextView)mRootView.findViewById(R.id.item_attachment));
        StringBuilder attmStr = new StringBuilder(WwUtil.getString(R.string.blank_space)).append(attachCount);
        if(attachCount>=1) attmVivew.setText(attmStr);
    }
    /**
     * Declared after onCreateView but initialized at construction, so it already exists when
     * onCreateView attaches it. It dispatches by view id and does nothing while no listener is
     * set.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.item_hide){
                if(mListener!=null) mListener.onHideDetail();
            }else if(v.getId() == R.id.attachment_panel){
                if(mListener!=null) mListener.onShowAttachment();
            }
        }
    };
}
