/*
 * Builds a document-share request from a message item plus group and room identifiers, and decodes
 * the reply into a DSShareRsp. The constructor fills a DSGroupInfo and a DSFileInfo, serializes a
 * PVMergeDSDownloadInfo into the file info's downloadInfo bytes, sets net type and route, and only
 * then hands the request to setReqData with 351. The open group id, room id and room key are
 * copied into public fields as they are written into the request.
 */
package com.tencent.wework.sharedoc.net;

import com.google.protobuf.nano.MessageNano;
import com.tencent.pb.common.network.NetSceneBase;
import com.tencent.pb.common.network.protocol.nano.ProtocolContacts;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.contact.model.AccountEngine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.nio.charset.StandardCharsets;

public class NetSceneShareDoc extends NetSceneBase {

    /**
     * Holds openGroupId, not groupId, with null turned into an empty string; it stays null when
     * the constructor returns early on a null message item.
     */
    public String       mGroupId     = null;
    public int       mRoomId      = 0;
    public long        mRoomKey     = 0;

    /**
     * groupId appears only in the debug log; every request field comes from the other parameters.
     */
    public NetSceneShareDoc(String groupId, String openGroupId, int roomId, long roomKey, int flags, long version, byte[] extData, MessageItem msgItem, String fileIdStr) {
        Log.d("MicroMsg.Voip", TAG2, "NetSceneShareDoc openGroupId: ", groupId, " roomId: ", roomId, " roomKey: ", roomKey, " roomId: ", roomId, " uuid: ", AccountEngine.getUuid(), " msgItem: ", msgItem);
        // Returning here leaves all three public fields at their defaults and sets no request
        // data.
        if (msgItem == null) {
            Log.w("NetSceneBase", "NetSceneShareDoc msgItem is null");
            return;
        }
        ProtocolContacts.DSShareReq req = new ProtocolContacts.DSShareReq();
        try {
            ProtocolContacts.DSGroupInfo groupInfo = new ProtocolContacts.DSGroupInfo();
            groupInfo.openGroupId = openGroupId == null ? "" : openGroupId;
            mGroupId = groupInfo.openGroupId;
            groupInfo.roomId = roomId;
            mRoomId = roomId;
            groupInfo.roomKey = roomKey;
            mRoomKey = roomKey;
            req.groupInfo = groupInfo;

            ProtocolContacts.DSFileInfo fileInfo = new ProtocolContacts.DSFileInfo();
            fileInfo.type = msgItem.getExtName();
            fileInfo.size = msgItem.getFileSize();
            String name = msgItem.getName();
            if (name != null) {
                fileInfo.name = name.getBytes(StandardCharsets.UTF_8);
            }
            // A non-empty MD5 gives digestType 2 and that MD5 as digest; a null MD5 gives 0 with
            // an empty array, and a zero-length MD5 gives 0 with that same empty array.
            if (msgItem.getMd5() != null && msgItem.getMd5().length > 0) {
                fileInfo.digestType = 2;
            } else {
                fileInfo.digestType = 0;
            }
            fileInfo.digest = msgItem.getMd5() == null ? new byte[0] : msgItem.getMd5();
            WwPvmerge.PVMergeDSDownloadInfo downloadInfo = new WwPvmerge.PVMergeDSDownloadInfo();
            // A null fileIdStr throws here, and the catch below then returns before setReqData is
            // reached.
            downloadInfo.fileId = fileIdStr.getBytes(StandardCharsets.UTF_8);
            downloadInfo.fileIdType = msgItem.getFileIdType();
            downloadInfo.aesKey = msgItem.getAuthInfo();
            // The download info travels as serialized bytes inside the file info rather than as a
            // nested message, so the receiver must parse it separately.
            fileInfo.downloadInfo = MessageNano.toByteArray(downloadInfo);
            req.fileInfo = fileInfo;

            // The version argument is sent as convertId.
            req.convertId = version;
            req.extData = extData;
            setUseNetType(3);
            setRouteId(flags);
        } catch (Exception e) {
            // Any failure while building is logged and the constructor returns with no request body.
            Log.w(TAG2, "NetSceneAckVoiceGroup constructor", e);
            return;
        }
        // This sits outside the try and is reached only when the request was built in full.
        setReqData(351, req);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Object data2Resp(int cmdId, byte[] data) {
        Log.d("MicroMsg.Voip", TAG2, "data2Resp");
        ProtocolContacts.DSShareRsp response = null;
        if (data != null) {
            try {
                response = ProtocolContacts.DSShareRsp.parseFrom(data);
            } catch (Exception e) {
                Log.w(TAG2, "data2Resp", e);
            }
        }
        return response;
    }

    @Override
    public String getCmdTag() {
        return "CsCmd.Cmd_CSDSShareReq";
    }
}
