/*
 * Drives a test screen for a native-backed crypto library. Buttons run one-to-one (P2P) and group
 * message encryption, encryption of files ("media") and group key generation on worker threads,
 * and a WebSocket bus client exchanges the results with a peer device. Worker threads do the
 * crypto and post UI changes back with runOnUiThread, while WebSocket callbacks reach the UI
 * through MainHandler, which parses a BusMessage JSON envelope and dispatches on its cmd. msgInput
 * is shared state: it holds the bus URI before connecting, then a peer user id once one arrives,
 * and is reset to a default URI when the connection closes. The files written by copyTestFiles
 * under the cache directory are the inputs of every media path, so they must exist before any
 * media test runs.
 */
package org.cyletra.islab.islabv13;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.cyletra.islab.islabv13.nativeInterface.Test;

import unnamed.CryptoMessage;
import unnamed.GroupCrypto;
import unnamed.GroupKeyGenerator;
import unnamed.HexUtils;
import unnamed.MediaKeyInfo;
import unnamed.P2PCrypto;
import unnamed.ThreadPoolManager;
import unnamed.UserInfo;
import unnamed.UserRegistry;

/**
 * One activity plays both sides of the bus exchange: the same build runs on each device, one
 * sending its user id and ciphertexts, the other decrypting them with ids taken from its own input
 * field.
 */
public class MainActivity extends AppCompatActivity {
    public native String stringFromJNI();


    // Handler message codes
    private static final int MSG_CLIENT_CONN_OPEN = 0x11000011;
    private static final int MSG_CLIENT_CONN_CLOSE = 0x11000022;
    private static final int MSG_CLIENT_CONN_ERROR = 0x11000033;
    private static final int MSG_BUS_MESSAGE = 0x22000011;
    private static final int MSG_SET_INPUT_TEXT = 0x33000011;

    // Commands carried inside a bus message
    private static final int MSG_BUS_TYPE_USER_ID = 0x11000011;
    /**
     * MSG_TYPE_CIPHER_MESSAGE reuses the value of MSG_BUS_MESSAGE, and MSG_BUS_TYPE_USER_ID reuses
     * that of MSG_CLIENT_CONN_OPEN. They do not clash, because handler codes are matched on
     * Message.what while these are matched on BusMessage.cmd in a nested switch.
     */
    private static final int MSG_TYPE_CIPHER_MESSAGE = 0x22000011;
    private static final int MSG_TYPE_P2P_MEDIA_KEY_INFO = 0x22000057;
    private static final int MSG_TYPE_GROUP_CIPHER_MESSAGE = 0x22000058;


    static {
        // Runs once when the class is initialized, before any instance exists, so the native
        // methods of this class and the JNI-backed calls below can bind; a missing library makes
        // class loading fail with UnsatisfiedLinkError.
        System.loadLibrary("ISlab-lib");
    }

    UserInfo userInfo;
    /**
     * prefs and the editor taken in onCreate both refer to the private "ISLab" preferences file;
     * the register, P2P test, media test and send-user-id paths all read the "userId" key from it.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    private View loading;
    private View registerButton;
    private View unregisterButton;

    EditText msgInput;
    BusClient busClient;
    /**
     * Built during field initialization, which happens when the system constructs the activity on
     * the main thread, so this Handler is bound to the main looper; every BusClient gets it, and
     * its callbacks are therefore delivered where views may be touched.
     */
    private final MainHandler handler = new MainHandler(this);



    /**
     * Stays null until onCreate; writeFile and every media path build their file paths from it, so
     * it must be set before copyTestFiles runs.
     */
    private File cacheDir = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Assigned before the permission branch below, because that branch may call copyTestFiles
        // at once, and writeFile resolves the ISLABLink directory against this field.
        cacheDir = getCacheDir();
        ThreadPoolManager.initThreadPool();

        final Button p2pTestBtn = (Button)findViewById(R.id.btnP2PTest);
        final Button groupTestBtn = (Button)findViewById(R.id.btnGrp);
        final Button mediaTestBtn = (Button)findViewById(R.id.btnMedia);


        final EditText etP2PMsg = (EditText)findViewById(R.id.etP2PMsg);
        final EditText etP2PCipher = (EditText)findViewById(R.id.etP2PCipher);
        final EditText etP2PDecryptMsg = (EditText)findViewById(R.id.etP2PDecryptMsg);
        final EditText etGrpMsg = (EditText)findViewById(R.id.etGrpMsg);
        final EditText etGrpCipher = (EditText)findViewById(R.id.etGrpCipher);
        final EditText etGrpDecryptMsg = (EditText)findViewById(R.id.etGrpDecryptMsg);



        msgInput = (EditText)findViewById(R.id.edt_msg);
        loading = findViewById(R.id.loadingMask);

        SharedPreferences sp = getSharedPreferences("ISLab", Context.MODE_PRIVATE);
        editor = sp.edit();

        // Same file as sp above; reads go through prefs and writes, if any, through editor.
        prefs = getSharedPreferences("ISLab",MODE_PRIVATE);

        // The decoded bytes are stored in the keyBytes field and later passed on to
        // runP2PMediaTest.
        keyBytes = Base64.decode("HsSCsPxw++JxmPh24BILqIGnf0Mtc8H76gSORKhiXOnEgQ07pNgM6YBPiOJbsjomj6+mtL3fQg6oQLzE9VQspQ==", Base64.DEFAULT);

        userInfo = new UserInfo("1234567","123","weixin");
        // Only WRITE_EXTERNAL_STORAGE is checked. When it is already granted the test files are
        // written right away; otherwise copyTestFiles is deferred to onRequestPermissionsResult
        // under request code 1.
        String[] permissions = { "android.permission.READ_EXTERNAL_STORAGE",  "android.permission.WRITE_EXTERNAL_STORAGE"};
        //验证是否许可权限
        if  (ActivityCompat.checkSelfPermission(this,"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            //申请权限
            ActivityCompat.requestPermissions(this,permissions, 1);
        }
        else
        {
            //有权限，直接获取
            copyTestFiles();
        }

        unregisterButton = findViewById(R.id.btnUnregist);
        registerButton = findViewById(R.id.btnRegist);
        // Registration runs off the main thread while the loading mask covers the screen. The
        // result toggles the two buttons, so after a success only unregister is enabled, and after
        // a failure only register stays enabled.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        final boolean registered = UserRegistry.register(getApplicationContext(), "YOUR_APP_ID", "ISLABLink");
                        if (registered) {
                            Log.i("userId",prefs.getString("userId", "userId不存在"));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                                unregisterButton.setEnabled(registered);
                                registerButton.setEnabled(!registered);
                            }
                        });
                    }
                }.start();
            }
        });

        // Mirrors the register flow: a successful unregister re-enables register and disables
        // unregister, and a failure leaves unregister enabled so it can be retried.
        unregisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                new Thread() {
                    @Override
                    public void run() {
                        final boolean unregister = UserRegistry.unregister();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                                unregisterButton.setEnabled(!unregister);
                                registerButton.setEnabled(unregister);
                            }
                        });

                    }
                }.start();
            }
        });

        p2pTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                // The text is read here on the UI thread before the worker starts, because
                // EditText must not be read from a background thread; the worker only sees this
                // captured copy.
                final String msg = etP2PMsg.getText().toString();

                new Thread() {
                    @Override
                    public void run() {
                        Log.e("devuser", "userId"+prefs.getString("userId",null));
                        String targetUserId = "8d7bc10c-301e-4444-88d0-42fc26632c10";
                        // getBytes and the later new String both use the platform default charset
                        // (UTF-8 on Android), so the text shown in etP2PDecryptMsg matches the
                        // input byte for byte after the round trip.
                        CryptoMessage mIn = new CryptoMessage(2, msg.getBytes());
                        CryptoMessage mOut = P2PCrypto.encryptMessage(mIn, targetUserId);

                        String tmpMsg = Base64.encodeToString(mOut.getData(), Base64.NO_WRAP);
                        // Decrypts the ciphertext just produced, with the same target id, so the
                        // screen shows a local encrypt/decrypt round trip; nothing is sent over
                        // the bus on this path.
                        CryptoMessage msgPlain = P2PCrypto.decryptMessage(mOut, targetUserId);
                        Log.e("P2PTest", "cipher："+tmpMsg);

                        final String cipher = tmpMsg;
                        final String plain = new String(msgPlain.getData());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);
                                etP2PCipher.setText(cipher);
                                etP2PDecryptMsg.setText(plain);
                            }
                        });

                    }
                }.start();
            }
        });
        // Encrypts the text for a fixed group id and, on success, sends the whole CryptoMessage as
        // JSON inside a MSG_TYPE_GROUP_CIPHER_MESSAGE envelope; the receiving MainHandler decrypts
        // with the same group id.
        groupTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                final String msg = etGrpMsg.getText().toString();



                new Thread() {
                    @Override
                    public void run() {
                        String groupId = "215d594b594c4dc99c4f8227c938a638";
                        CryptoMessage mIn = new CryptoMessage(2, msg.getBytes());
                        CryptoMessage mOut = GroupCrypto.encrypt(mIn, groupId);

                        // Encryption reports success as status 0, while the decrypt calls in this
                        // class treat status 1 as success, so each check must keep its own value.
                        if (mOut.getStatus() == 0)
                        {
                            final String cipherMsg = new Gson().toJson(mOut);

                            Log.d("cipherMessage", cipherMsg);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.setVisibility(View.GONE);
                                    // If the bus is not connected the ciphertext is only logged
                                    // and not sent, and no message tells the user.
                                    if(busClient != null && busClient.isOpen()) {
                                        BusMessage busMessage = new BusMessage(MSG_TYPE_GROUP_CIPHER_MESSAGE, cipherMsg);
                                        busClient.send(new Gson().toJson(busMessage));
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading.setVisibility(View.GONE);
                                    Toast.makeText(MainActivity.this, "Group加密失败！！", Toast.LENGTH_SHORT).show();
                                    Log.e("cipherMessage", "Group加密失败，status="+mOut.getStatus());
                                }
                            });
                        }


                    }
                }.start();


            }
        });

        mediaTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.setVisibility(View.VISIBLE);
                String imageUrl = msgInput.getText().toString().trim();
                // receiverId is this device's own stored userId, so the media test below encrypts
                // and decrypts for the same user entirely on this device.
                final String receiverId = prefs.getString("userId",null);
                new Thread(){
                    @Override
                    public void run() {
                        runP2PMediaTest(prefs,editor,keyBytes,receiverId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.setVisibility(View.GONE);

                            }
                        });


                    }
                }.start();
            }
        });

        touchSeedBytes();

        String test_msg = "native";

        // Called synchronously on the main thread during onCreate; its result is only logged.
        String x = Test.test(test_msg);

        Log.d("NativeTest", x);
    }

    private void touchSeedBytes() {
        "1234567890abcdef".getBytes();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the requestPermissions call in onCreate. grantResults[0] corresponds to
        // the first requested entry, READ_EXTERNAL_STORAGE. An empty array, as when the request is
        // cancelled, falls through to the denial toast.
        if (requestCode == 1) {

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                // 获取到权限，继续操作
                copyTestFiles();

            } else
            {
                Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes three zero-filled files, each a little over 8 MB, whose sizes differ by one byte from
     * each other. They are rewritten on every onCreate or grant, and the arrays are allocated on
     * the calling thread, which is the main thread in both call sites.
     */
    private void copyTestFiles() {
        byte[] data1 = new byte[8454143];
        byte[] data2 = new byte[8454144];
        byte[] data3 = new byte[8454145];

        writeFile("P2Ptest1.txt",data1);
        writeFile("P2Ptest2.txt",data2);
        writeFile("P2Ptest3.txt",data3);
    }

    byte[] keyBytes;

    /**
     * JSON envelope for the bus. Gson maps the private fields by name, so the peer must use "cmd"
     * and "payload". For cipher commands the payload is itself a JSON-encoded CryptoMessage, so it
     * is decoded twice on receipt.
     */
    public static class BusMessage{
        private int cmd;
        private String payload;

        public BusMessage(int cmd, String payload) {
            this.cmd = cmd;
            this.payload = payload;
        }

        public int getCmd() {
            return cmd;
        }

        public String getPayload() {
            return payload;
        }
    }

    /**
     * Turns WebSocket callbacks, which the library runs on its own thread, into Handler messages,
     * so no UI is touched here.
     */
    public static class BusClient extends WebSocketClient {

        private Handler mHandler;

        /**
         * Must be called before connect(), as onClickConn does; any event raised while mHandler is
         * null is dropped by post.
         */
        public void setHandler(Handler handler) {
            this.mHandler = handler;
        }

        public BusClient(URI serverUri) {
            super(serverUri, new Draft_6455());
        }

        @Override
        public void onOpen(org.java_websocket.handshake.ServerHandshake handshake) {
            post(MSG_CLIENT_CONN_OPEN, null);
        }

        @Override
        public void onMessage(String message) {
            post(MSG_BUS_MESSAGE, message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            post(MSG_CLIENT_CONN_CLOSE, reason);
        }

        @Override
        public void onError(Exception ex) {
            // The exception object itself travels as Message.obj; MainHandler only logs the event
            // code and does not read it.
            post(MSG_CLIENT_CONN_ERROR, ex);
        }

        /**
         * obtainMessage ties the Message to mHandler, so sendToTarget queues it on that handler's
         * looper.
         */
        private void post(int what, Object obj) {
            if (mHandler != null) {
                mHandler.obtainMessage(what, obj).sendToTarget();
            }
        }
    }

    /**
     * Encrypts the three cache files into sibling ".enc" files for userId, then decrypts those
     * back using the key data that encryptMedia left on the same MediaKeyInfo. For a cacheDir of
     * /x/cache the first pair is /x/cache/ISLABLink/P2Ptest1.txt and
     * /x/cache/ISLABLink/P2Ptest1.txt.enc.
     */
    private void runP2PMediaTest(final SharedPreferences prefs, final SharedPreferences.Editor editor, final byte[] keyBytes, final String userId) {

        try {
            List<String> plaintextList = new ArrayList<>();
            List<String> ciphertextList = new ArrayList<>();

            String plaintextPath1 = cacheDir + "/ISLABLink/P2Ptest1.txt";
            String plaintextPath2 = cacheDir + "/ISLABLink/P2Ptest2.txt";
            String plaintextPath3 = cacheDir + "/ISLABLink/P2Ptest3.txt";

            plaintextList.add(plaintextPath1);
            plaintextList.add(plaintextPath2);
            plaintextList.add(plaintextPath3);

            ciphertextList.add(plaintextPath1+".enc");
            ciphertextList.add(plaintextPath2+".enc");
            ciphertextList.add(plaintextPath3+".enc");
            String testUserId = userId;

            // keyInfo starts as null here; the decrypt step below reads keyInfo.keyInfo from this
            // same object after encryptMedia returns.
            MediaKeyInfo keyInfo = new MediaKeyInfo(plaintextList, ciphertextList, null, 2);
            int result = P2PCrypto.encryptMedia(keyInfo, testUserId);
            if(result == 0) {

                // The lists are swapped, so decryption reads the ".enc" files and targets the
                // original plaintext paths.
                MediaKeyInfo keyInfoTest = new MediaKeyInfo(ciphertextList, plaintextList, keyInfo.keyInfo, 0);

                int status = P2PCrypto.decryptMedia(keyInfoTest, testUserId);

                // Decryption success is status 1, unlike the 0 that encryptMedia returns on
                // success.
                if (status == 1) {
                    Log.d("devuser:", "P2P media message 加密,解密 成功");
                } else {
                    Log.d("devuser:", "P2P media message 加密成功, 解密失败");
                }

            }else {
                Log.e("devuser:", "P2P media message加密失败!");
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Uses mkdir rather than mkdirs, so only the single ISLABLink level is created under cacheDir.
     * createResult stays true when the directory already exists. If creation fails the file is
     * skipped with only a log line, and write errors are printed and swallowed.
     */
    private void writeFile( String filename, byte[] data)
    {
        try
        {
            File dir = new File(cacheDir, "ISLABLink");
            boolean createResult = true;

            if (!dir.exists())
            {
                createResult = dir.mkdir();

                Log.i("createDir", "创建目录" + "ISLABLink" + (createResult ? "成功" : "失败"));

            }

            if(createResult)
            {

                File file = new File(dir, filename);
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();

                Log.i(this.getClass().getSimpleName(), "数据保存到: " + dir.getPath() + "/" + filename);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends this device's stored userId as MSG_BUS_TYPE_USER_ID. The peer's MainHandler puts it
     * into its msgInput, where its later P2P sends and decrypts read it as the target id. If
     * nothing is stored, the default text is sent as is.
     */
    public void onClickSendUserId(View view) {

        String userId = prefs.getString("userId", "userId不存在");

        if(busClient != null && busClient.isOpen()) {
            BusMessage busMessage = new BusMessage(MSG_BUS_TYPE_USER_ID, userId);
            busClient.send(new Gson().toJson(busMessage));
        }
    }

    /**
     * Encrypts the three cache files for the peer id typed in or received in msgInput. Only the
     * resulting key data crosses the bus. The receiver decrypts ".enc" files at the same paths
     * under its own cache directory, so they must already be there on that device.
     */
    public void onClickP2PMedia(View view) {
        loading.setVisibility(View.VISIBLE);
        String imageUrl = msgInput.getText().toString().trim();

        final String receiverId = imageUrl;
        new Thread(){
            @Override
            public void run() {

                try {
                    List<String> plaintextList = new ArrayList<>();
                    List<String> ciphertextList = new ArrayList<>();

                    String plaintextPath1 = cacheDir + "/ISLABLink/P2Ptest1.txt";
                    String plaintextPath2 = cacheDir + "/ISLABLink/P2Ptest2.txt";
                    String plaintextPath3 = cacheDir + "/ISLABLink/P2Ptest3.txt";

                    plaintextList.add(plaintextPath1);
                    plaintextList.add(plaintextPath2);
                    plaintextList.add(plaintextPath3);

                    ciphertextList.add(plaintextPath1+".enc");
                    ciphertextList.add(plaintextPath2+".enc");
                    ciphertextList.add(plaintextPath3+".enc");

                    final MediaKeyInfo keyInfo = new MediaKeyInfo(plaintextList,ciphertextList,null, 2);

                    final int result = P2PCrypto.encryptMedia(keyInfo,receiverId);
                    if(result == 0)
                    {

                        // The encrypt result, which is 0 on this branch, rides in the
                        // CryptoMessage status, and the receiver passes it on as the MediaKeyInfo
                        // status for decryption.
                        CryptoMessage peerKS = new CryptoMessage(result,keyInfo.keyInfo);
                        String msgPeerKS = new Gson().toJson(peerKS);
                        Log.d("p2pMediaKeyInfo", msgPeerKS);
                        // Unlike the other senders, this send is made directly from the worker
                        // thread rather than through runOnUiThread.
                        if(busClient != null && busClient.isOpen()) {
                            BusMessage busMessage = new BusMessage(MSG_TYPE_P2P_MEDIA_KEY_INFO, msgPeerKS);
                            busClient.send(new Gson().toJson(busMessage));
                        }
                    } else
                    {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "mediaMessage加密失败！！", Toast.LENGTH_SHORT).show();
                                Log.e("p2pMediaKeyInfo", "p2pMediaKeyInfo加密失败，status="+keyInfo.status);
                            }
                        });

                    }


                }catch (Exception e){
                    e.printStackTrace();
                }

                // Placed after the try/catch, so the loading mask is cleared on success, on
                // encryption failure and after an exception alike.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);

                    }
                });

            }
        }.start();

    }

    /**
     * Generates a group key ten times for each of two fixed inputs and logs every input and output
     * as hex, so identical inputs can be compared line by line for matching outputs. The first
     * group id is the 32 ASCII bytes of a 32-character string; the second set uses a 32-byte
     * literal and a 3-byte group id.
     */
    public void onTestGroupKeyC(View view){
        new Thread() {
            @Override
            public void run() {
                StringBuilder sb1 = new StringBuilder();
                sb1.append("========================= 参数1 ===========================\n");

                for(int i=0; i<10; i++) {
                    byte[] params =  Base64.decode("uKd8cUGa/rssFcz1u2BkzVKARztrACZ2CKYNkNG0Tqk=", Base64.NO_WRAP);
                    byte[] groupId = "215d594b594c4dc99c4f8227c938a638".getBytes();
                    byte[] groupKey = GroupKeyGenerator.generateGroupKey(params, groupId);
                    sb1.append("params:").append(HexUtils.bytesToHex(params)).append("\n");
                    sb1.append("groupId:").append(HexUtils.bytesToHex(groupId)).append("\n");
                    sb1.append("=== groupKey:").append(HexUtils.bytesToHex(groupKey)).append("\n");
                }
                sb1.append("========================= 参数1 ===========================\n");
                Log.d("GroupKey", sb1.toString());

                StringBuilder sb2 = new StringBuilder();
                sb2.append("========================= 参数2 ===========================\n");
                for(int i=0; i<10; i++) {
                    byte[] params =  new byte[]{6,5,4,3,2,1,1,2,3,4,5,6,1,2,3,4,5,6,7,8,9,0,1,2,3,4,5,6,7,8,9,0};
                    byte[] groupId = new byte[]{1,1,1};
                    byte[] groupKey = GroupKeyGenerator.generateGroupKey(params, groupId);
                    sb2.append("params:").append(HexUtils.bytesToHex(params)).append("\n");
                    sb2.append("groupId:").append(HexUtils.bytesToHex(groupId)).append("\n");
                    sb2.append("=== groupKey:").append(HexUtils.bytesToHex(groupKey)).append("\n");
                }
                sb2.append("========================= 参数2 ===========================\n");
                Log.d("GroupKey", sb2.toString());

            }
        }.start();
    }

    /**
     * Encrypts the fixed text "abc123" for the id in msgInput and, on status 0, sends it as
     * MSG_TYPE_CIPHER_MESSAGE. The peer decrypts with the id in its own msgInput, which must be
     * this sender's id, received earlier through MSG_BUS_TYPE_USER_ID.
     */
    public void onClickSend(View view) {

        // Read on the UI thread before the worker starts; despite the variable name, this value is
        // used as the receiver's user id.
        final String imageUrl = msgInput.getText().toString().trim();
        final String receiverId = imageUrl;
        loading.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                byte[] message = "abc123".getBytes();

                CryptoMessage mIn = new CryptoMessage(2, message);
                CryptoMessage mOut = P2PCrypto.encryptMessage(mIn, receiverId);
                if (mOut.getStatus() == 0)
                {
                    final String cipherMsg = new Gson().toJson(mOut);

                    Log.d("cipherMessage", cipherMsg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            if(busClient != null && busClient.isOpen()) {
                                BusMessage busMessage = new BusMessage(MSG_TYPE_CIPHER_MESSAGE, cipherMsg);
                                busClient.send(new Gson().toJson(busMessage));
                            }
                        }
                    });
                } else
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loading.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this, "P2P加密失败！！", Toast.LENGTH_SHORT).show();
                            Log.e("cipherMessage", "P2P加密失败，status="+mOut.getStatus());
                        }
                    });

                }
            }
        }.start();

    }

    /**
     * Static, and holding the activity only weakly, so queued bus messages do not keep a destroyed
     * activity in memory; once the reference is cleared, incoming messages are ignored.
     */
    public static class MainHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case MSG_CLIENT_CONN_ERROR:
                    Log.d("BUS", "MSG_CLIENT_CONN_ERROR\n");
                    break;

                case MSG_CLIENT_CONN_OPEN:
                    Log.d("BUS", "MSG_CLIENT_CONN_OPEN\n");
                    break;

                case MSG_CLIENT_CONN_CLOSE:
                    Log.d("BUS", "MSG_CLIENT_CONN_CLOSE\n");
                    // Clearing connecting lets onClickConn start a new connection, and putting the
                    // default URI back into msgInput replaces any peer id it held.
                    activity.connecting = false;
                    activity.msgInput.setText("ws://192.168.23.1:8099/");
                    break;

                case MSG_BUS_MESSAGE:
                    Log.d("BUS", "MSG_BUS_MESSAGE\n");
                    Log.d("BUS", msg.obj + "\n");
                    // msg.obj carries the raw text frame. Any cmd not listed below falls out of
                    // the nested switch and is ignored.
                    BusMessage busMsg =  new Gson().fromJson(msg.obj.toString(), BusMessage.class);
                    switch (busMsg.getCmd()) {
                        case MSG_BUS_TYPE_USER_ID:
                            // Stores the peer's user id in msgInput, which the cipher and media
                            // cases below and onClickSend read as the target id.
                            activity.msgInput.setText(busMsg.getPayload());
                            break;

                        case MSG_TYPE_CIPHER_MESSAGE:
                            // Read on the main thread before the worker starts, because views must
                            // not be read from a background thread. It must hold the sender's user
                            // id for decryption to succeed.
                            final String targetUserId = activity.msgInput.getText().toString().trim();
                            Log.d("BUS", "targetUserId>>" + targetUserId);
                            // The payload is a CryptoMessage JSON string produced by the sender's
                            // onClickSend.
                            final CryptoMessage p2pMsg = new Gson().fromJson(busMsg.getPayload(), CryptoMessage.class);
                            activity.loading.setVisibility(View.VISIBLE);

                            new Thread() {
                                @Override
                                public void run() {
                                    CryptoMessage plainMsg = P2PCrypto.decryptMessage(p2pMsg, targetUserId);
                                    // A decrypted message is only logged; the UI just clears the
                                    // loading mask.
                                    if (plainMsg.getStatus() == 1) {

                                        Log.d("BUS", "解密的msg:>>" + new Gson().toJson(plainMsg));
                                        Log.d("BUS", "rawData:>>" + new String(plainMsg.getData()));
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.loading.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.loading.setVisibility(View.GONE);
                                                Log.e("BUS", "解密失败！！！");
                                                Toast.makeText(activity, "解密失败！！！", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }
                            }.start();
                            break;

                        case MSG_TYPE_GROUP_CIPHER_MESSAGE:
                            final CryptoMessage groupMsg = new Gson().fromJson(busMsg.getPayload(), CryptoMessage.class);
                            activity.loading.setVisibility(View.VISIBLE);

                            new Thread() {
                                @Override
                                public void run() {
                                    // Must equal the group id used by the sender's group test, or
                                    // decryption reports a status other than 1.
                                    String groupId = "215d594b594c4dc99c4f8227c938a638";
                                    CryptoMessage plainMsg = GroupCrypto.decrypt(groupMsg, groupId);
                                    if (plainMsg.getStatus() == 1) {
                                        Log.d("group", "group 解密成功");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.loading.setVisibility(View.GONE);
                                            }
                                        });
                                    } else {
                                        Log.e("group", "group 解密失败");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.loading.setVisibility(View.GONE);
                                                Log.e("BUS", "group 解密失败！！！");
                                                Toast.makeText(activity, "group 解密失败！！！", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    }
                                }
                            }.start();
                            break;
                        case MSG_TYPE_P2P_MEDIA_KEY_INFO:

                            final String peerUserId = activity.msgInput.getText().toString().trim();
                            Log.d("BUS", "targetUserId>>" + peerUserId);
                            final CryptoMessage p2pMediaMsg = new Gson().fromJson(busMsg.getPayload(), CryptoMessage.class);

                            activity.loading.setVisibility(View.VISIBLE);

                            new Thread(){
                                @Override
                                public void run() {
                                    try {
                                        List<String> plaintextList = new ArrayList<>();
                                        List<String> ciphertextList = new ArrayList<>();

                                        String plaintextPath1 = activity.cacheDir + "/ISLABLink/P2Ptest1.txt";
                                        String plaintextPath2 = activity.cacheDir + "/ISLABLink/P2Ptest2.txt";
                                        String plaintextPath3 = activity.cacheDir + "/ISLABLink/P2Ptest3.txt";

                                        plaintextList.add(plaintextPath1);
                                        plaintextList.add(plaintextPath2);
                                        plaintextList.add(plaintextPath3);

                                        ciphertextList.add(plaintextPath1 + ".enc");
                                        ciphertextList.add(plaintextPath2 + ".enc");
                                        ciphertextList.add(plaintextPath3 + ".enc");

                                        // Uses the ciphertext paths as input and the plaintext
                                        // paths as output, together with the key data and status
                                        // carried in the received message. The sender's
                                        // onClickP2PMedia sets that status to the encrypt result,
                                        // 0.
                                        MediaKeyInfo keyInfoTest = new MediaKeyInfo(ciphertextList, plaintextList, p2pMediaMsg.getData(), p2pMediaMsg.getStatus());

                                        int status = P2PCrypto.decryptMedia(keyInfoTest, peerUserId);

                                        if (status == 1) {
                                            Log.d("devuser:", "P2P media message 加密,解密 成功");
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.loading.setVisibility(View.GONE);
                                                }
                                            });
                                        } else {
                                            Log.d("devuser:", "P2P media message 加密成功, 解密失败");
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.loading.setVisibility(View.GONE);
                                                    Toast.makeText(activity, "P2P media解密失败！！！",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                        Log.d("devuser:", "P2P media message 加密成功, 解密失败");
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.loading.setVisibility(View.GONE);
                                                Toast.makeText(activity, "P2P media解密失败！！！",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }




                                }
                            }.start();
                            break;
                    }

                    break;

                // Lets any thread change msgInput safely by posting this code with the new text as
                // obj.
                case MSG_SET_INPUT_TEXT:
                    activity.msgInput.setText(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * Guards onClickConn against starting a second connection. It stays true while connected and
     * after error events; only a close event or a malformed URI clears it.
     */
    private volatile boolean connecting = false;

    /**
     * Takes the bus URI from msgInput. connect() returns immediately while the client opens the
     * socket on its own thread, and the outcome arrives later through onOpen, onError or onClose.
     */
    public void onClickConn(View view) {
        if (connecting) {
            return;
        }

        connecting = true;

        String uri = msgInput.getText().toString().trim();
        Log.d("BUS", "连接uri:" + uri);
        try {
            URI wsUri = new URI(uri);
            busClient = new BusClient(wsUri);
            // The handler is set before connect() so that no early event is lost by post's null
            // check.
            busClient.setHandler(handler);
            busClient.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            connecting = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the socket so the client stops posting events; anything already queued is ignored
        // by MainHandler once the activity has been collected.
        if (busClient != null) {
            busClient.close();
        }
        super.onDestroy();
    }
}
