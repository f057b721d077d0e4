package com.elnezo.account.model.event;

/**
 * 通过EventBus通知关闭浮窗
 */
public class CloseEvent {
}
