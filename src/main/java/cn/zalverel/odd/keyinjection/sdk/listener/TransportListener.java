/*
 * Callbacks that receive a text message at each transport stage, on success or on error, plus a
 * call to hide a dialog.
 */
package cn.zalverel.odd.keyinjection.sdk.listener;

public interface TransportListener {
    void onStart(String msg);
    void onConnect(String msg);
    void onSend(String msg);
    void onReceive(String msg);
    void onWriting(String msg);
    void onSuccess(String msg);
    void onError(String msg);
    void hideDialog();
}
