/*
 * Answers SSDP discovery searches from this device with stored DLNA or gcast responses, which live
 * in static fields filled through the setters. onStartJob starts nothing until both responses are
 * non-empty. It then copies the DLNA response's LOCATION value to the clipboard and posts
 * mDiscoveryRunnable onto a new HandlerThread. The runnable joins the SSDP multicast group and
 * loops, receiving packets until mIsStop is set. onStopJob and onDestroy set that flag, and
 * onDestroy also closes both sockets and quits the thread.
 */
package com.tencent.tcd.sender.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.tcd.util.Logger;
import com.tencent.tcd.util.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class TCDSSDPDiscoveryJobService extends JobService {

    private static final String GCAST_SEARCH_TARGET_VALUE = "urn:dial-multiscreen-org:service:dial:1";
    private static final String KEY_ST = "ST";

    private static String mDLNARsp;
    private static String mGCastRsp;

    /**
     * Checked once per received packet, so setting it stops the loop only after the next receive
     * returns or throws.
     */
    private boolean mIsStop = false;
    private MulticastSocket mMultiCastSocket = null;
    private DatagramSocket mDiscoveryRspSocket = null;
    private Handler mSSDPHandler = null;
    private HandlerThread mSSDPServiceThread = null;
    private static final String TAG = "TCDSSDPDiscoveryJobService";
    private Runnable mDiscoveryRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.getDefault().log("start ssdp discovery service.");
            mIsStop = false;
            String localIp = NetworkUtil.getLocalIpAddress();
            try {
                InetSocketAddress inetSocketAddress = new InetSocketAddress("239.255.255.250", 1900);
                mMultiCastSocket = new MulticastSocket(1900);
                mMultiCastSocket.setLoopbackMode(true);
                mMultiCastSocket.joinGroup(inetSocketAddress, NetworkUtil.getNetworkInterface());
                byte[] buffer = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mDiscoveryRspSocket = new DatagramSocket();
                while (!mIsStop) {
                    mMultiCastSocket.receive(packet);
                    String msg = new String(packet.getData(), 0, packet.getLength());
                    if (msg.contains("discover_cast"))
                        continue;

                    //只响应本机自己发的m-search消息
                    try {
                    // Any exception while building or sending one reply is logged by the inner
                    // catch, and the loop keeps receiving.
                    if (localIp.equals(packet.getAddress().getHostAddress())) {
                        byte[] retBytes;
                        // checkContainGcastST picks the branch from the ST header; any other
                        // search, including one with no ST header, gets the DLNA response.
                        if (checkContainGcastST(msg, KEY_ST)) {
                            //返回google cast的响应
                            retBytes = mGCastRsp.getBytes(StandardCharsets.UTF_8);
                        } else {
                            // Example: for "ST: urn:schemas-upnp-org:device:MediaRenderer:1", each
                            // "upnp:rootdevice" in the DLNA response is replaced by that target,
                            // so the reply echoes the requested type. An empty or rootdevice
                            // target sends the stored response unchanged.
                            String searchTarget = getSTValue(msg);
                            String realRsp = mDLNARsp;
                            if (!"".equals(searchTarget)) {
                                if (!"upnp:rootdevice".equals(searchTarget)) {
                                    realRsp = mDLNARsp.replace("upnp:rootdevice",
                                            searchTarget);
                                }
                            }

                            retBytes = realRsp.getBytes(StandardCharsets.UTF_8);
                        }

                        if (retBytes != null) {
                            DatagramPacket send = new DatagramPacket(retBytes, retBytes.length,
                                    packet.getAddress(), packet.getPort());
                            mDiscoveryRspSocket.send(send);
                        }
                    }
                    } catch (Exception e) {
                        Logger.withTag(TAG).log("Exception:" + e.toString(), new Object[0]);
                    }
                }
            } catch (Exception exception) {
                // Reached on a socket or group-join failure, or when a blocked receive throws
                // after onDestroy closes the socket, and this ends the runnable.
                if (mMultiCastSocket != null) {
                    mMultiCastSocket.close();
                }
                if (mDiscoveryRspSocket != null) {
                    mDiscoveryRspSocket.close();
                }

                Logger.withTag(TAG).log("Exception:" + exception.toString(), new Object[0]);
                exception.printStackTrace();
            }
        }
    };

    /**
     * Skips the request line, then looks at the first header whose name equals key ignoring case.
     * It returns whether that header's value contains the DIAL target, or false when no such
     * header exists.
     */
    private boolean checkContainGcastST(String discoveryMsg, String key) {
        Scanner scanner = new Scanner(discoveryMsg);
        scanner.nextLine();
        while (scanner.hasNextLine()) {
            final String currentLine = scanner.nextLine();
            int pos = currentLine.indexOf(':');
            if (pos != -1) {
                String name = currentLine.substring(0, pos).trim();
                if (key.equalsIgnoreCase(name)) {
                    String value = currentLine.substring(pos + 1).trim();
                    return value.contains(GCAST_SEARCH_TARGET_VALUE);
                }
            }
        }
        return false;
    }

    public static String getDLNARsp() {
        return mDLNARsp;
    }

    public static String getGCastRsp() {
        return mGCastRsp;
    }

    /**
     * Unlike checkContainGcastST, this matches only lines that begin with exactly "ST:",
     * case-sensitive, and returns the trimmed value, or "" when no such line exists.
     */
    private String getSTValue(String discoveryMsg) {
        Scanner scanner = new Scanner(discoveryMsg);
        scanner.nextLine();

        while (scanner.hasNextLine()) {
            final String currentLine = scanner.nextLine();
            if (currentLine.startsWith("ST:")) {
                final int index = currentLine.indexOf("ST:");
                if (index != -1) {
                    return currentLine.substring(index + "ST:".length()).trim();
                }
            }
        }
        return "";
    }

    public static void setDLNARsp(String mDLNARsp) {
        TCDSSDPDiscoveryJobService.mDLNARsp = mDLNARsp;
    }

    public static void setGCastRsp(String mGCastRsp) {
        TCDSSDPDiscoveryJobService.mGCastRsp = mGCastRsp;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.getDefault().log("stop ssdp discovery service.");
        // Closing the sockets makes a blocked receive throw, which ends the loop; removeCallbacks
        // matters only if the runnable has not started yet.
        mIsStop = true;
        if (mMultiCastSocket != null) {
            mMultiCastSocket.close();
        }
        if (mDiscoveryRspSocket != null) {
            mDiscoveryRspSocket.close();
        }
        if (mSSDPHandler != null) {
            mSSDPHandler.removeCallbacks(mDiscoveryRunnable);
        }
        if (mSSDPServiceThread != null) {
            mSSDPServiceThread.quit();
        }

        mMultiCastSocket = null;
        mDiscoveryRspSocket = null;
        mSSDPServiceThread = null;
        mSSDPHandler = null;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.getDefault().log("dlnaRsp is " + mDLNARsp + "\n" + "googleCastRsp is " + mGCastRsp);

        // Returning false tells the scheduler that no work is running for this job.
        if (TextUtils.isEmpty(mDLNARsp) || TextUtils.isEmpty(mGCastRsp)) {
            return false;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the text after "LOCATION:" up to the next CRLF. If "LOCATION:" is absent, indexOf
        // gives -1, so startIndex is -1 + 9 = 8 and the copied text starts at offset 8.
        int startIndex = mDLNARsp.indexOf("LOCATION:") + "LOCATION:".length();
        cmb.setPrimaryClip(ClipData.newPlainText("Label", mDLNARsp.substring(startIndex, mDLNARsp.indexOf("\r\n", startIndex))));


        // Each start makes a fresh thread named ssdp_service; returning true keeps the job open
        // while the loop runs there.
        mSSDPServiceThread = new HandlerThread("ssdp_service");
        mSSDPServiceThread.start();
        mSSDPHandler = new Handler(mSSDPServiceThread.getLooper());
        mSSDPHandler.post(mDiscoveryRunnable);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Only sets the flag, so the loop ends after its next receive; returning false asks the
        // scheduler not to reschedule the job.
        mIsStop = true;
        return false;
    }
}
