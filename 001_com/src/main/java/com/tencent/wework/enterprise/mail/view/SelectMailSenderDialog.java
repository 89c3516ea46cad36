/*
 * Shows a dialog that lists the mail sender addresses, lets the user pick one as the default and
 * edit its display name, then confirm. The constructor wires all of it. The adapter renders each
 * Contact's email and shows a check mark on the row whose email matches mDefaultSender. A list tap
 * replaces mDefaultSender and refills the nickname box, and every nickname edit is written
 * straight into mDefaultSender.name. OK dismisses the dialog and hands mDefaultSender to the
 * callback set through setOnSelectDefaultSenderCallback, while Cancel only dismisses. A global
 * layout listener shortens the dialog when the visible window shrinks, as when the soft keyboard
 * opens, and restores the first measured height when the window grows back.
 */
package com.tencent.wework.enterprise.mail.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprise.mail.model.Contact;

import java.util.List;

public class SelectMailSenderDialog extends Dialog
{

  public interface ISelectMailSenderDialogCallback
  {
    /**
     * Receives the Contact held in mDefaultSender when OK is tapped, including any nickname typed
     * into it.
     */
    public void onSelectDefaultSender(Contact sender);
  }


  /**
   * The check mark reads the enclosing dialog's mDefaultSender, so rows must be rebound with
   * notifyDataSetChanged whenever that field changes.
   */
  class MailSenderListAdapter extends ArrayAdapter<Contact>
  {
    private LayoutInflater mInflater = null;
    // mails
    @SuppressWarnings("unused")
    private List<Contact> mSenders = null;

    public MailSenderListAdapter(Context context, List<Contact> senders)
    {
      // Resource id 0 is passed because getView inflates select_sender_item_layout itself and
      // never uses the ArrayAdapter default view.
      super(context, 0);
      mInflater = LayoutInflater.from(context);

      addAll(senders);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

      // Reuses a recycled row when the ListView offers one and inflates only when there is none.
      if (convertView == null)
        convertView = mInflater.inflate(R.layout.select_sender_item_layout, parent, false);

      TextView emailTextView = (TextView) convertView.findViewById(R.id.item_email);
      emailTextView.setText(getItem(position).email);

      ImageView checkView = (ImageView) convertView.findViewById(com.tenpay.R.id.item_check);
      // Selection is matched by email string, not by object identity, so each item's email must be
      // non-null.
      checkView.setVisibility(getItem(position).email.equals(mDefaultSender.email) ? View.VISIBLE : View.GONE);

      return convertView;
    }
  }

  // save the default sender
  private Contact mDefaultSender = new Contact("", "");

  private EditText      mNickNameEditText   = null;
  private ListView      mSendersListView    = null;
  private LinearLayout  mNicknameContainer  = null;
  private TextView      mOk                 = null;
  private TextView      mCancel             = null;

  private ISelectMailSenderDialogCallback mCallback      = null;
  private MailSenderListAdapter m2MListAdapter   = null;
  /**
   * Set by the first layout pass once mDialogOriginHeight is recorded, so later keyboard-driven
   * shrinks never overwrite the full height.
   */
  private boolean mHasGetOriginHeight = false;
  private int mDialogOriginHeight;
  
  public SelectMailSenderDialog(Context context, List<Contact> senders, Contact defaultSender)
  {
    super(context);

    // create
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);

    // The caller's Contact is kept by reference, so the nickname listener below changes that
    // object itself, even if the user then taps Cancel.
    mDefaultSender = defaultSender;

    // Runs after requestWindowFeature, because Android rejects window feature requests once
    // content has been set.
    setContentView(R.layout.select_mail_sender_dialog_layout);

    // find view
    mNicknameContainer = (LinearLayout) this.findViewById(R.id.nickname_container);
    mNickNameEditText = (EditText) this.findViewById(R.id.item_nickname);
    mNickNameEditText.setText(mDefaultSender.name);
    mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
    mNickNameEditText.addTextChangedListener(new TextWatcher() {
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }
      
      @Override
      public void afterTextChanged(Editable s) {
        // Writes every edit into whichever Contact mDefaultSender currently points to; after a
        // list tap, that Contact is the adapter's own item.
        mDefaultSender.name = s.toString();
      }
    });
    
    mSendersListView = (ListView) this.findViewById(R.id.item_sender_list);
    mOk = (TextView) this.findViewById(R.id.item_ok);
    mCancel = (TextView) this.findViewById(R.id.item_cancel);
    
    mOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        // Dismisses first and then reports; with no callback registered, the choice is dropped.
        dismiss();
        if (mCallback != null)
        {
          mCallback.onSelectDefaultSender(mDefaultSender);
        }
      }
    });
    
    mCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        dismiss();
      }
    });

    // init listview

    // adapter
    m2MListAdapter = new MailSenderListAdapter(this.getContext(), senders);
    mSendersListView.setAdapter(m2MListAdapter);
    
    // item click event
    mSendersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Setting the text here fires afterTextChanged, which writes the same name back into the
        // newly chosen Contact.
        mDefaultSender = m2MListAdapter.getItem(position);
        mNickNameEditText.setText(mDefaultSender.name);
        mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
        // Rebinds all rows so the check mark moves to the new selection.
        m2MListAdapter.notifyDataSetChanged();
      }

    });
    
    final LinearLayout dialogWrap = (LinearLayout)this.findViewById(com.tenpay.R.id.container);
    
    /**
     *   监听 键盘 弹出事件(通过window高度变化来处理)
     */
    dialogWrap.getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {

          @Override
          public void onGlobalLayout() {
            
            // r.bottom becomes the lowest visible pixel of the window, and it rises when the
            // keyboard covers part of the screen.
            Rect r = new Rect();
            View rootView = dialogWrap.getRootView();
            rootView.getWindowVisibleDisplayFrame(r);
            
            int dst_height = Resources.getSystem().getDisplayMetrics().heightPixels;
            // Caps the dialog at the screen height minus a 50dp band at top and bottom; if
            // dip2px(50) returns 150 on a 1920px screen, max is 1920 - 300 = 1620.
            int max = dst_height - WwUtil.dip2px(50) * 2;
            
            if (!mHasGetOriginHeight) {
              mHasGetOriginHeight = true;
              mDialogOriginHeight = Math.min(dialogWrap.getMeasuredHeight(), max);
            }
            
            ViewGroup.LayoutParams dialogParams = dialogWrap.getLayoutParams();
            // Example with a 150px band: an origin height of 1000 and a keyboard leaving r.bottom
            // at 1100 give 1100 - 300 = 800 < 1000, so the dialog shrinks to 800; at r.bottom 1920
            // the test fails and the height goes back to 1000.
            if (mDialogOriginHeight > (r.bottom - WwUtil.dip2px(50) * 2)) {
              
              dialogParams.height = r.bottom - WwUtil.dip2px(50) * 2;
              
              // Weight 1 inside its LinearLayout parent lets the list's height follow the space
              // left once the dialog is shortened.
              LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT,
                  1.0f);
              
              params.setMargins(WwUtil.dip2px(2), 0, WwUtil.dip2px(2), 0);
              mSendersListView.setLayoutParams(params);
              
              // 保证EditText有焦点
              if (!mNickNameEditText.isFocused()) {
                // Keeps input in the nickname box while the keyboard is up, with the cursor at the
                // end.
                mNickNameEditText.requestFocus();
                mNickNameEditText.setSelection(mNickNameEditText.getText().toString().length());
              }
              
            } else {
              dialogParams.height = mDialogOriginHeight;
              // r.bottom equals the full screen height only when nothing covers the bottom; focus
              // then moves to the container so the EditText gives it up.
              if (dst_height == r.bottom) {
                mNickNameEditText.clearFocus();
                mNicknameContainer.requestFocus();
              }
            }
            dialogWrap.setLayoutParams(dialogParams);
          }
      
    });
  }

  /**
   * The callback is read at click time, so it must be set before the user taps OK.
   */
  public void setOnSelectDefaultSenderCallback(ISelectMailSenderDialogCallback cb)
  {
    mCallback = cb;
  }
}
