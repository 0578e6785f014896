/*
 * Entry point for the account features: each public method first drops a repeated call when
 * `ButtonUtils.isFastDoubleClick` flags its `Code` id, then checks that `init` succeeded and that
 * the held activity and context are set, and then either opens a page through
 * `AccUtils.startAccountActivity` with a page code and optional `Bundle`, or calls
 * `AccountNetwork`. `init` must run first because it fills the static `mActivity`, `mContext` and
 * `initSuccess` that every later call reads. The login methods choose a page from the requested or
 * stored login type (0 guest, 1 pass, 2 WeChat, 4 channel, 5 auth code) and from the per-feature
 * switches in `AccConfig`. All callers share one instance through `getInstance`, and the callbacks
 * are kept in static fields.
 */
package com.nortator.games.sdk.account.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.code.Code;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.interfaces.account.OnRealNameCallback;
import com.nortator.games.sdk.account.interfaces.account.OnUserInfoCallback;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.account.network.AccountNetwork;
import com.nortator.games.sdk.account.plugins.ChannelSdk;
import com.nortator.games.sdk.account.plugins.LoginWeChat;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.account.ui.dialog.CameraPhotoDialog;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.account.utils.CameraPhotoUtils;
import com.nortator.games.sdk.commonutils.fit.PlatformStorageUtil;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.ButtonUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.List;

/**
 * 多乐账号系统核心类
 */
public class Account {

    /**
     * Most recent login callback, replaced by every login entry (`login`, `reLogin`,
     * `showLoginPanel`) before any check runs, so an earlier caller's callback is dropped.
     */
    public static OnLoginCallback loginCallback;

    /**
     * Callback for the avatar flows; `modifySystemAvatar` and `modifyCustomAvatar` store it before
     * their init check, and the system-avatar success handler reads it.
     */
    public static OnUserInfoCallback avatarCallback;

    /**
     * Set to true only at the end of a fully successful `init`; any exception or failed
     * precondition there resets it to false, which blocks the guarded entry points.
     */
    private static boolean initSuccess;

    /**
     * Activity given to `init`; every page launch and toast uses it, so it must stay valid for as
     * long as the SDK is used.
     */
    private static Activity mActivity;

    /**
     * Application context taken from the `init` activity; used for database, shared preferences
     * and network checks.
     */
    private static Context mContext;

    /**
     * Dialog from the latest `modifyCustomAvatar` call; each call creates a new one and overwrites
     * this reference.
     */
    private CameraPhotoDialog dialog;

    /**
     * SDK账号初始化
     */
    public void init(Activity activity) {
        // Everything below runs inside one try block, so an exception from any sub-initialiser
        // leaves `initSuccess` false instead of escaping to the game.
        try {
            // When the debounce check flags this id as a repeated call, init returns and leaves
            // the previous `initSuccess` value unchanged.
            if (ButtonUtils.isFastDoubleClick(Code.ID_1.getId())) {
                return;
            }
            // A null activity fails init before any shared state is written, so an earlier
            // successful setup keeps its activity and context but is marked as failed.
            if (activity == null) {
                AccLog.ee("初始化传入上下文对象为空,初始化失败");
                initSuccess = false;
                return;
            }
            //未启用多乐账号体系但通行证或微信组件存在时,给出错误提示
            if (!PlatformSdk.config().isAccountEnable()) {
                // With the account system disabled in config, the presence of the pass or WeChat
                // component is treated as a configuration mismatch and init stops before touching
                // storage.
                if (AccConfig.commonExists() || AccConfig.wechatExists()) {
                    AccLog.ee("通行证或微信组件存在,是否多乐账号体系配置错误,初始化失败");
                    PlatformUtils.showToast(activity, "多乐账号体系配置错误，初始化失败");
                    initSuccess = false;
                    return;
                }
            }
            // Activity and context are stored before the sub-initialisers run, because each of
            // them is given these values.
            mActivity = activity;
            mContext = activity.getApplicationContext();
            // The database is prepared first, since the later history-encryption step and the
            // login flows read accounts from it.
            SqliteUtils.getInstance().initDB(mContext);
            //初始化BI
            BiUtils.getInstance().init(mContext);
            //初始化微信
            LoginWeChat.init(mActivity);
            //初始化渠道账号体系
            ChannelSdk.getInstance().init(activity);
            //加密历史账号信息数据
            AccUtils.encryptHistoryData(mContext);
            // Reached only when every initialiser returned without throwing.
            initSuccess = true;
            AccLog.d("账号SDK初始化完成");
        } catch (Exception e) {
            // On failure the activity and context set above may remain, but every guarded method
            // still refuses to work because this flag is false.
            initSuccess = false;
            AccLog.e("账号SDK初始化异常:" + e.toString());
        }
    }

    /**
     * 账号数据同步(游戏同步过来的历史账号数据)
     */
    public void syncRecordInfo(List<AccountInfo> list, int loginType) {
        // Data sync is one-shot: the stored sync flag, not the list content, decides whether this
        // call does anything.
        if (ButtonUtils.isFastDoubleClick(Code.ID_2.getId())) {
            return;
        }
        // Without a successful init there is no context for the preferences, so the call is
        // dropped and the sync flag stays unset.
        if (!initSuccess || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法同步数据");
            return;
        }
        // Only the first sync after install is applied; later calls log and return.
        if (!AccSharedUtils.getSyncData(mContext)) {
            //账号信息存入数据库
            if (list != null && list.size() > 0) {
                AccLog.d("同步过来的账号个数:" + list.size());
                // Only types 5 (auth code accounts) and 1 (pass accounts) write to the database;
                // for example loginType 3 with two accounts stores nothing, yet still saves type 3
                // and marks the sync done.
                if (loginType == 5) {
                    SqliteUtils.getInstance().syncWebcastAccounts(list);
                } else if (loginType == 1) {
                    SqliteUtils.getInstance().syncCommonAccounts(list);
                }
            } else {
                AccLog.e("同步账号数据为空，账号信息同步失败");
            }
            //保存最新登录方式
            AccLog.i("游戏同步过来的登录方式 = " + loginType);
            // The login type and the sync flag are saved even when the list was null or empty, so
            // an empty first sync also consumes the one-shot flag.
            AccSharedUtils.setLoginType(mContext, loginType);
            //同步成功
            AccSharedUtils.setSyncData(mContext);
        } else {
            //账号信息已经同步过了
            AccLog.e("游戏历史数据已同步过,本次同步无效.");
        }
    }

    /**
     * 文件数据同步 (游戏同步过来的旧文件数据)
     */
    public void syncFileInfo(List<String> folderList, List<String> assetsFolderList) {
        //文件数据尚未同步过
        if (!AccSharedUtils.getSyncFile(mContext)) {
            // The done flag is set only when the move reports success, so a failed move is retried
            // on the next call. There is no init check here; the method relies on `init` having
            // set `mActivity` and `mContext`.
            if (PlatformStorageUtil.moveDataList(mActivity, folderList, assetsFolderList)) {
                //标记已经同步成功
                AccSharedUtils.setSyncFile(mContext);
            }
        } else {
            AccLog.e("游戏旧文件数据已同步过,本次同步无效.");
        }
    }

    /**
     * 自定义登录类型入口
     *
     * @param loginType 登录类型 (1通行证登录 2微信登录 0本机账号(游客)登录 4渠道账号登录 5授权码登录)
     */
    public void login(int loginType, OnLoginCallback callback) {
        // A debounced repeat returns without storing the type or callback and without any failure
        // notice.
        if (ButtonUtils.isFastDoubleClick(Code.ID_3.getId())) {
            return;
        }
        //记录最新一次的登录类型 && 缓存最新登录回调接口
        AccConfig.nowLoginType = loginType;
        // The type and callback are stored before the init and network checks, so even the early
        // `loginFail` paths run with this call's values in place.
        loginCallback = callback;
        AccLog.i("自定义登录类型接口, loginType = " + loginType);
        // Any missing piece of init state ends the call through `AccUtils.loginFail`.
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //校验网络
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // With no network, a toast is shown and the login fails at once; no page is opened,
            // unlike the no-arg `login`, which falls back to the landing page.
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            AccUtils.loginFail();
            return;
        }
        // 公共通行证登录
        if (loginType == 1 && AccConfig.commonExists()) {
            // Each branch needs both the requested type and its feature switch; a known type whose
            // feature is off falls through to the final failure branch, e.g. type 2 with WeChat
            // off reaches `loginFail`.
            AccUtils.startAccountActivity(mActivity, "COMMON_LOGIN", null);
            return;
        }
        // 微信登录
        if (loginType == 2 && AccConfig.wechatExists()) {
            // WeChat login opens its page in the account activity, like types 1, 0 and 5.
            AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
            return;
        }
        // 本机账号(游客)登录
        if (loginType == 0 && AccConfig.guestExists()) {
            // Guest login always opens the channel guest page here, without the account-system
            // check that the no-arg `login` applies.
            AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
            return;
        }
        // 渠道账号登录
        if (loginType == 4 && AccConfig.channelExists()) {
            // Channel login is the only type that bypasses the account activity and hands the
            // callback straight to the channel SDK.
            ChannelSdk.getInstance().login(loginCallback);
            return;
        }
        // 授权码账号登录
        if (loginType == 5 && AccConfig.webcastExists()) {
            // Type 5 opens the account switch page for auth code accounts; any other value, or a
            // type whose feature is off, ends in `loginFail`.
            AccUtils.startAccountActivity(mActivity, "SWITCH_WEBCAST_ACCOUNT", null);
        } else {
            //登录类型未知或该登录功能未开启
            AccUtils.loginFail();
        }
    }

    /**
     * 常规登录流程 (先校验有无网络,再根据上次登录方式进入登录流程)
     */
    public void login(OnLoginCallback callback) {
        // A debounced repeat returns before the callback is stored, so the previous callback stays
        // active.
        if (ButtonUtils.isFastDoubleClick(Code.ID_4.getId())) {
            return;
        }
        // The new callback replaces the stored one before validation, so failures below are
        // reported with it.
        loginCallback = callback;
        // Same init guard as the typed `login`; failure goes to `loginFail` rather than a page.
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //校验网络,无网络Toast提示,默认显示登录页
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // Offline, this flow shows the landing page instead of failing, so the player can
            // still pick a login method.
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            startLandingPage();
            return;
        }
        //获取本地存储的上次登录方式作为本次登录凭证
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        //sdktoken是否存在 (存在,直接校验;不存在,走登录流程)
        if (TextUtils.isEmpty(AccSharedUtils.getSdkToken(mContext))) {
            // Branch taken when no SDK token is stored; the last login type, just loaded from
            // preferences, picks an automatic flow, and if no branch matches, the fallback at the
            // end applies.
            AccLog.e("本地没有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            //sdktoken不存在,通行证登录方式 && 通行证登录功能开启
            if (AccConfig.nowLoginType == 1 && AccConfig.commonExists()) {
                //获取本地是否有存储的多乐账号,没有则显示登录页
                List<AccountInfo> list = SqliteUtils.getInstance().getAccList();
                // Auto-login uses the first stored pass account, and only when the pass auto-login
                // switch is on. Example: two stored accounts with the switch on gives
                // `COMMON_AUTO_LOGIN` using the first record's ref id and password; an empty list
                // or the switch off gives the landing page.
                if (list != null && list.size() > 0 &&
                        //且通行证自动登录开关打开,进行自动登录, 否则显示登录页
                        PlatformSharedUtils.getCommonAuto(mActivity)) {
                    Bundle bundle = new Bundle();
                    // Only the first entry of the list is used; the order comes from `getAccList`.
                    bundle.putString("LOGIN_ACCOUNT", list.get(0).getRefId());
                    bundle.putString("PASSWORD", list.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_AUTO_LOGIN", bundle);
                } else {
                    AccLog.e("通行证自动登录,查询本地数据库账号为空");
                    startLandingPage();
                }
                return;
            }
            //sdktoken不存在,微信登录方式 && 微信登录功能开启
            if (AccConfig.nowLoginType == 2 &&
                    AccConfig.wechatExists()) {
                //未取消过隐私授权,进行微信自动登录,否则显示登录页
                if (!PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    //校验微信客户端及授权信息
                    AccUtils.startAccountActivity(mActivity, "WECHAT_AUTO_LOGIN", null);
                } else {
                    //显示登录页
                    startLandingPage();
                }
                return;
            }
            //渠道游客账号 && 游客登录功能开启
            if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
                //启用多乐账号体系时显示登录页,否则走渠道账号(本机)登录
                if (PlatformSdk.config().isAccountEnable()) {
                    //显示登录页
                    startLandingPage();
                } else {
                    //直接走渠道账号(本机)登录
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
                return;
            }
            //渠道正常账号 && 正常登录功能开启
            if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                //直接走渠道账号登录流程
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                return;
            }
            //授权码登录方式 && 授权码登录功能开启
            if (AccConfig.nowLoginType == 5 && AccConfig.webcastExists()) {
                //获取本地是否有存储的授权码账号,没有则显示登录页
                List<AccountInfo> list = SqliteUtils.getInstance().getWebcastAccList();
                //校验开关是否打开,没有则显示登录页
                if (list != null && list.size() > 0 &&
                        !PlatformSharedUtils.getDisAuthPrivacyTag(mActivity)) {
                    Bundle bundle = new Bundle();
                    // The first stored auth code account's password value goes under both the
                    // auth-code key and the password key. This path is gated by the privacy flag,
                    // while `reLogin` gates the same path by the auto-login switch.
                    bundle.putString("WEBCAST_AUTH_CODE", list.get(0).getPassword());
                    bundle.putString("PASSWORD", list.get(0).getPassword());
                    AccLog.i("覆盖自动登录-授权码的登录 list:" + list);
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_AUTO_LOGIN", bundle);
                } else {
                    //显示登录页
                    startLandingPage();
                }
                return;
            }
            //以上登录方式都不可用时,渠道账号体系存在则兜底走渠道账号登录,防止登录空白界面
            if (AccConfig.channelExists()) {
                // Fallback: the login type is rewritten to 4 before the channel login starts, so
                // any code that reads `nowLoginType` later sees channel.
                AccConfig.nowLoginType = 4;
                //直接走渠道账号登录流程
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                return;
            }
            // Reached only when no type-specific branch returned and no channel SDK exists.
            startLandingPage();
        } else {
            // With a token present, only types 0 and 4 are handled directly; a type whose feature
            // is off gets the landing page, and every other value, including unknown ones such as
            // 3, goes to `AUTO_LOGIN` with no extras.
            AccLog.i("本地有SdkToken,上次登录方式 = " + AccConfig.nowLoginType);
            //sdktoken存在,渠道游客账号 && 游客登录功能开启
            if (AccConfig.nowLoginType == 0 && AccConfig.guestExists()) {
                //启用多乐账号体系时显示登录页,否则校验渠道游客账号
                if (PlatformSdk.config().isAccountEnable()) {
                    //显示登录页
                    startLandingPage();
                } else {
                    //校验渠道游客账号
                    AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                }
                return;
            }
            //sdktoken存在,渠道正常账号 && 正常登录功能开启
            if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                //校验渠道正常账号
                AccUtils.startAccountActivity(mActivity, "CHANNEL_LOGIN", null);
                return;
            }
            //本地记录的登录方式对应的功能未开启
            if ((AccConfig.nowLoginType == 0 && !AccConfig.guestExists())
                    || (AccConfig.nowLoginType == 1 && !AccConfig.commonExists())
                    || (AccConfig.nowLoginType == 2 && !AccConfig.wechatExists())
                    || (AccConfig.nowLoginType == 4 && !AccConfig.channelExists())
                    || (AccConfig.nowLoginType == 5 && !AccConfig.webcastExists())) {
                // Each clause pairs a login type with its own switch, so a token left over from a
                // login method that is now off never triggers automatic login.
                AccLog.e("本地有SdkToken,但对应登录方式不存在,显示着陆页,LOGIN_TYPE=" + AccConfig.nowLoginType);
                startLandingPage();
                return;
            }
            // sdktoken存在,其余登录方式走自动登录
            AccUtils.startAccountActivity(mActivity, "AUTO_LOGIN", null);
        }
    }

    /**
     * 重新登录流程 (先校验有无网络,再根据上次登录方式进入登录流程)
     */
    public void reLogin(OnLoginCallback callback) {
        // A debounced repeat returns before the callback is replaced.
        if (ButtonUtils.isFastDoubleClick(Code.ID_5.getId())) {
            return;
        }
        // The callback is stored before the guards, as in the other login entries.
        loginCallback = callback;
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("重新登录-SDK初始化失败或Activity对象为空，登录失败");
            AccUtils.loginFail();
            return;
        }
        //记录最新的登录方式,做下校验
        AccConfig.nowLoginType = AccSharedUtils.getLoginType(mContext);
        //校验网络,无网络Toast提示,默认显示登录页
        if (!HttpUtils.isNetworkConnected(mContext)) {
            // The login type was loaded from preferences just before this network check; offline,
            // the landing page opens.
            PlatformUtils.showToastOne(mActivity, ErrorResult.NETWORK_EXCEPTION.getMessage());
            startLandingPage();
            return;
        }
        //微信登录方式
        if (AccConfig.nowLoginType == 2) {
            //微信登录功能开启
            if (AccConfig.wechatExists()) {
                //校验微信客户端及授权信息
                AccUtils.startAccountActivity(mActivity, "WECHAT_LOGIN", null);
            } else {
                AccLog.e("重新登录-微信登录不支持,显示着陆页");
                startLandingPage();
            }
            return;
        }
        //通行证登录方式
        if (AccConfig.nowLoginType == 1) {
            //通行证功能开启
            if (AccConfig.commonExists()) {
                //本地获取账号信息重新登录
                AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
                // Pass re-login reads the saved account and password from the database; a null
                // result falls through to the landing page at the end of the method.
                if (info != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("LOGIN_ACCOUNT", info.getLoginAccount());
                    bundle.putString("PASSWORD", info.getPassword());
                    AccUtils.startAccountActivity(mActivity, "COMMON_RE_LOGIN", bundle);
                    return;
                } else {
                    // Both this branch and the disabled-pass branch below skip the return, so they
                    // reach the final `startLandingPage`.
                    AccLog.e("重新登录-本地数据查询失败,显示着陆页");
                }
            } else {
                AccLog.e("重新登录-通行证登录不支持,显示着陆页");
            }
        } else {
            //渠道游客登录方式,且未启用多乐账号体系
            if (AccConfig.nowLoginType == 0 && !PlatformSdk.config().isAccountEnable()) {
                // Guest re-login only when the account system is off; with it on, type 0 falls
                // through to the landing page.
                AccLog.i("重新登录-Channel的本机账号(游客)登录");
                AccUtils.startAccountActivity(mActivity, "CHANNEL_GUEST_LOGIN", null);
                return;
            }
            //渠道正常登录方式,且正常登录功能开关打开
            else if (AccConfig.nowLoginType == 4 && AccConfig.channelExists()) {
                AccLog.e("重新登录-Channel账号登录");
                // Channel re-login hands the callback straight to the channel SDK, as the typed
                // `login` does for type 4.
                ChannelSdk.getInstance().login(loginCallback);
                return;
            }
            //授权码登录方式 && 授权码登录功能开启
            else if (AccConfig.nowLoginType == 5 && AccConfig.webcastExists()) {
                AccLog.i("重新登录-授权码的登录");
                //获取本地是否有存储的授权码账号,没有则显示登录页
                List<AccountInfo> list = SqliteUtils.getInstance().getWebcastAccList();
                //校验开关是否打开,没有则显示登录页
                if (list != null && list.size() > 0 &&
                        PlatformSharedUtils.getCommonAuto(mActivity)) {
                    // Auth code re-login requires stored accounts and the pass auto-login switch;
                    // otherwise control falls out of this block to the landing page.
                    Bundle bundle = new Bundle();
                    bundle.putString("WEBCAST_AUTH_CODE", list.get(0).getPassword());
                    bundle.putString("PASSWORD", list.get(0).getPassword());
                    AccUtils.startAccountActivity(mActivity, "WEBCAST_RE_LOGIN", bundle);
                    return;
                }
            }
        }
        //显示登录页
        startLandingPage();
    }

    /**
     * 打开着陆页(登录/切换账号)
     */
    public void showLoginPanel(boolean isLogin, String logMessage, boolean isToast, OnLoginCallback callback) {
        // A debounced repeat returns before the callback is replaced.
        if (ButtonUtils.isFastDoubleClick(Code.ID_6.getId())) {
            return;
        }
        loginCallback = callback;
        // Only the activity is checked here, not the context, since this path opens a page and
        // needs no preferences.
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity对象为空，无法切换账号");
            AccUtils.loginFail();
            return;
        }
        // The extras tell the landing page whether it is in login or account-switch mode and
        // whether to show a toast.
        Bundle b = new Bundle();
        //是否登录
        b.putBoolean("IS_LOGIN", isLogin);
        //登录页面显示登录提示
        if (!TextUtils.isEmpty(logMessage)) {
            // The message key is added only for a non-empty message, so the page can tell whether
            // a message was supplied.
            b.putString("LOGIN_PANEL_MSG", logMessage);
        }
        //登录页面显示Toast
        b.putBoolean("IS_TOAST", isToast);
        AccUtils.startAccountActivity(mActivity, "LANDING", b);
    }

    /**
     * 实名认证(先判断认证状态值)
     */
    public void authRealName(OnRealNameCallback realNameCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_7.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开实名相关页面");
            return;
        }
        //查询本地实名认证记录信息
        RealNameInfo info = SqliteUtils.getInstance().getRealNameInfo(mContext);
        // The real-name page needs a stored record; a null result from the database shows a toast
        // and opens nothing.
        if (info == null) {
            AccLog.e("实名接口->查询数据库信息为空");
            PlatformUtils.showToastOne(mActivity, "实名信息查询失败");
            return;
        }
        //实名认证完成回调
        AccountActivity.setOnRealNameCallback(realNameCallback);
        //判断实名认证状态(没实名就跳实名提交页,已实名显示实名结果页)
        Bundle bundle = new Bundle();
        //跳转位置
        bundle.putInt("OPEN_AUTH_LOCATION", 3);
        // The current SDK token is passed so the real-name page can act for the logged-in user; it
        // may be empty if no token is stored.
        bundle.putString("SDK_TOKEN", AccSharedUtils.getSdkToken(mContext));
        String pageCode = "AUTH_REAL_NAME";
        // Status 0 opens the submission page; any other status, whatever its value, opens the
        // result page.
        if (info.getStatus() != 0) {
            pageCode = "REAL_NAME_RESULT";
        }
        AccUtils.startAccountActivity(mActivity, pageCode, bundle);
    }

    /**
     * 游客升级通行证
     */
    public void upgradeGuest() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_8.getId())) {
            return;
        }
        // Upgrade needs init, the account system enabled, and both the guest and pass switches;
        // each failed check stops with a log or toast.
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法进行通行证升级");
            return;
        }
        // 判断是否启用多乐用户体系
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }
        // 全局开关有一个未打开,Toast提示
        if (!AccConfig.guestExists() || !AccConfig.commonExists()) {
            // Upgrading moves a guest onto a pass account, so both features have to be on.
            PlatformUtils.showToastOne(mActivity, "该功能已关闭");
            return;
        }
        AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST", null);
    }

    /**
     * 打开[账号安全设置]页面
     */
    public void openAccountSafety() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_9.getId())) {
            return;
        }
        // The type checked here is the stored last login type, not the type of the current
        // request.
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开-账号安全-页面");
            return;
        }
        // 判断是否启用多乐用户体系
        if (!PlatformSdk.config().isAccountEnable()) {
            PlatformUtils.showToastOne(mActivity, "当前版本不支持该功能");
            return;
        }
        //本地获取登录方式
        int loginType = AccSharedUtils.getLoginType(mContext);
        //通行证登录方式 && 开关打开
        if (1 == loginType && AccConfig.commonExists()) {
            //查询数据库
            AccountSafetyInfo info = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
            // The pass safety page opens only if the database still returns the account's safety
            // record.
            if (info == null) {
                AccLog.e("账号安全接口->查询数据库信息为空");
                PlatformUtils.showToastOne(mActivity, "用户信息查询失败");
                return;
            }
            // The safety record is used only as a check here; the page gets no extras.
            AccUtils.startAccountActivity(mActivity, "ACCOUNT_SAFETY", null);
        } else if (loginType == 0) {
            //渠道游客账号, 引导绑定通行证
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
        } else {
            //通行证功能开关未打开 | 登录账号类型不是通行证登录
            PlatformUtils.showToastOne(mActivity, "账号安全功能不可用");
        }
    }

    /**
     * 设置系统头像
     *
     * @param url     头像地址
     * @param uploadCallback 上传完成回调
     */
    public void modifySystemAvatar(String url, OnUserInfoCallback uploadCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_10.getId())) {
            return;
        }
        //用户设置头像回调接口
        avatarCallback = uploadCallback;
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法设置系统头像");
            return;
        }
        //设置系统头像
        AccountNetwork.getInstance().modifySystemAvatar(mActivity, url,
                new OnRequestCallback<UserInfo>() {
                    @Override
                    public void onRequestSuccess(UserInfo userInfo, Bundle bundle) {
                        //Toast弹出修改成功
                        PlatformUtils.showToast(mActivity, "修改成功");
                        //上传头像成功,回调给游戏
                        if (avatarCallback != null && userInfo != null) {
                            // The toast is shown before this check, so a null callback or a null
                            // user still shows "修改成功" but logs that there was no callback.
                            avatarCallback.onResult(userInfo);
                        } else {
                            AccLog.e("系统头像上传成功,但回调接口为空");
                        }
                    }

                    // The failure handler is empty, so on failure the caller gets neither a toast
                    // nor a callback from this method.
                    @Override
                    public void onRequestFailed(int retCode, String msg) {
                    }
                });
    }

    /**
     * 打开相机或者相册获取个人头像
     */
    public void modifyCustomAvatar(OnUserInfoCallback uploadCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_11.getId())) {
            return;
        }
        //用户设置头像回调接口
        avatarCallback = uploadCallback;
        // The callback was stored above even if this check fails, so a later avatar result can
        // still reach it.
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法自定义头像");
            return;
        }
        //展示弹窗,手机相册 & 拍照功能
        if (!mActivity.isFinishing()
                && !mActivity.isDestroyed()) {
            // The dialog is shown only while the activity is not finishing or destroyed.
            dialog = new CameraPhotoDialog(mActivity);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 修改用户昵称
     *
     * @param canEdit        是否可以自定义昵称
     * @param uploadCallback 修改完成回调
     */
    public void modifyUserNick(boolean canEdit, OnUserInfoCallback uploadCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_12.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null || mContext == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改昵称");
            return;
        }
        AccLog.d("修改昵称,是否可以自定义昵称:" + canEdit);
        // A guest on the account system is sent to the upgrade tip, and `uploadCallback` is not
        // registered on this path.
        if (AccSharedUtils.getLoginType(mContext) == 0 && PlatformSdk.config().isAccountEnable()) {
            //游客账号直接打开升级通行证提示页
            AccUtils.startAccountActivity(mActivity, "UPGRADE_GUEST_TIP", null);
            return;
        }
        // 修改完成回调
        AccountActivity.setOnUserInfoCallback(uploadCallback);
        // The callback is registered statically on `AccountActivity` before the page starts, so
        // the page can report the new nickname.
        Bundle bundle = new Bundle();
        // 是否可编辑
        bundle.putBoolean("CAN_EDIT", canEdit);
        AccUtils.startAccountActivity(mActivity, "MODIFY_USER_INFO", bundle);
    }

    /**
     * 修改用户性别
     *
     * @param sex 性别
     */
    public void modifyUserGender(int sex, final OnUserInfoCallback uploadCallback) {
        if (ButtonUtils.isFastDoubleClick(Code.ID_13.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法修改性别");
            return;
        }
        //设置用户性别
        AccountNetwork.getInstance().modifyUserGender(mActivity, sex, new OnRequestCallback<UserInfo>() {
            // The callback is captured as a final local, not a static field, so each gender
            // request reports to its own caller.
            @Override
            public void onRequestSuccess(UserInfo userInfo, Bundle bundle) {
                //Toast弹出修改成功
                PlatformUtils.showToast(mActivity, "修改成功");
                //修改性别成功,回调给游戏
                if (uploadCallback != null) {
                    // Only the callback is null-checked; a null user is still passed through.
                    uploadCallback.onResult(userInfo);
                }
            }

            // The failure handler is empty, so failures produce no toast and no callback.
            @Override
            public void onRequestFailed(int retCode, String msg) {
            }
        });
    }

    /**
     * 打开注销账号页面
     */
    public void unregister() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_14.getId())) {
            return;
        }
        // Only the activity is checked; the unregister URL is fetched from the network before any
        // page opens.
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开账号注销页面");
            return;
        }
        //获取注销链接
        AccountNetwork.getInstance().getUnregisterUrl(mActivity, new OnRequestCallback<String>() {
            @Override
            public void onRequestSuccess(String url, Bundle bundle) {
                //按横竖屏加载H5页面
                if (PlatformSdk.config().isVertical()) {
                    // Orientation comes from the platform config, so the web view matches the
                    // game's screen direction.
                    AccUtils.startPortWebView(mActivity, url);
                } else {
                    AccUtils.startLandWebView(mActivity, url);
                }
            }

            @Override
            public void onRequestFailed(int retCode, String msg) {
            }
        });
    }

    /**
     * 意见反馈
     */
    public void feedback() {
        if (ButtonUtils.isFastDoubleClick(Code.ID_16.getId())) {
            return;
        }
        if (!initSuccess || mActivity == null) {
            AccLog.e("SDK初始化失败或Activity为空，无法打开意见反馈页面");
            return;
        }
        //获取意见反馈链接
        AccountNetwork.getInstance().getFeedbackUrl(mActivity, new OnRequestCallback<String>() {
            // Same pattern as `unregister`: fetch a URL, then open a web view for the configured
            // orientation; failures are ignored.
            @Override
            public void onRequestSuccess(String url, Bundle bundle) {
                //按横竖屏加载H5页面
                if (PlatformSdk.config().isVertical()) {
                    // Portrait config opens the portrait web view; otherwise the landscape one.
                    AccUtils.startPortWebView(mActivity, url);
                } else {
                    AccUtils.startLandWebView(mActivity, url);
                }
            }

            @Override
            public void onRequestFailed(int retCode, String msg) {
            }
        });
    }

    /**
     * Activity 生命周期
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //头像
        CameraPhotoUtils.onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * 进入登录页面(公共方法)
     */
    private void startLandingPage() {
        // Opens the landing page with no extras, unlike `showLoginPanel`, which sets the mode and
        // toast flags.
        AccUtils.startAccountActivity(mActivity, "LANDING", null);
    }

    /**
     * Holder class for lazy creation: the instance is built on first access to `getInstance`, and
     * JVM class initialisation makes that single construction thread-safe.
     */
    private static class SingleHolder {
        private static Account INSTANCE = new Account();
    }

    /**
     * Each caller receives the one instance held by the holder.
     */
    public static Account getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 构造函数
     */
    private Account() {
        // During the holder's own initialisation the static field is still null, so the first
        // construction passes. Any later construction, e.g. through reflection, sees the existing
        // instance and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 Account 对象!");
        }
    }

}
