/*
 * Drives the SDK's pass-login paths end to end under Robolectric. Each test sets up accounts on
 * the account test server (AccountServerStandIn) and starts a login through the account entry
 * points. It then plays the pages by their codes and awaits the game's callback fields. Success is
 * read from game.loginBean and the locally stored token, uid and password, and failure from
 * game.failure or from which page codes were opened. Tests clear loginBean before a second login
 * so the next await proves that login and not the first.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Jobs: pass login, automatic login, re-login, the landing page and the error pages. */
public class PassLoginTest extends AccountTestBase {

    @Test
    public void thirdWrongPasswordShowsTipThenTheRightOneLogsIn() {
        server.createPass("pass-wrong", "right");
        loginPass("pass-wrong", "bad");
        // loginPass makes the first wrong try, and each later round taps confirm again. The toast
        // count must reach the round number, so three wrong-password answers (server code 130005)
        // arrive before the tip page is expected.
        for (int i = 1; i <= 3; i++) {
            if (i > 1) {
                player.tap("COMMON_LOGIN", R.id.acc_confirm);
            }
            // The loop variable is copied into an effectively final local because the lambda
            // cannot capture a variable that changes.
            int count = i;
            player.await(() -> ShadowToast.shownToastCount() >= count);
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        }
        player.page("PASSWORD_ERROR_TIP");
        player.type("COMMON_LOGIN", R.id.acc_password, "right").tap("COMMON_LOGIN", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        assertEquals("pass-wrong", game.loginBean.getRefId());
        assertEquals(game.loginBean.getSdkToken(), AccSharedUtils.getSdkToken(game));
        assertEquals(game.loginBean.getUserId(), AccSharedUtils.getLoginUid(game));
        assertEquals(1, AccSharedUtils.getLoginType(game));
        assertEquals("right", SqliteUtils.getInstance().getAccSafetyInfo(game).getPassword());
        String token = game.loginBean.getSdkToken();
        // The server's login answer carries optoken as "op" plus the sdk token, so this waits
        // until the SDK has pushed exactly that value to /sdk/push/token.
        player.await(() -> ("op" + token).equals(server.pushToken(token)));

        // then the automatic login by the stored token
        game.loginBean = null;
        player.game();
        account.login(game);
        player.await(() -> game.loginBean != null);
        assertTrue(player.opened.contains("AUTO_LOGIN"));
        assertEquals("pass-wrong", game.loginBean.getRefId());
    }

    @Test
    public void syncedPassLogsInAutomaticallyUnlessAutoLoginIsOff() {
        server.createPass("old-pass-1", "pw1");
        player.game();
        // Only old-pass-1 exists on the server, so a login with old-pass-2 would get the
        // account-not-found answer; the refId check below shows the first record was used.
        account.syncRecordInfo(Arrays.asList(new AccountInfo("old-pass-1", "pw1"), new AccountInfo("old-pass-2", "pw2")), 1);
        // With the automatic flag off, the same stored records must stop at the landing page
        // instead of logging in.
        PlatformSharedUtils.putAndApply(game, PlatformSharedUtils.COMMON_AUTO, false);
        player.game();
        account.login(game);
        player.page("LANDING");

        PlatformSharedUtils.putAndApply(game, PlatformSharedUtils.COMMON_AUTO, true);
        player.game();
        account.login(game);
        player.await(() -> game.loginBean != null);
        assertTrue(player.opened.contains("COMMON_AUTO_LOGIN"));
        assertEquals("old-pass-1", game.loginBean.getRefId());

        game.loginBean = null;
        player.game();
        account.reLogin(game);
        player.await(() -> game.loginBean != null);
        assertTrue(player.opened.contains("COMMON_RE_LOGIN"));
        assertEquals("old-pass-1", game.loginBean.getRefId());
    }

    @Test
    public void landingPageShowsItsMessageAndStartsEachLoginType() {
        player.game();
        account.showLoginPanel(true, "请先登录", false, game);
        assertEquals("请先登录", player.message("LANDING"));
        player.tapEntry("LANDING", "通行证登录");
        player.page("COMMON_LOGIN");
        player.tapEntry("LANDING", "游客登录");
        player.await(() -> game.loginBean != null);
        assertEquals(0, game.loginBean.getLoginType());
    }

    @Test
    public void unknownTypeOrNoNetworkFailsTypedLoginWhileAutomaticShowsLanding() {
        player.game();
        account.login(3, game);
        assertNotNull("an unknown login type is reported", game.failure);
        game.failure = null;

        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Robolectric's ConnectivityManager report no connection. The
        // automatic login then falls back to the landing page with no failure, while the typed
        // login reports one.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.game();
        account.login(game);
        player.page("LANDING");
        assertNull(game.failure);
        player.game();
        account.login(1, game);
        assertNotNull(game.failure);
    }

    @Test
    public void serverErrorsOpenTheirTipPages() {
        server.createPass("pass-tips", "pw");
        loginPass("pass-tips", "pw");
        player.await(() -> game.loginBean != null);

        // Clearing the tokens makes /sdk/autologin answer -124, which opens the re-login tip.
        server.expireTokens();
        player.game();
        account.login(game);
        player.tap("TIP_RE_LOGIN", R.id.acc_confirm);
        player.page("LANDING");
        assertNull("the login goes on from the landing page", game.failure);

        // While busy, the server answers every JSON request with -126 and time 300, which the tip
        // is expected to show as 5 minutes. Busy is switched off right after, since it would also
        // fail the freeze step.
        server.setBusy(true);
        loginPass("pass-tips", "pw");
        assertTrue(player.message("TIP_SERVICE_BUSY_ERROR").contains("请5分钟后再试"));
        server.setBusy(false);

        // A frozen user's login answers -130 with extrainfo, and the freeze tip must show that
        // extrainfo's violation text.
        server.freeze("pass-tips");
        loginPass("pass-tips", "pw");
        assertTrue(player.message("TIP_LOGIN_FREEZE").contains("违规操作"));
        // Cleared so that only the tap on the freeze tip can satisfy the assertion below.
        game.failure = null;
        player.tap("TIP_LOGIN_FREEZE", R.id.acc_confirm);
        assertNotNull("the game hears the failed login", game.failure);
    }
}
