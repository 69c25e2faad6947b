/*
 * Finds resource ids by name at run time with Resources.getIdentifier, searching the context's own
 * package; each public method fixes the resource type.
 */
package com.xiaomi.mgp.sdk.migamesdk.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name, in the package of the given context.
 */
public class ResourcesUtils {
    public static String getString(Context context, String name) {
        // An unknown name gives id 0, which getString rejects with Resources.NotFoundException.
        return context.getString(getId(context, name, "string"));
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
