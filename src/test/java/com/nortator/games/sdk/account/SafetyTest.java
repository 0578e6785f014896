/*
 * Exercises the account safety page. Each action starts with a server precheck. When the pass has
 * a bound mobile, precheck returns a verify token, which is traded for a safety token only after
 * an SMS code of purpose "safe". That safety token allows only its own action range and is removed
 * once used. The local account store must then reflect each change. The verified helper plays this
 * common check so each test starts on its action's page.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortator.games.sdk.account.storage.SqliteUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: account safety (change or bind the mobile, change the password, set the pass id). */
public class SafetyTest extends AccountTestBase {

    /**
     * An id the server parses as adult, so registration is real-named without play limits.
     */
    private static final String ID = "110101199001011234";

    /** Opens the safety page, starts the action and passes the SMS check of the bound mobile. */
    private void verified(String entry, String mobile) {
        player.game();
        account.openAccountSafety();
        // The page shows the bound mobile masked: the first three characters, four stars, then
        // everything from index 7. For example, 13800000000 becomes 138****0000.
        assertTrue(player.message("ACCOUNT_SAFETY").contains(mobile.substring(0, 3) + "****" + mobile.substring(7)));
        player.tapEntry("ACCOUNT_SAFETY", entry);
        player.tap("SAFETY_VERIFY", R.id.acc_send_code);
        player.await(() -> server.smsCode("safe", mobile) != null);
        player.type("SAFETY_VERIFY", R.id.acc_code, server.smsCode("safe", mobile)).tap("SAFETY_VERIFY", R.id.acc_confirm);
    }

    @Test
    public void changedMobileLogsInAndAWrongCodeChangesNothing() {
        String mobile = newMobile();
        registerPass(mobile, "pw", ID);
        player.game();
        account.openAccountSafety();
        player.tapEntry("ACCOUNT_SAFETY", "更换手机");
        player.tap("SAFETY_VERIFY", R.id.acc_send_code);
        player.await(() -> server.smsCode("safe", mobile) != null);
        // A wrong code keeps the page open and leaves the sent code stored, so the right code
        // still passes afterwards.
        player.type("SAFETY_VERIFY", R.id.acc_code, "wrong").tap("SAFETY_VERIFY", R.id.acc_confirm);
        player.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        player.page("SAFETY_VERIFY");
        player.type("SAFETY_VERIFY", R.id.acc_code, server.smsCode("safe", mobile)).tap("SAFETY_VERIFY", R.id.acc_confirm);

        String newMobile = newMobile();
        // The new number gets its own code under purpose "bind". The server refuses a number that
        // a pass already uses.
        player.type("SAFETY_MOBILE", R.id.acc_account, newMobile).tap("SAFETY_MOBILE", R.id.acc_send_code);
        player.await(() -> server.smsCode("bind", newMobile) != null);
        player.type("SAFETY_MOBILE", R.id.acc_code, server.smsCode("bind", newMobile)).tap("SAFETY_MOBILE", R.id.acc_confirm);
        player.await(() -> "手机更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(newMobile, SqliteUtils.getInstance().getAccSafetyInfo(game).getMobile());

        // The server finds passes by mobile as well as by pass id, so the new number logs in.
        loginPass(newMobile, "pw");
        player.await(() -> game.loginBean != null);
    }

    @Test
    public void changedPasswordIsUsedByReLogin() {
        String mobile = newMobile();
        registerPass(mobile, "old", ID);
        verified("修改密码", mobile);
        player.type("SAFETY_PASSWORD", R.id.acc_password, "new").tap("SAFETY_PASSWORD", R.id.acc_confirm);
        player.await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        player.game();
        // The server now holds only the new password, so a pass login that sent the old one would
        // get the wrong-password answer.
        account.reLogin(game);
        player.await(() -> game.loginBean != null);
        assertTrue(player.opened.contains("COMMON_RE_LOGIN"));
    }

    @Test
    public void passIdIsSetOnceAndLogsIn() {
        String mobile = newMobile();
        registerPass(mobile, "pw", ID);
        verified("设置通行证", mobile);
        // The server accepts a pass id only together with the current password, and only if no
        // other pass uses it.
        player.type("SAFETY_ACCOUNT", R.id.acc_account, "my-pass-id").type("SAFETY_ACCOUNT", R.id.acc_password, "pw")
                .tap("SAFETY_ACCOUNT", R.id.acc_confirm);
        player.await(() -> "通行证设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("my-pass-id", SqliteUtils.getInstance().getAccSafetyInfo(game).getRefId());
        loginPass("my-pass-id", "pw");
        player.await(() -> game.loginBean != null);
        assertEquals("my-pass-id", game.loginBean.getRefId());
    }

    @Test
    public void passWithoutMobileBindsOneAndLogsInWithIt() {
        server.createPass("pass-no-mobile", "pw");
        loginPass("pass-no-mobile", "pw");
        player.await(() -> game.loginBean != null);
        game.loginBean = null;
        player.game();
        account.openAccountSafety();
        // For a pass with no mobile, precheck hands out a safety token directly, so the steps
        // below skip the SMS verify page.
        assertTrue(player.message("ACCOUNT_SAFETY").contains("未绑定"));
        player.tapEntry("ACCOUNT_SAFETY", "绑定手机");
        String mobile = newMobile();
        player.type("SAFETY_MOBILE", R.id.acc_account, mobile).tap("SAFETY_MOBILE", R.id.acc_send_code);
        player.await(() -> server.smsCode("bind", mobile) != null);
        player.type("SAFETY_MOBILE", R.id.acc_code, server.smsCode("bind", mobile)).tap("SAFETY_MOBILE", R.id.acc_confirm);
        // Here the bind ends in a login, and the stored login account becomes the new number.
        player.await(() -> game.loginBean != null);
        assertEquals("pass-no-mobile", game.loginBean.getRefId());
        assertEquals(mobile, SqliteUtils.getInstance().getAccSafetyInfo(game).getLoginAccount());
    }

    @Test
    public void guestsAndWeChatUsersGetNoSafetyPage() {
        player.game();
        account.login(0, game);
        player.await(() -> game.loginBean != null);
        player.game();
        account.openAccountSafety();
        // A guest is sent to the upgrade tip. The server's precheck also refuses any user that is
        // not a pass, with 130030.
        player.page("UPGRADE_GUEST_TIP");

        game.loginBean = null;
        player.game();
        // Type 2 is the WeChat login, which gets only a toast that safety is unavailable.
        account.login(2, game);
        player.await(() -> game.loginBean != null);
        player.game();
        account.openAccountSafety();
        assertEquals("账号安全功能不可用", ShadowToast.getTextOfLatestToast());
    }
}
