package cn.gundam.sdk.shell.even;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** UC 游戏 SDK 的替身 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    int event();
}
