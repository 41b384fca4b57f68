/*
 * Stand-in for ByteDance AppLog's game event helper: sends nothing.
 */
package com.bytedance.applog.game;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
    }
}
