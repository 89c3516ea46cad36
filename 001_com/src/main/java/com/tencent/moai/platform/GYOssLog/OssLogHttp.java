/*
 * Uploads one OssLog batch over HTTP using the identity and device fields from an OssLogBaseInfo.
 * OssLogHttpPost checks two gray switches first and then adds the log size and content to the base
 * parameters. It form-encodes the whole set as UTF-8, compresses it with ZipUtil and posts it
 * through a pooled HttpUtil. The call returns 0 when the server accepts the batch and a negative
 * code otherwise, and the base info is read again on every call, so later changes to it affect the
 * next upload.
 */
package com.tencent.moai.platform.GYOssLog;

import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.ZipUtil;
import com.tencent.weworklocal.common.network.HttpConnectionManager;
import com.tencent.weworklocal.common.network.HttpUtil;
import com.tencent.weworklocal.foundation.model.pb.GraySwtichKeys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/*
 * 上报日志到OSSLOG
 * 提供http接口，只要依赖此文件，调用OssLogHttpPost即可
 */
public class OssLogHttp {
    /**
     * The sid URL is chosen only when the base info holds a non-empty sid; otherwise the no-sid
     * URL is used.
     */
    private final String m_sSidUrl = "http://osslog.example/cgi-bin/oss_log?inputc=utf-8&outputc=utf-8&func=OssLog&outputf=json";
    private final String m_sNoSidUrl = "http://osslog.example/cgi-bin/oss_log?inputc=utf-8&outputc=utf-8&func=OssLogNSid&outputf=json";
    private static final String TAG = "OssLogHttp";

    private OssLogBaseInfo m_ossLogBaseInfo = null;

    /*
     * ossLogBaseInfo 是上传的必要信息，含义为：
     * m_iAppid          int 日志上报的产品
     * m_iAuthType       int 使用的鉴权类型(微信/QQ邮箱/微信公众号/微工作台)
     * m_sSid            String 用户会话类id信息(微信)
     * m_uvid            long 用户会话类id信息(邮箱，公众号，微工作台)
     * m_sAppVersion    String 日志上报产品的版本号
     * m_iPlatform        int 日志上报产品的平台
     * m_sOs            String 操作系统版本号
     * m_sDeviceId      String 机子唯一标识
     */
    public OssLogHttp(OssLogBaseInfo ossLogBaseInfo) {
        m_ossLogBaseInfo = ossLogBaseInfo;
    }

    /**
     * Requires a non-null m_ossLogBaseInfo, which OssLogHttpPost checks before calling. Most
     * fields are added even when their value is null; sid and device are added only when
     * non-empty, and imei whenever it is non-null.
     */
    private List<NameValuePair> getBaseParams() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("appid",
                Integer.toString(m_ossLogBaseInfo.getAppId())));
        nameValuePairs.add(new BasicNameValuePair("authtype",
                Integer.toString(m_ossLogBaseInfo.getAuthType())));

        String sValue = m_ossLogBaseInfo.getSid();
        if (sValue != null && sValue.length() > 0) {
            nameValuePairs.add(new BasicNameValuePair("sid", sValue));
        }
        nameValuePairs.add(new BasicNameValuePair("vid",
                Long.toString(m_ossLogBaseInfo.getVid())));
        nameValuePairs.add(new BasicNameValuePair("appversion", m_ossLogBaseInfo.getAppVersion()));
        nameValuePairs.add(new BasicNameValuePair("platform",
                Integer.toString(m_ossLogBaseInfo.getPlatform())));
        nameValuePairs.add(new BasicNameValuePair("os", m_ossLogBaseInfo.getOs()));
        nameValuePairs.add(new BasicNameValuePair("deviceid", m_ossLogBaseInfo.getDeviceId()));
        nameValuePairs.add(new BasicNameValuePair("channelid", m_ossLogBaseInfo.getChannelId()));
        nameValuePairs.add(new BasicNameValuePair("screenscale", m_ossLogBaseInfo.getScreenScale()));
        nameValuePairs.add(new BasicNameValuePair("screenresolution",
                m_ossLogBaseInfo.getScreenreSolution()));

        sValue = m_ossLogBaseInfo.getDeviceType();
        if (sValue != null && sValue.length() > 0) {
            nameValuePairs.add(new BasicNameValuePair("device", sValue));
        }

        sValue = m_ossLogBaseInfo.getImei();
        if (sValue != null) {
            nameValuePairs.add(new BasicNameValuePair("imei", sValue));
        }
        return nameValuePairs;

    }

    /*
     * 发送ossLog日志给服务端，应调用这个接口，注意不能在主线程调用，所有参数已经在之前设置，不必传递
     * logSize        日志大小（字节）
     * sLogContent    日志上报内容
     */
    public int OssLogHttpPost(int logSize, String sLogContent) {
        // When either switch is off, the method returns -1 without encoding or sending anything,
        // which is different from the -3001 returned for failed sends.
        if (!GraySwtichKeys.getExternalRequestMobileVal()
                || !GraySwtichKeys.getExceptionReportMobileVal()) {
            WwLog.w(TAG, "can not report", GraySwtichKeys.getExternalRequestMobileVal(),
                    GraySwtichKeys.getExceptionReportMobileVal());
            return -1;
        }

        // 拼接流量
        int sendLength = 0;
        int recvLength = 0;

        int iRet = -1;
        HttpUtil client = null;
        int resposeCode = -1;
        try {
            // Returning here still runs the finally block, but client is null at this point, so
            // nothing is released.
            if (m_ossLogBaseInfo == null)
                return -1;

            List<NameValuePair> nameValuePairs = getBaseParams();
            nameValuePairs.add(new BasicNameValuePair("logsize", Integer.toString(logSize)));
            nameValuePairs.add(new BasicNameValuePair("logcontent", sLogContent));

            String sUrl = m_sSidUrl;
            if (m_ossLogBaseInfo.getSid() == null || m_ossLogBaseInfo.getSid().length() == 0)
                sUrl = m_sNoSidUrl;

            // The bytes counted as sendLength are the encoded form before compression; the smaller
            // zipped array is what actually goes out.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            byte[] byContent = new byte[entity.getContent().available()];
            entity.getContent().read(byContent);
            byte[] ziped = ZipUtil.zipArray(byContent);
            // The HttpUtil is borrowed from the shared manager and handed back in the finally
            // block on every path, including exceptions; errors raised during release are ignored.
            client = HttpConnectionManager.getSinglgInstance().acquireHttpUtil(sUrl);
            client.openConnection();
            client.post(ziped, true);
            resposeCode = client.getResposeCode();
            byte[] response = client.getResponse();

            // 接着解析应答内容，看是否为合法的json数据
            sendLength = byContent.length;
            if (response != null) {
                recvLength = response.length;

                String ret_json = new String(response, StandardCharsets.UTF_8);
                // This is a plain substring test, not JSON parsing. A body such as {"errCode":0}
                // gives an index of 1 and counts as success.
                if (ret_json.indexOf("\"errCode\":0") > 0) {
                    iRet = 0;
                }
            }

            // HTTP 200 alone also counts as success, so a 200 response with a body like
            // {"errCode":5} still makes the method return 0.
            if (resposeCode == 200) {
                iRet = 0;
            }
            WwLog.d("NETFLOW", "entity.getContent().available sendlength: ", sendLength, ziped.length,
                    " recvlength: ", recvLength, iRet, resposeCode);
        } catch (Throwable e) {
            WwLog.w("NETFLOW", "Osslog: ", e);
        }finally{
            if(client != null){
                try{
                    HttpConnectionManager.getSinglgInstance().releaseHttpUtil(client);
                }catch (Throwable e){

                }
            }
        }

        // Once the switches pass and the base info is non-null, the caller sees only two results:
        // 0 for success and -3001 for any failure.
        if (iRet == 0) {
            return 0;
        }
        return -3001;
    }
}
