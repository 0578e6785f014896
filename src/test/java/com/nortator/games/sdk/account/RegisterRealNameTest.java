/*
 * Covers the flows that create or change a pass and its real-name record: SMS registration,
 * password reset, guest upgrade, real-name submission and minors' play-time limits. Codes are read
 * back with smsCode(purpose, mobile) after the send tap, so each await there also proves the SDK
 * asked for a code for that purpose. Real-name outcomes depend on the server parsing the 18-digit
 * id. Digits 7 to 14 give the birth date, and adult is set only when 18 years have passed since
 * it.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.core.code.ErrorResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs: register a pass, find the password, upgrade a guest, real name, anti-addiction. */
public class RegisterRealNameTest extends AccountTestBase {

    /**
     * Its birth year parses as 1990, so the server marks the owner adult with status 1 and no
     * play-time limit.
     */
    private static final String ADULT_ID = "110101199001011234";
    /**
     * Its birth year parses as 2015. While fewer than 18 years have passed, the server treats the
     * owner as a minor and adds anti-addiction info to login answers.
     */
    private static final String MINOR_ID = "110101201501011234";

    @Test
    public void registeredPassIsRealNamedAndFindsItsPassword() {
        String mobile = newMobile();
        String refId = registerPass(mobile, "first", ADULT_ID);
        // Status 1 is what the server gives when both the name and the id parse.
        assertEquals(1, SqliteUtils.getInstance().getRealNameInfo(game).getStatus());

        player.game();
        account.login(1, game);
        player.tap("COMMON_LOGIN", R.id.acc_link2);
        player.type("VERIFY_PHONE", R.id.acc_account, mobile).tap("VERIFY_PHONE", R.id.acc_send_code);
        player.await(() -> server.smsCode("find", mobile) != null);
        // Seven characters including a letter can never equal the six-digit code. A mismatch
        // leaves the sent code stored, so the real one still works on the next try.
        player.type("VERIFY_PHONE", R.id.acc_code, "000000x").type("VERIFY_PHONE", R.id.acc_password, "second")
                .tap("VERIFY_PHONE", R.id.acc_confirm);
        player.await(() -> "验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        player.type("VERIFY_PHONE", R.id.acc_code, server.smsCode("find", mobile)).tap("VERIFY_PHONE", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        assertEquals(refId, game.loginBean.getRefId());

        game.loginBean = null;
        loginPass(refId, "second");
        player.await(() -> game.loginBean != null);
    }

    @Test
    public void guestUpgradesFromTheTipToAPass() {
        player.game();
        account.login(0, game);
        player.await(() -> game.loginBean != null);
        String uid = game.loginBean.getUserId();
        game.loginBean = null;
        player.game();
        // For a guest, the nickname entry opens the upgrade tip rather than the nickname page.
        account.modifyUserNick(true, game);
        player.tap("UPGRADE_GUEST_TIP", R.id.acc_confirm);
        player.tap("UPGRADE_GUEST", R.id.acc_close);
        player.game();
        account.upgradeGuest();

        String mobile = newMobile();
        // The server sends the upgrade code only while the logged-in user is still a guest (idType
        // 0).
        player.type("UPGRADE_GUEST", R.id.acc_account, mobile).tap("UPGRADE_GUEST", R.id.acc_send_code);
        player.await(() -> server.smsCode("up", mobile) != null);
        player.type("UPGRADE_GUEST", R.id.acc_code, server.smsCode("up", mobile))
                .type("UPGRADE_GUEST", R.id.acc_password, "upgraded").tap("UPGRADE_GUEST", R.id.acc_confirm);
        player.type("AUTH_REAL_NAME", R.id.acc_account, "李四").type("AUTH_REAL_NAME", R.id.acc_code, ADULT_ID)
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        // Commit reuses the guest's server record and turns it into a pass with refId "NT" plus
        // (100000 + id), so the user id stays the same.
        assertEquals("the guest's own account", uid, game.loginBean.getUserId());
        assertEquals(1, game.loginBean.getLoginType());
        assertTrue(game.loginBean.getRefId().startsWith("NT"));
    }

    @Test
    public void authRealNameSubmitsOnceThenShowsTheResult() {
        server.createPass("pass-unverified", "pw");
        loginPass("pass-unverified", "pw");
        player.await(() -> game.loginBean != null);

        player.game();
        account.authRealName(game);
        // Five digits fail the server's id pattern, so the record is stored with status 3 and the
        // failure text.
        player.type("AUTH_REAL_NAME", R.id.acc_account, "王五").type("AUTH_REAL_NAME", R.id.acc_code, "12345")
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        player.await(() -> game.realNameInfo != null);
        assertEquals(3, game.realNameInfo.getStatus());
        // Confirming the failed result goes back to the form, which is then filled with a valid
        // id.
        player.tap("REAL_NAME_RESULT", R.id.acc_confirm);
        player.type("AUTH_REAL_NAME", R.id.acc_account, "王五").type("AUTH_REAL_NAME", R.id.acc_code, ADULT_ID)
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        player.await(() -> game.realNameInfo.getStatus() == 1);
        assertTrue(player.message("REAL_NAME_RESULT").startsWith("已实名"));

        player.game();
        // Once the account is verified, opening real name again goes straight to the result page
        // without the form.
        account.authRealName(game);
        player.page("REAL_NAME_RESULT");
        assertTrue(player.opened.contains("REAL_NAME_RESULT"));
    }

    @Test
    public void loginThatNeedsARealNameGoesOnAfterIt() {
        server.createPass("pass-level", "pw");
        // Login answers now carry realnamelevel 2, and the test expects the real-name form before
        // the login is reported.
        server.setRealNameLevel(2);
        loginPass("pass-level", "pw");
        player.type("AUTH_REAL_NAME", R.id.acc_account, "赵六").type("AUTH_REAL_NAME", R.id.acc_code, ADULT_ID)
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        assertEquals("pass-level", game.loginBean.getRefId());
    }

    @Test
    public void minorsGetTheirTimeTipOrAreBlocked() {
        String refId = registerPass(newMobile(), "young", MINOR_ID);
        // 250 seconds are left. The expected tip shows 5, the minutes rounded up (250 / 60 ≈ 4.2).
        server.setLeftTime(refId, 250);
        // The wrong password comes first so that the failure assertion below shows this failed try
        // is not reported to the game.
        loginPass(refId, "wrong");
        player.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        player.type("COMMON_LOGIN", R.id.acc_password, "young").tap("COMMON_LOGIN", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        assertEquals(ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", "5"), player.message("TIP"));
        player.tap("TIP", R.id.acc_confirm);
        assertNull("the failed try before the login is not reported", game.failure);

        // With 0 seconds left, the server's anti-addiction desc carries the used-up text, and the
        // login is refused after the tip.
        server.setLeftTime(refId, 0);
        game.loginBean = null;
        loginPass(refId, "young");
        assertTrue(player.message("TIP").startsWith("您今日的可玩时间已用完"));
        player.tap("TIP", R.id.acc_confirm);
        assertNull(game.loginBean);
        assertNotNull(game.failure);
    }

    @Test
    public void authTimerAsksOnItsIntervalAndStopsPlayWhenNoTimeIsLeft() {
        String refId = registerPass(newMobile(), "young", MINOR_ID);
        // Counts the pages already opened so the await below waits for one new page.
        int before = player.opened.size();
        server.setLeftTime(refId, 0);
        // Advances the main looper by the 60-second interval the server gives minors, so the SDK's
        // periodic check runs and sees 0 seconds left.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        player.await(() -> player.opened.size() > before);
        assertEquals(ErrorResult.NO_GAME_TIME.getMessage() + "\n(" + ErrorResult.NO_GAME_TIME.getCode() + ")",
                player.message("TIP"));
    }
}
