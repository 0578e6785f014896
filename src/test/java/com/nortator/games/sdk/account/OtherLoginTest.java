/*
 * Drives each login type other than pass through Account and the Player pages: 2 by WeChat, 0 as
 * guest, 4 by channel and 5 by auth code. Each test checks the result the game receives, the login
 * type kept in AccSharedUtils, and which page opens once the token is cleared. loggedIn waits for
 * one login and resets loginBean, so the next wait sees a fresh one.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.stubs.ChannelStandIn;
import com.nortator.games.stubs.WeChatStandIn;

import org.junit.Test;

/** Jobs: WeChat, guest, channel and auth-code logins, and the automatic logins after them. */
public class OtherLoginTest extends AccountTestBase {

    /**
     * Checks the login type both on the bean the game got and in storage, then clears the bean for
     * the next wait.
     */
    private void loggedIn(int loginType) {
        player.await(() -> game.loginBean != null);
        assertEquals(loginType, game.loginBean.getLoginType());
        assertEquals(loginType, AccSharedUtils.getLoginType(game));
        game.loginBean = null;
    }

    /** As after the token is gone: login(cb) takes the branch of the last login type. */
    private void loginWithoutToken() {
        AccSharedUtils.setSdkToken(game, "");
        player.game();
        account.login(game);
    }

    @Test
    public void weChatLogsInByTheAppsAuthCode() {
        player.game();
        account.login(2, game);
        loggedIn(2);
        String uid = AccSharedUtils.getLoginUid(game);
        loginWithoutToken();
        loggedIn(2);
        assertTrue(player.opened.contains("WECHAT_AUTO_LOGIN"));
        assertEquals("the same WeChat user", uid, AccSharedUtils.getLoginUid(game));
        player.game();
        // reLogin goes through the WECHAT_LOGIN page, not the automatic one.
        account.reLogin(game);
        loggedIn(2);
        assertTrue(player.opened.contains("WECHAT_LOGIN"));

        // a refused authorisation stops the automatic WeChat login
        WeChatStandIn.openId = null;
        // With openId null, the WeChat login reports a failure to the game, and a later login
        // without a token shows LANDING instead of WECHAT_AUTO_LOGIN.
        player.game();
        account.login(2, game);
        player.await(() -> game.failure != null);
        loginWithoutToken();
        player.page("LANDING");
    }

    @Test
    public void guestLogsInByDeviceAndLandsOnLoginPageAfterwards() {
        player.game();
        account.login(0, game);
        loggedIn(0);
        // A guest has no automatic login, so without a token the LANDING page opens.
        loginWithoutToken();
        player.page("LANDING");
    }

    @Test
    public void channelLogsInStraightAndStopsRealNamedMinors() {
        player.game();
        account.login(4, game);
        loggedIn(4);
        // A channel login repeats straight away through the CHANNEL_LOGIN page.
        loginWithoutToken();
        loggedIn(4);
        assertTrue(player.opened.contains("CHANNEL_LOGIN"));

        // A real-named minor gets the NONAGE tip, whose message is followed on a new line by its
        // code in brackets, and no login reaches the game.
        ChannelStandIn.realName = true;
        ChannelStandIn.adult = false;
        player.game();
        account.reLogin(game);
        assertEquals(ErrorResult.NONAGE.getMessage() + "\n(" + ErrorResult.NONAGE.getCode() + ")", player.message("TIP"));
        assertNull(game.loginBean);

        // The test expects a channel login to succeed after game_id is set to 11, with the minor
        // flags still set.
        PlatformSdk.config().setProperty("game_id", "11");
        player.game();
        account.login(4, game);
        loggedIn(4);

        // A frozen uid fails the login and shows the freeze tip; the failure is cleared before
        // confirming, to show that confirming doesn't report it a second time.
        server.freeze(ChannelStandIn.uid);
        player.game();
        account.login(4, game);
        player.await(() -> game.failure != null);
        assertTrue(player.message("TIP_LOGIN_FREEZE").contains("违规操作"));
        game.failure = null;
        player.tap("TIP_LOGIN_FREEZE", R.id.acc_confirm);
        assertNull("the game heard the failure once", game.failure);
    }

    @Test
    public void authCodeLogsInAndIsKeptForTheAutomaticLogin() {
        // The server issues a valid code, which is typed on the SWITCH_WEBCAST_ACCOUNT page.
        String code = server.issueAuthCode();
        player.game();
        account.login(5, game);
        player.type("SWITCH_WEBCAST_ACCOUNT", R.id.acc_code, code).tap("SWITCH_WEBCAST_ACCOUNT", R.id.acc_confirm);
        loggedIn(5);
        // The code is kept both in preferences and as the first auth-code record.
        assertEquals(code, AccSharedUtils.getWebcastAuthCode(game));
        assertEquals(code, SqliteUtils.getInstance().getWebcastAccList().get(0).getPassword());
        loginWithoutToken();
        loggedIn(5);
        // Without a token, the stored code logs in through WEBCAST_AUTO_LOGIN; reLogin then goes
        // through WEBCAST_RE_LOGIN.
        assertTrue(player.opened.contains("WEBCAST_AUTO_LOGIN"));
        player.game();
        account.reLogin(game);
        loggedIn(5);
        assertTrue(player.opened.contains("WEBCAST_RE_LOGIN"));

        player.game();
        account.login(5, game);
        // An unknown code shows the invalid-code tip, and confirming the tip reports a failure to
        // the game.
        player.type("SWITCH_WEBCAST_ACCOUNT", R.id.acc_code, "AC-WRONG").tap("SWITCH_WEBCAST_ACCOUNT", R.id.acc_confirm);
        assertTrue(player.message("TIP").startsWith("授权码无效"));
        player.tap("TIP", R.id.acc_confirm);
        assertNotNull(game.failure);
    }
}
