/*
 * Receives to-do additions, updates and deletions as byte arrays, plus a bare reload signal.
 */
package com.tencent.wework.wedoc.api;

public interface IToDoRecordsChangeObserver {

    void OnAddTodoRecords(byte[] pbTodoList);

    void OnUpdateTodoRecords(byte[] pbTodoList);

    void OnDeleteTodoRecords(byte[] pbTodoList);

    void OnReloadRecords();
}
