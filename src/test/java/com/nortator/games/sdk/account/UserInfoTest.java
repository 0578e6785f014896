/*
 * Checks the profile calls: nickname and gender through one modify request, system and custom
 * avatars, and the unregister and feedback pages. Each test first logs in a fresh pass, then reads
 * results from game.userInfo and from the local change data in SqliteUtils. The server charges 10
 * coins per nickname change from a starting balance of 100. It keeps uploaded avatars as bytes it
 * serves back by URL, and answers unregister and feedback with page URLs that the SDK opens in
 * WebViewActivity.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.WebViewActivity;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Jobs: nickname, gender, avatars, unregister and feedback. */
public class UserInfoTest extends AccountTestBase {

    private void loggedIn() {
        // The server keeps users across tests, and its lookup returns the first pass with a
        // matching id, so each test uses a new pass id.
        String refId = "pass-info-" + newMobile();
        server.createPass(refId, "pw");
        loginPass(refId, "pw");
        player.await(() -> game.loginBean != null);
    }

    @Test
    public void nickIsTypedOrRandomAndCostsCoins() {
        loggedIn();
        player.game();
        account.modifyUserNick(true, game);
        player.type("MODIFY_USER_INFO", R.id.acc_account, "新昵称").tap("MODIFY_USER_INFO", R.id.acc_confirm);
        player.await(() -> game.userInfo != null);
        assertEquals("新昵称", game.userInfo.getNick());
        // 100 coins minus the cost of 10 for one nickname change.
        assertEquals(90, game.userInfo.getCoin());
        assertEquals("新昵称", SqliteUtils.getInstance().getChangeData(game).getNick());

        player.game();
        account.modifyUserNick(false, game);
        // The page message ends with the balance, 90 after the first change.
        assertTrue(player.message("MODIFY_USER_INFO").endsWith("90"));
        player.tap("MODIFY_USER_INFO", R.id.acc_link);
        // The link asks the server for a random nick of "玩家" plus six digits. Waiting for the
        // field text to change shows it was filled in.
        player.await(() -> !"新昵称".equals(text("MODIFY_USER_INFO")));
        String random = text("MODIFY_USER_INFO");
        player.tap("MODIFY_USER_INFO", R.id.acc_confirm);
        player.await(() -> random.equals(game.userInfo.getNick()));
        // A second change costs another 10, so 90 - 10 = 80.
        assertEquals(80, SqliteUtils.getInstance().getChangeData(game).getCoin());
    }

    @Test
    public void nickBeforeAnyLoginEndsInTheReLoginTip() {
        player.game();
        account.modifyUserNick(true, game);
        // With no sdk token the server finds no user and answers -124, which opens the re-login
        // tip instead of updating the profile.
        player.type("MODIFY_USER_INFO", R.id.acc_account, "新昵称").tap("MODIFY_USER_INFO", R.id.acc_confirm);
        player.page("TIP_RE_LOGIN");
        assertNull(game.userInfo);
    }

    private String text(String code) {
        // Reads the text field of the page found by its code.
        return ((android.widget.TextView) player.page(code).findViewById(R.id.acc_account)).getText().toString();
    }

    @Test
    public void genderAndSystemAvatarReachTheCallback() {
        loggedIn();
        player.game();
        account.modifyUserGender(2, game);
        player.await(() -> game.userInfo != null && game.userInfo.getGender() == 2);
        player.game();
        // The avatar answer carries only avatar and avatarurl, so the gender check below shows the
        // earlier gender is kept.
        account.modifySystemAvatar("3", game);
        player.await(() -> "3".equals(game.userInfo.getAvatar()));
        // The server builds the url as the base url + /avatar/system/ + the avatar id + .png.
        assertTrue(game.userInfo.getAvatarUrl().endsWith("/avatar/system/3.png"));
        assertEquals(2, game.userInfo.getGender());
    }

    @Test
    public void customAvatarFromTheAlbumIsUploaded() throws Exception {
        loggedIn();
        player.game();
        account.modifyCustomAvatar(game);
        // The link in the avatar dialog starts the album pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.acc_link).performClick();
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A cancelled result with no data must leave userInfo unset.
        shadowOf(game).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled pick changes nothing", game.userInfo);

        byte[] image = {1, 2, 3, 4, 5};
        File file = File.createTempFile("avatar", ".jpg");
        // Five known bytes, so the upload can be compared byte for byte.
        Files.write(file.toPath(), image);
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        player.await(() -> game.userInfo != null);
        assertEquals("custom", SqliteUtils.getInstance().getChangeData(game).getAvatar());
        // The server stores the decoded avatardata under the returned path and serves it as
        // image/jpeg, so reading the url back must give the same bytes.
        try (InputStream in = new URL(game.userInfo.getAvatarUrl()).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                out.write(b);
            }
            assertArrayEquals(image, out.toByteArray());
        }
    }

    @Test
    public void unregisterAndFeedbackOpenTheServersPageAsTheSettingsSay() {
        loggedIn();
        player.game();
        account.unregister();
        player.await(() -> player.started != null);
        // The intent the SDK started is used to build WebViewActivity, whose first content child
        // is the WebView.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, player.started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/page/cancel/"));

        // With vertical set to false, the page must ask for landscape instead.
        PlatformSdk.config().setProperty("vertical", "false");
        // Cleared so the await waits for the feedback intent, not the unregister one.
        player.started = null;
        player.game();
        account.feedback();
        player.await(() -> player.started != null);
        assertTrue(player.started.getStringExtra(WebViewActivity.URL).contains("/page/feedback/"));
        page = Robolectric.buildActivity(WebViewActivity.class, player.started).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    }
}
