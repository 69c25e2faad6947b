/*
 * Activation action: the base map alone, with ParamValue.ACTION_ACTIVE as type and the build time.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

/**
 * 激活行为: the action type alone.
 */
public class ActiveData extends BaseActionData {

    public ActiveData() {
        super(ParamValue.ACTION_ACTIVE);
    }
}
