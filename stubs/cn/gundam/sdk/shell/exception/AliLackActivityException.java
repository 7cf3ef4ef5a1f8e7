package cn.gundam.sdk.shell.exception;

/** UC 游戏 SDK 的替身 */
public class AliLackActivityException extends Exception {
}
