/*
 * Hosts the mail settings fragment in a single container. start puts a conversation id into the
 * intent, and onCreate passes all of the intent's extras to the fragment as its arguments.
 * onActivityResult passes results on to the top fragment.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;

public class MailSettinsActivity extends SuperActivity
{
  
  public static void start(Context context, long conversationId)
  {
    // A null context makes start do nothing.
    if (context == null) {
      return;
    }
    Intent intent = new Intent(context, MailSettinsActivity.class);
    intent.putExtra("extra_key_conversation_id", conversationId);
    context.startActivity(intent);
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container);
    
    MailSettinsFragment mailSettingsFragmentPage = new MailSettinsFragment();
    mailSettingsFragmentPage.setFragmentContainer(R.layout.fragment_container);
    // The fragment receives the whole extras bundle, including extra_key_conversation_id.
    mailSettingsFragmentPage.setArguments(getIntent().getExtras());
    addFragment(mailSettingsFragmentPage, R.id.fragment_container);
  }
  
  public boolean isOrientationUser()
  {
    return true;
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any Throwable from the top fragment's handler is caught and dropped, so it cannot propagate
    // out of this activity.
    try {
      getTopFragment().onActivityResult(requestCode, resultCode, data);
    } catch (Throwable tr) {
    }
  }
}
