package cn.gundam.sdk.shell.open;

/** UC 游戏 SDK 的替身 */
public class OrderInfo {
}
