/*
 * A single Robolectric test that drives the account SDK through ExampleGameActivity and Player
 * against a local account server. It prints each outcome instead of asserting on it. The run
 * covers init, syncing saved accounts and game folders, registering with real-name entry, token
 * and stored-pass logins, profile edits, the real-name and safety pages, unregistering, and each
 * remaining login type. Steps run strictly in the order written. Each SDK call is preceded by
 * player.game() so the SDK's duplicate-call guard lets it through.
 */
package com.nortator.games.example;

import android.os.Environment;

import com.nortator.games.sdk.account.R;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.core.Account;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.stubs.AccountServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

/**
 * Runs the example game under Robolectric against the account server stand-in and prints what each
 * call returned: mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Test
    public void run() throws Exception {
        // The server starts before any SDK call so every request has an endpoint. It is read again
        // later for the SMS code and for an auth code.
        AccountServerStandIn server = AccountServerStandIn.start();
        Player player = new Player();
        ExampleGameActivity game = player.game;
        Account account = Account.getInstance();

        player.game();
        // Called first with null and then with the game. The printed text records that the null
        // call is expected to be refused, so the second call is the real initialisation.
        account.init(null);
        print("init(null): refused, see the log; init(game) again");
        player.game();
        account.init(game);

        player.game();
        // Two pass accounts with type 1. The print reads back the stored list through SqliteUtils
        // and the last login type through AccSharedUtils.
        account.syncRecordInfo(Arrays.asList(new AccountInfo("old-pass-1", "pw1"), new AccountInfo("old-pass-2", "pw2")), 1);
        print("syncRecordInfo(2 passes, 1): " + SqliteUtils.getInstance().getAccList() + ", last login type "
                + AccSharedUtils.getLoginType(game));
        player.game();
        // The same call with one auth-code account and type 5. The printed text expects it to be
        // refused, and the print shows the auth-code list and last login type that remain.
        account.syncRecordInfo(Collections.singletonList(new AccountInfo("cast-1", "code-1")), 5);
        print("syncRecordInfo(1 auth code, 5): refused, auth-code accounts "
                + SqliteUtils.getInstance().getWebcastAccList() + ", last login type " + AccSharedUtils.getLoginType(game));

        // Creates game_save/data.txt and game_config/data.txt on external storage, each holding
        // its own folder name, so syncFileInfo has files to move.
        for (String folder : new String[]{"game_save", "game_config"}) {
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            dir.mkdirs();
            try (FileWriter writer = new FileWriter(new File(dir, "data.txt"))) {
                writer.write(folder);
            }
        }
        account.syncFileInfo(Arrays.asList("game_save", "game_config"), Collections.<String>emptyList());
        // Lists the game's files directory to show what the first sync moved.
        print("syncFileInfo: moved " + Arrays.toString(game.getFilesDir().list()));
        // A second identical call, with nothing printed, runs after the folders were already moved
        // once.
        account.syncFileInfo(Arrays.asList("game_save", "game_config"), Collections.<String>emptyList());

        // a new pass, registered from the pass login page's link
        player.game();
        account.login(1, game);
        // The link tap switches the dialog to REGISTER_COMMON. Every later type or tap on that
        // page first waits for it to show.
        player.tap("COMMON_LOGIN", R.id.acc_link);
        player.type("REGISTER_COMMON", R.id.acc_account, "13800000001").tap("REGISTER_COMMON", R.id.acc_send_code);
        // The SMS code arrives asynchronously, so the run waits until the server has recorded one
        // for this number before typing it.
        player.await(() -> server.smsCode("reg", "13800000001") != null);
        player.type("REGISTER_COMMON", R.id.acc_code, server.smsCode("reg", "13800000001"))
                .type("REGISTER_COMMON", R.id.acc_password, "secret1").tap("REGISTER_COMMON", R.id.acc_confirm);
        // The run waits for a login result only after the real-name page is confirmed, so
        // registration must pass through that page first.
        player.type("AUTH_REAL_NAME", R.id.acc_account, "张三").type("AUTH_REAL_NAME", R.id.acc_code, "110101199001011234")
                .tap("AUTH_REAL_NAME", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        print("login(1) after register: " + game.loginBean);

        // Cleared before each login so that the following await passes only on a fresh callback,
        // not on the previous result.
        game.loginBean = null;
        player.game();
        account.login(game);
        player.await(() -> game.loginBean != null);
        print("login(cb) by token: " + game.loginBean);

        game.loginBean = null;
        player.game();
        account.reLogin(game);
        player.await(() -> game.loginBean != null);
        print("reLogin(cb) with the stored pass: " + game.loginBean);

        player.game();
        account.modifyUserGender(2, game);
        player.await(() -> game.userInfo != null);
        print("modifyUserGender(2): " + game.userInfo);
        player.game();
        account.modifySystemAvatar("3", game);
        // This waits on the avatar value instead of userInfo != null, because the gender change
        // has already set userInfo.
        player.await(() -> "3".equals(game.userInfo.getAvatar()));
        print("modifySystemAvatar(3): " + game.userInfo);
        player.game();
        account.modifyUserNick(true, game);
        player.type("MODIFY_USER_INFO", R.id.acc_account, "小明").tap("MODIFY_USER_INFO", R.id.acc_confirm);
        player.await(() -> "小明".equals(game.userInfo.getNick()));
        print("modifyUserNick(true): " + game.userInfo);

        player.game();
        account.authRealName(game);
        print("authRealName: " + player.message("REAL_NAME_RESULT").replace('\n', ' '));
        player.game();
        account.openAccountSafety();
        print("openAccountSafety: " + player.message("ACCOUNT_SAFETY").replace('\n', ' '));
        player.game();
        account.unregister();
        // unregister starts an activity other than AccountActivity, which Player keeps in started.
        // The print reads its URL extra.
        player.await(() -> player.started != null);
        print("unregister: opens " + player.started.getStringExtra("URL"));

        // Types 2, 0 and 4 (WeChat, guest and channel in AccConfig's list) are run with no typing
        // on any page. Each one waits for a new loginBean.
        for (int type : new int[]{2, 0, 4}) {
            game.loginBean = null;
            player.game();
            account.login(type, game);
            player.await(() -> game.loginBean != null);
            print("login(" + type + "): " + game.loginBean);
        }
        // The server issues an auth code first. That code is then typed on SWITCH_WEBCAST_ACCOUNT
        // for login type 5.
        String code = server.issueAuthCode();
        game.loginBean = null;
        player.game();
        account.login(5, game);
        player.type("SWITCH_WEBCAST_ACCOUNT", R.id.acc_code, code).tap("SWITCH_WEBCAST_ACCOUNT", R.id.acc_confirm);
        player.await(() -> game.loginBean != null);
        print("login(5) with auth code " + code + ": " + game.loginBean);
    }
}
