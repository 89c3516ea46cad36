package com.tencent.wework.enterprisemgr.api;

/**
 * Told when the red envelope quota of the corp has been refreshed, handed to
 * updateRedEnvelopeCorpRemainOnce.
 */
public interface UpdateRemainSucCallback {
}
