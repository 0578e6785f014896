/*
 * Keeps the locally remembered accounts in one SQLite table, one row per stored login, with the
 * password column AES-encoded when encrypted is 1. initDB must run before any other method, since
 * every method uses the helper it creates. Accounts synced from the game are inserted as plaintext
 * with encrypted 0 and login_time 0, and encryptHistory later converts them. insertAccount stores
 * the logged-in account with its profile and real-name data. The update methods and current-row
 * readers find that row by the uid saved in AccSharedUtils. Account lists are read per login type,
 * and only rows marked encrypted are decoded.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.core.utils.AESUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号数据库: 每个账号一行, 密码(授权码)加密保存; encrypted=0 为游戏同步过来尚未加密的历史数据
 */
public class SqliteUtils {

    private static final SqliteUtils INSTANCE = new SqliteUtils();

    private static final String TABLE = "account";

    /**
     * Created by initDB and null before it, so every other method depends on that call.
     */
    private SQLiteOpenHelper helper;

    public static SqliteUtils getInstance() {
        return INSTANCE;
    }

    public void initDB(Context context) {
        // Calling initDB again closes the previous helper before replacing it.
        if (helper != null) {
            helper.close();
        }
        // The database version is 1 and onUpgrade does nothing, so the table is only ever created
        // by onCreate on a fresh database.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "nortator_account.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has no primary key or unique constraint. insertAccount's delete is
                // what keeps one row per account, and encryptHistory addresses rows by rowid.
                db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT, login_type INTEGER, login_account TEXT, "
                        + "ref_id TEXT, password TEXT, encrypted INTEGER, nick TEXT, gender INTEGER, avatar TEXT, "
                        + "avatar_url TEXT, coin INTEGER, info_time INTEGER, info_cost INTEGER, mobile TEXT, "
                        + "rn_id TEXT, rn_name TEXT, rn_status INTEGER, rn_desc TEXT, rn_adult INTEGER, "
                        + "login_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void syncCommonAccounts(List<AccountInfo> list) {
        // Common accounts are stored under login type 1, the type getAccList reads.
        syncAccounts(list, 1);
    }

    public void syncWebcastAccounts(List<AccountInfo> list) {
        // Webcast accounts use login type 5, which getWebcastAccList reads back.
        syncAccounts(list, 5);
    }

    /**
     * The ref id fills both login_account and ref_id, and uid stays null. A later insertAccount
     * with the same login type and ref id removes the row.
     */
    private void syncAccounts(List<AccountInfo> list, int loginType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (AccountInfo info : list) {
            ContentValues values = new ContentValues();
            values.put("login_type", loginType);
            values.put("login_account", info.getRefId());
            values.put("ref_id", info.getRefId());
            values.put("password", info.getPassword());
            // encrypted 0 marks the password as plaintext until encryptHistory runs. login_time 0
            // sorts these rows after any account saved by insertAccount.
            values.put("encrypted", 0);
            values.put("login_time", 0);
            db.insert(TABLE, null, values);
        }
    }

    public void encryptHistory() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Rows are identified by rowid because the table has no key column.
        try (Cursor c = db.rawQuery("SELECT rowid, password FROM " + TABLE + " WHERE encrypted = 0", null)) {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                // A null password is encoded as an empty string. After this pass every row reads
                // back through the decoding branch of password().
                values.put("password", AESUtils.encode(c.isNull(1) ? "" : c.getString(1)));
                values.put("encrypted", 1);
                db.update(TABLE, values, "rowid = ?", new String[]{c.getString(0)});
            }
        }
    }

    /**
     * 登录成功: 保存(替换)当前账号
     */
    public void insertAccount(Context context, Bundle bundle) {
        int loginType = AccSharedUtils.getLoginType(context);
        // Missing uid and ref id become empty strings, and login_account falls back to the ref id.
        String uid = bundle.getString("USER_ID", "");
        String refId = bundle.getString("REF_ID", "");
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("login_type", loginType);
        values.put("login_account", bundle.getString("LOGIN_ACCOUNT", refId));
        values.put("ref_id", refId);
        values.put("password", AESUtils.encode(bundle.getString("PASSWORD", "")));
        values.put("encrypted", 1);
        values.put("nick", bundle.getString("NICK", ""));
        values.put("gender", bundle.getLong("GENDER"));
        values.put("avatar", bundle.getString("AVATAR", ""));
        values.put("avatar_url", bundle.getString("AVATAR_URL", ""));
        values.put("coin", bundle.getLong("COIN"));
        values.put("info_time", bundle.getLong("USER_INFO_TIME"));
        values.put("info_cost", bundle.getLong("USER_INFO_COST"));
        values.put("mobile", bundle.getString("MOBILE_NUMBER", ""));
        values.put("rn_id", bundle.getString("ID_NUMBER", ""));
        values.put("rn_name", bundle.getString("NAME", ""));
        values.put("rn_status", bundle.getLong("STATUS"));
        values.put("rn_desc", bundle.getString("DESC_MESSAGE", ""));
        // ADULT is stored as 1 only for the exact string "true"; any other value, or no value,
        // stores 0.
        values.put("rn_adult", "true".equals(bundle.getString("ADULT")) ? 1 : 0);
        // The current time puts this account first in getAccounts, which orders by login_time
        // descending.
        values.put("login_time", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Before inserting the fresh row, this removes the old row for this uid and any row with
        // the same login type and ref id. For example, a synced row with type 1 and the same ref
        // id is replaced, so each such account keeps one row.
        db.delete(TABLE, "uid = ? OR (login_type = ? AND ref_id = ?)",
                new String[]{uid, String.valueOf(loginType), refId});
        db.insert(TABLE, null, values);
    }

    /**
     * 修改当前登录账号的数据
     */
    public void updateCurrent(Context context, ContentValues values) {
        // Only rows whose uid matches the saved login uid change. Synced rows with a null uid
        // never match.
        helper.getWritableDatabase().update(TABLE, values, "uid = ?",
                new String[]{AccSharedUtils.getLoginUid(context)});
    }

    public void updateAvatar(Context context, String avatar, String avatarUrl) {
        ContentValues values = new ContentValues();
        values.put("avatar", avatar);
        values.put("avatar_url", avatarUrl);
        updateCurrent(context, values);
    }

    public void updateUserInfo(Context context, UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("gender", userInfo.getGender());
        values.put("nick", userInfo.getNick());
        values.put("info_time", userInfo.getUserInfoTime());
        values.put("info_cost", userInfo.getUserInfoCost());
        values.put("coin", userInfo.getCoin());
        updateCurrent(context, values);
    }

    public List<AccountInfo> getAccList() {
        return getAccounts(1);
    }

    public List<AccountInfo> getWebcastAccList() {
        return getAccounts(5);
    }

    /**
     * 最近登录的在前, 同步过来的按同步顺序
     */
    private List<AccountInfo> getAccounts(int loginType) {
        List<AccountInfo> list = new ArrayList<>();
        // Rows with equal login_time keep insertion order by rowid. All synced rows share
        // login_time 0.
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT ref_id, password, encrypted FROM " + TABLE
                + " WHERE login_type = ? ORDER BY login_time DESC, rowid", new String[]{String.valueOf(loginType)})) {
            while (c.moveToNext()) {
                list.add(new AccountInfo(c.getString(0), password(c, 1)));
            }
        }
        return list;
    }

    /**
     * index must point at the password column and index + 1 at its encrypted flag; the queries
     * here always select them side by side.
     */
    private static String password(Cursor c, int index) {
        String value = c.isNull(index) ? "" : c.getString(index);
        return c.getInt(index + 1) == 1 ? AESUtils.decode(value) : value;
    }

    /**
     * Reads the rows of the account whose uid AccSharedUtils holds as logged in; callers use only
     * the first row.
     */
    private Cursor current(Context context, String columns) {
        return helper.getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + TABLE + " WHERE uid = ?",
                new String[]{AccSharedUtils.getLoginUid(context)});
    }

    public AccountSafetyInfo getAccSafetyInfo(Context context) {
        try (Cursor c = current(context, "login_account, password, encrypted, ref_id, mobile, login_type")) {
            // Returns null when no row matches or when the current account's login type isn't 1,
            // the type used for common accounts.
            return c.moveToFirst() && c.getInt(5) == 1
                    ? new AccountSafetyInfo(c.getString(0), password(c, 1), c.getString(3), c.getString(4)) : null;
        }
    }

    public ChangeDataBean getChangeData(Context context) {
        try (Cursor c = current(context, "gender, nick, info_time, info_cost, coin, avatar, avatar_url")) {
            return c.moveToFirst() ? new ChangeDataBean(c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3),
                    c.getLong(4), c.getString(5), c.getString(6)) : null;
        }
    }

    public RealNameInfo getRealNameInfo(Context context) {
        try (Cursor c = current(context, "rn_id, rn_name, rn_status, rn_desc, rn_adult")) {
            // Fields this table doesn't store are filled with empty strings and zeros, and
            // rn_adult 1 becomes true.
            return c.moveToFirst() ? new RealNameInfo(c.getString(0), c.getString(1), "", c.getInt(2),
                    c.getString(3), 0, c.getInt(4) == 1, 0, 0, 0, "") : null;
        }
    }
}
