/*
 * One static string, shared across the process, that any code can read or replace.
 */
package com.elnezo.account.floating;

public class EventDialogManager {
    /**
     * 最近一次登录返回的活动弹窗内容
     */
    public static String eventContent;
}
