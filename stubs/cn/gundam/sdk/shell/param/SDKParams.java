package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/** UC 游戏 SDK 的替身 */
public class SDKParams extends HashMap<String, Object> {
}
