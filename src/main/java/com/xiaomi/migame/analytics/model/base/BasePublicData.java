package com.xiaomi.migame.analytics.model.base;

import android.content.Context;

import java.util.HashMap;

/**
 * 公共数据基类: holds the context the subclasses read from; each subclass adds its keys to the
 * maps built here.
 */
public class BasePublicData {

    protected Context context;

    public BasePublicData(Context context) {
        this.context = context;
    }

    public HashMap<String, String> toMap() {
        return new HashMap<String, String>();
    }

    public HashMap<String, String> toSimpleMap() {
        return new HashMap<String, String>();
    }
}
