package cn.gundam.sdk.shell.even;

/** Stand-in for the UC game SDK. */
public abstract class SDKEventReceiver {
}
