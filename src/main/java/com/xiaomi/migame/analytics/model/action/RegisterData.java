/*
 * Register action: the base map alone, with ParamValue.ACTION_REGISTER as type and the build time.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

/**
 * 注册行为: the action type alone.
 */
public class RegisterData extends BaseActionData {

    public RegisterData() {
        super(ParamValue.ACTION_REGISTER);
    }
}
