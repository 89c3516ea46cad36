package com.tencent.pb.common.network;

public interface INetTaskListener {
    /**
     * @param cmd    the command tag the task was sent with
     * @param taskId the id returned when the task was sent
     */
    void onRespData(String cmd, int taskId, int errCode, byte[] data);
}
