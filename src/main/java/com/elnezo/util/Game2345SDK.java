/*
 * Ends the app by killing its own process, with System.exit after that.
 */
package com.elnezo.util;

public class Game2345SDK {

    /**
     * 退出游戏，结束进程
     */
    public static void quitGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
