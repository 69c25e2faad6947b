/*
 * Role level-up action: the base map alone, with ParamValue.ACTION_LEVEL_UPGRADE as type and the
 * build time.
 */
package com.xiaomi.migame.analytics.model.action;

import com.xiaomi.migame.analytics.constant.ParamValue;
import com.xiaomi.migame.analytics.model.base.BaseActionData;

/**
 * 角色升级行为: the action type alone.
 */
public class LevelUpgradeData extends BaseActionData {

    public LevelUpgradeData() {
        super(ParamValue.ACTION_LEVEL_UPGRADE);
    }
}
