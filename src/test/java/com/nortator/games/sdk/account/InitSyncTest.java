/*
 * Checks four behaviours: how Account.init reacts to a null Activity and to accounts switched off
 * in config; that synced old passwords are stored in a form that differs from the plain text yet
 * read back plainly through SqliteUtils; that syncRecordInfo takes effect only on its first call;
 * and that syncFileInfo marks the move done only after a call that fully succeeds.
 */
package com.nortator.games.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.core.PlatformSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs: init, syncRecordInfo, syncFileInfo. */
public class InitSyncTest extends AccountTestBase {

    @Test
    public void initFailsOnNullActivityAndOnAccountsDisabledWithPassOn() {
        player.game();
        // A null Activity makes init fail, and the next login then reports a failure to the game.
        account.init(null);
        player.game();
        account.login(1, game);
        assertNotNull("a failed init fails the login", game.failure);

        // With account_enable off, init shows the configuration-error toast and a later login
        // fails too.
        PlatformSdk.config().setProperty("account_enable", "false");
        game.failure = null;
        player.game();
        account.init(game);
        assertEquals("多乐账号体系配置错误，初始化失败", ShadowToast.getTextOfLatestToast());
        player.game();
        account.login(1, game);
        assertNotNull(game.failure);
    }

    @Test
    public void initEncryptsSyncedPasswordsThatStayReadable() {
        player.game();
        // The record is synced before init, and the test expects init to leave it encrypted in the
        // database.
        account.syncRecordInfo(Collections.singletonList(new AccountInfo("old-1", "pw1")), 1);
        player.game();
        account.init(game);
        // Reads the raw column directly, without SqliteUtils, to see what is stored on disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("nortator_account.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT password FROM account", null)) {
            assertTrue(c.moveToFirst());
            assertNotEquals("pw1", c.getString(0));
        }
        // Through SqliteUtils the same row comes back as the plain password.
        assertEquals("pw1", SqliteUtils.getInstance().getAccList().get(0).getPassword());
    }

    @Test
    public void syncRecordInfoRunsOncePerInstall() {
        player.game();
        // Login type 5 puts the records in the auth-code list in their given order and saves 5 as
        // the last login type.
        account.syncRecordInfo(Arrays.asList(new AccountInfo("cast-1", "code-1"), new AccountInfo("cast-2", "code-2")), 5);
        assertEquals(5, AccSharedUtils.getLoginType(game));
        List<AccountInfo> codes = SqliteUtils.getInstance().getWebcastAccList();
        assertEquals("code-1", codes.get(0).getPassword());
        assertEquals(2, codes.size());

        player.game();
        // A second call, even with another login type, changes neither the stored type nor the
        // pass list.
        account.syncRecordInfo(Collections.singletonList(new AccountInfo("old-1", "pw1")), 1);
        assertEquals(5, AccSharedUtils.getLoginType(game));
        assertTrue(SqliteUtils.getInstance().getAccList().isEmpty());
    }

    @Test
    public void syncFileInfoMovesOnceAndRetriesAFailedMove() throws Exception {
        File old = new File(Environment.getExternalStorageDirectory(), "save/slot.dat");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // an asset folder that isn't there fails the move: nothing is marked
        account.syncFileInfo(Collections.singletonList("save"), Collections.singletonList("missing"));
        assertFalse(AccSharedUtils.getSyncFile(game));
        assertTrue(new File(game.getFilesDir(), "save/slot.dat").exists());
        assertFalse(old.exists());

        File later = new File(Environment.getExternalStorageDirectory(), "config/a.cfg");
        later.getParentFile().mkdirs();
        assertTrue(later.createNewFile());
        // No item fails this time, so the call succeeds and the flag is set.
        account.syncFileInfo(Collections.singletonList("config"), Collections.<String>emptyList());
        assertTrue(new File(game.getFilesDir(), "config/a.cfg").exists());
        assertTrue(AccSharedUtils.getSyncFile(game));

        File third = new File(Environment.getExternalStorageDirectory(), "third");
        assertTrue(third.mkdirs());
        // Once the flag is set, the call moves nothing, and the folder stays on external storage.
        account.syncFileInfo(Collections.singletonList("third"), Collections.<String>emptyList());
        assertTrue("moved once only", third.exists());
    }
}
