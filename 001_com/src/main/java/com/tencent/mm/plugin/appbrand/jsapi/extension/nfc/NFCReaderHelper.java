package com.tencent.mm.plugin.appbrand.jsapi.extension.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandService;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiCtrl;
import com.tencent.mm.plugin.appbrand.jsapi.AppBrandJsApiEvent;
import com.tencent.mm.plugin.appbrand.page.AppBrandPageView;
import com.tencent.wework.common.utils.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads NFC tags for one mini program while its page is in front, and hands what it read to the
 * page as qy__onNFCReadMessage: the tag "id" (hex), its "techs" and the NDEF "messages".
 */
public class NFCReaderHelper {
    private static final String TAG = "NFCReaderHelper";
    private static final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
            | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V;

    public static class OnNFCReadMessageEvent extends AppBrandJsApiEvent {
        public static final String NAME = "qy__onNFCReadMessage";
        public static final int CTRL_INDEX = AppBrandJsApiCtrl.genCtrlIndex(OnNFCReadMessageEvent.class);
    }

    private final AppBrandService service;
    @Nullable
    private NfcAdapter adapter;

    public NFCReaderHelper(AppBrandService service) {
        this.service = service;
    }

    public void onCreate() {
        adapter = NfcAdapter.getDefaultAdapter(service.getContext());
    }

    public void onResume() {
        Activity activity = service.getPageContext();
        if (adapter == null || activity == null) {
            return;
        }
        adapter.enableReaderMode(activity, new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                Ndef ndef = Ndef.get(tag);
                NdefMessage ndefMessage = ndef != null ? ndef.getCachedNdefMessage() : null;
                dispatchJsEventOnNFCReadMessage(describe(tag,
                        ndefMessage != null ? new Parcelable[]{ndefMessage} : null));
            }
        }, READER_FLAGS, null);
    }

    public void onPause() {
        Activity activity = service.getPageContext();
        if (adapter == null || activity == null) {
            return;
        }
        try {
            adapter.disableReaderMode(activity);
        } catch (RuntimeException e) {
            Log.w(TAG, "disableReaderMode failed", e);
        }
    }

    public boolean dispatchJsEventOnNFCReadMessage(Intent intent) {
        if (intent == null) {
            return false;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        return dispatchJsEventOnNFCReadMessage(describe(tag, messages));
    }

    public boolean dispatchJsEventOnNFCReadMessage(Map<String, Object> message) {
        AppBrandPageView pageView = service.getCurrentPageView();
        if (message == null || pageView == null) {
            return false;
        }
        new OnNFCReadMessageEvent().setContext(service, pageView.getComponentId()).setData(message).dispatch();
        return true;
    }

    private static Map<String, Object> describe(@Nullable Tag tag, @Nullable Parcelable[] ndefMessages) {
        Map<String, Object> message = new HashMap<>();
        if (tag != null) {
            message.put("id", toHex(tag.getId()));
            List<String> techs = new ArrayList<>();
            for (String tech : tag.getTechList()) {
                techs.add(tech);
            }
            message.put("techs", techs);
        }
        List<String> records = new ArrayList<>();
        if (ndefMessages != null) {
            for (Parcelable parcelable : ndefMessages) {
                if (parcelable instanceof NdefMessage) {
                    for (NdefRecord record : ((NdefMessage) parcelable).getRecords()) {
                        records.add(new String(record.getPayload(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        message.put("messages", records);
        return message;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
