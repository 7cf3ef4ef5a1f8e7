/*
 * Reads values from the app's manifest meta-data. When the package lookup fails, an empty Bundle
 * is used instead, so lookups give 0 or null rather than throwing.
 */
package com.evvonor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** 工具类 */
public class Utils {

    /** 读取清单中整数型的meta-data */
    public static int getIntMetaData(Context context, String name) {
        // Entries that are missing or not stored as int read as 0.
        return getMetaData(context).getInt(name);
    }

    /** 读取清单中字符串型的meta-data */
    public static String getStringMetaData(Context context, String name) {
        return getMetaData(context).getString(name);
    }

    /** 读取应用的meta-data */
    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
