/*
 * Event carrying whether a network connection is available.
 */
package com.elnezo.update;

/**
 * 网络连接变化，通过EventBus发送
 */
public class NetworkConnEvent {
    public boolean isConnected;

    public NetworkConnEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
