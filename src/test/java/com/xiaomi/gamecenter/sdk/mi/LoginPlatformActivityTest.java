package com.xiaomi.gamecenter.sdk.mi;

import static com.peldadex.sdk.TestHost.*;
import static org.junit.Assert.*;

import com.xiaomi.mgp.sdk.migamesdk.ui.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPlatformActivityTest {

    @Test
    public void initThenVisitorLogin() throws Exception {
        LoginPlatformActivity game = startGame();
        assertEquals("onInitResult 1", unity().get(0));

        LoginPlatformActivity.login();
        idle();
        LoginFragment window = fragment(game, "mi_login");
        assertNotNull(window);
        click(window, "游客");
        waitUntil(() -> unity().size() > 1);
        System.out.println(unity());
    }
}
