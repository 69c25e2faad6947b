/*
 * Login action: the base map alone, with ParamValue.ACTION_LOGIN as type and the build time.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

/**
 * 登录行为: the action type alone.
 */
public class LoginData extends BaseActionData {

    public LoginData() {
        super(ParamValue.ACTION_LOGIN);
    }
}
