/*
 * Base for the account tests run under Robolectric. Before every test it resets the
 * AccountServerStandIn, WeChatStandIn and ChannelStandIn values and the ButtonUtils tap record. It
 * then starts a new Player whose game Activity receives the login results. The helpers drive the
 * pass pages through Player by page name and view id, and wait for the server or the game to reach
 * a given state.
 */
package com.nortator.games.sdk.account;

import android.util.SparseArray;

import com.nortator.games.example.ExampleGameActivity;
import com.nortator.games.example.Player;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.stubs.AccountServerStandIn;
import com.nortator.games.stubs.ChannelStandIn;
import com.nortator.games.stubs.WeChatStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Each test starts the example game on a new install, against the shared account server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    /**
     * Counts across every test in the JVM, so each mobile differs while the server keeps earlier
     * registrations.
     */
    private static int mobiles;

    protected AccountServerStandIn server;
    protected Player player;
    protected ExampleGameActivity game;
    protected final Account account = Account.getInstance();

    @Before
    public void startGame() throws Exception {
        server = AccountServerStandIn.start();
        // Puts back the server and third-party values that an earlier test may have changed.
        server.setBusy(false);
        server.setRealNameLevel(0);
        WeChatStandIn.openId = "wx-openid-1";
        ChannelStandIn.uid = "channel-user-1";
        ChannelStandIn.realName = false;
        ChannelStandIn.adult = true;
        // Robolectric's clock starts again with each test: forget the double-call guard's times
        Field clicks = ButtonUtils.class.getDeclaredField("LAST_CLICK");
        clicks.setAccessible(true);
        ((SparseArray<?>) clicks.get(null)).clear();
        player = new Player();
        game = player.game;
    }

    protected static String newMobile() {
        // The first call gives 13900000001: 139 followed by the counter padded to eight digits.
        return "139" + String.format("%08d", ++mobiles);
    }

    /** Registers a new pass with this mobile through the pages and logs it in; returns its pass id. */
    protected String registerPass(String mobile, String password, String idNumber) {
        player.game();
        // Login type 1 opens the COMMON_LOGIN page, whose acc_link leads to the registration page.
        account.login(1, game);
        player.tap("COMMON_LOGIN", R.id.acc_link);
        player.type("REGISTER_COMMON", R.id.acc_account, mobile).tap("REGISTER_COMMON", R.id.acc_send_code);
        // Waits until the server has issued the registration SMS code for this mobile, then types
        // that code in.
        player.await(() -> server.smsCode("reg", mobile) != null);
        player.type("REGISTER_COMMON", R.id.acc_code, server.smsCode("reg", mobile))
                .type("REGISTER_COMMON", R.id.acc_password, password).tap("REGISTER_COMMON", R.id.acc_confirm);
        player.type("AUTH_REAL_NAME", R.id.acc_account, "张三").type("AUTH_REAL_NAME", R.id.acc_code, idNumber)
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        // Registration ends with a login after the real-name step; clearing loginBean afterwards
        // lets the next wait see only a new login.
        player.await(() -> game.loginBean != null);
        String refId = game.loginBean.getRefId();
        game.loginBean = null;
        return refId;
    }

    /** Logs in on the pass login page. */
    protected void loginPass(String loginAccount, String password) {
        player.game();
        account.login(1, game);
        player.type("COMMON_LOGIN", R.id.acc_account, loginAccount).type("COMMON_LOGIN", R.id.acc_password, password)
                .tap("COMMON_LOGIN", R.id.acc_confirm);
    }
}
