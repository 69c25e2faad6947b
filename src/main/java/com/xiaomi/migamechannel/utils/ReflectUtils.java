/*
 * Reads resource ids through reflection on the nested classes of com.xiaomi.migamechannel.R, so
 * ids come from that fixed R class rather than from the caller's package.
 */
package com.xiaomi.migamechannel.utils;

import android.content.Context;
import android.util.Log;

/**
 * Resource ids by name, read from the nested classes of com.xiaomi.migamechannel.R; 0 when the
 * name is unknown.
 */
public final class ReflectUtils {
    private static final String R_CLASS = "com.xiaomi.migamechannel.R";

    public static int getLayoutId(Context context, String name) {
        return getId("layout", name);
    }

    public static int getViewId(Context context, String name) {
        return getId("id", name);
    }

    public static int getColorId(Context context, String name) {
        return getId("color", name);
    }

    public static int getStyleId(Context context, String name) {
        return getId("style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getId("drawable", name);
    }

    private static int getId(String type, String name) {
        try {
            // For getLayoutId(ctx, "foo") this loads com.xiaomi.migamechannel.R$layout and reads
            // its static field foo; null is the receiver because the field is static.
            return Class.forName(R_CLASS + "$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            // A missing class or field, or any other reflection error, is logged and turned into
            // 0.
            Log.e("ReflectUtils", "no " + type + " " + name, e);
            return 0;
        }
    }
}
