package com.peldadex.sdk.example;

import static com.peldadex.sdk.TestHost.*;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.xiaomi.gamecenter.sdk.mi.LoginPlatformActivity;
import com.xiaomi.migame.analytics.MiGameAnalytics;
import com.xiaomi.migamechannel.MiGameChannel;
import com.xiaomi.migamechannel.MiGameStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Unity game's part. It starts the server stand-in, builds the game activity
 * under Robolectric, calls initSDK, login, pay and exit as the game would, clicks through the
 * windows they open (QQ's answer to the login is played too), calls the two statistics libraries
 * once each, and prints each Unity message (UnitySendMessage lines).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void playTheGame() throws Exception {
        LoginPlatformActivity game = startGame();

        LoginPlatformActivity.login();
        idle();
        click(fragment(game, "mi_login"), "QQ");
        game.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, new Intent()
                .putExtra("openid", "example-player").putExtra("access_token", "example-token")
                .putExtra("expires_time", 7200L));
        waitUntil(() -> unity().size() == 2);

        LoginPlatformActivity.pay("gem_60", "role_100", 1, 6, "60 gems", "a bag of gems", "order-1", "");
        idle();
        click(fragment(game, "mi_pay"), "Google Pay");
        waitUntil(() -> unity().size() == 3);
        click(fragment(game, "mi_result"), "确定");

        LoginPlatformActivity.exit();

        MiGameAnalytics.init(game, "2882303761517000001", "5761700000001", true);
        MiGameStatistics.Initialize(game, "2882303761517000001", MiGameChannel.XiaoMi);
    }
}
