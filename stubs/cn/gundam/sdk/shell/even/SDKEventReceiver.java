package cn.gundam.sdk.shell.even;

/** UC 游戏 SDK 的替身 */
public abstract class SDKEventReceiver {
}
