package com.nortator.games.sdk.account.network;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortator.games.sdk.account.base.BaseCommonLoginFragment;
import com.nortator.games.sdk.account.base.BaseSwitchFragment;
import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.ChangeDataBean;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.SafetyPerCheckInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.account.config.AccConfig;
import com.nortator.games.sdk.account.interfaces.FragmentHandleAble;
import com.nortator.games.sdk.account.interfaces.OnRequestCallback;
import com.nortator.games.sdk.account.plugins.LoginCommon;
import com.nortator.games.sdk.account.storage.SqliteUtils;
import com.nortator.games.sdk.account.ui.fragment.LoginFragment;
import com.nortator.games.sdk.account.utils.AccLog;
import com.nortator.games.sdk.account.utils.AccSharedUtils;
import com.nortator.games.sdk.account.utils.AccUtils;
import com.nortator.games.sdk.account.utils.AuthTimer;
import com.nortator.games.sdk.account.utils.BiUtils;
import com.nortator.games.sdk.core.code.ErrorResult;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNetwork {

    /**
     * Counts failed-password replies (codes 130001, 130002, 130004, 130005) that
     * resultErrorManager sees while a BaseCommonLoginFragment is on the COMMON_LOGIN page. It is
     * static and not per fragment, so every page and call shares one count. It goes back to zero
     * after it reaches three, and on any successful login through loginSuccessManager.
     */
    private static int passwordError = 0;

    /**
     * SingleHolder is initialized on the first call here, and JVM class initialization runs that
     * creation once even when threads race on the first call.
     */
    public static AccountNetwork getInstance() {
        return SingleHolder.instance;
    }

    /**
     * The instance field is created on the first access through getInstance, not when
     * AccountNetwork itself is loaded.
     */
    private static class SingleHolder {
        private static final AccountNetwork instance = new AccountNetwork();
    }

    private AccountNetwork() {
        // During the holder's own initialization this call, on the same thread, sees instance
        // still null, so the first construction passes. Any later construction, for example
        // through reflection, finds the instance already set and throws.
        if (getInstance() != null) {
            throw new RuntimeException("禁止使用反射来创建 AccountNetwork 对象!");
        }
    }

    /**
     * 自动登录
     *
     * @param bundle             Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param dialogFragment     DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener           OnRequestCallback<LoginBean> 登录结果回调。
     */
    public void autoLogin(final Activity mContext, final DialogFragment dialogFragment, final Bundle bundle, final FragmentHandleAble
            fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        // The bundle must be non-null because it is logged first. The same bundle later receives
        // the parsed login fields in createLoginResult, so callers see those fields afterwards.
        AccLog.d("自动登录->" + bundle.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        // appinfo is the JSON string from BiUtils, sent with the stored sdktoken and the
        // configured device id so the server can resume the previous session.
        String appInfo = BiUtils.getInstance().getJson();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/autologin";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid", "device_id");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("appinfo", appInfo);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A successful transport hands the raw reply to createLoginResult, the same path a
                // fresh login takes. Real-name, anti-addiction and error dialogs can all follow
                // from here.
                createLoginResult(mContext, response, bundle, dialogFragment, fragmentHandleAble, listener);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On a transport failure the caller gets the code and message, and IS_LOGIN is
                // stored as false. No dialog is switched, unlike a server error code, which
                // resultErrorManager handles.
                PlatformUtils.showToast(mContext, msg);
                listener.onRequestFailed(code, msg);
                PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", false);
            }

            @Override
            public void onFinish() {
                // Pairs with the showLoading call at the start of the method. It is placed here
                // rather than in the two branches so the indicator is removed whichever way the
                // request ends.
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 该接口会根据页面传递的参数判断调用验证码发送的类型：普通注册、升级账号、找回密码。
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param phoneNumber       String 表示用户输入的手机号码；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void sendVerifyCode(final Activity mContext, String phoneNumber, final Bundle bundle, final DialogFragment
            dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccLog.d("发送验证码->" + bundle.toString());
        Map<String, Object> params = new HashMap<>();
        String url = "";
        // The page tag chooses both the endpoint and how the caller is identified: registration
        // and password recovery send gameid, and guest upgrade sends the stored sdktoken. The
        // bundle must carry ACCOUNT_PAGE_TAG, because a missing tag makes equals throw before any
        // request is sent.
        String currentTag = bundle.getString("ACCOUNT_PAGE_TAG");
        Map<String, Object> headers;
        // 注册时发送验证码
        if (currentTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verifycode";
            // 升级账号时发送验证码
        } else if (currentTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
            url = "/sdk/guestupgrade/verifycode";
            // 找回密码时发送验证码
        } else if (currentTag.equals("VERIFY_PHONE")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/mobile/findpwd/verifycode";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        url = HttpRequest.getInstance().getBaseUrl() + url;
        // The header list names mobilenum, which is the parameter put below. Renaming the
        // parameter means updating this list too, so the two stay matched.
        headers = HttpUtils.setEncodeHeaders("mobilenum");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        // The phone number is encoded with AESUtils before it is sent. changeMobileSendVerifyCode
        // does the same for its number, while verificationCode sends its mobile as given.
        params.put("mobilenum", AESUtils.encode(phoneNumber));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // Only code 0 means the code was sent. The listener receives an empty
                            // string and the unchanged bundle, so the page keeps its existing
                            // arguments.
                            listener.onRequestSuccess("", bundle);
                        } else {
                            // resultErrorManager re-parses the reply and can throw. The catch
                            // below turns such a failure into the generic RESULT_ERROR toast.
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A transport failure only shows a toast here. The listener is not called on this
                // path.
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 输入验证码点击“通行证”按钮效验验证码是否正确
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param mobile            String 表示输入的手机号码；
     * @param password          String 表示输入的登录密码；
     * @param verifyCode        String 表示输入的短信验证码；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void verificationCode(final Activity mContext, final String mobile, final String password,
                                 String verifyCode, final Bundle bundle, final DialogFragment dialogFragment,
                                 final FragmentHandleAble fragmentHandleAble,
                                 final OnRequestCallback<String> listener) {
        AccLog.d("注册或升级通行证 验证 验证码->" + bundle.toString());
        Map<String, Object> params = new HashMap<>();
        String url = "";
        // Uses the same tag switch as sendVerifyCode, with branches only for registration and
        // guest upgrade. The bundle must still carry ACCOUNT_PAGE_TAG.
        String currentTag = bundle.getString("ACCOUNT_PAGE_TAG");
        Map<String, Object> headers;
        // 注册时通行证验证
        if (currentTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/verify";
            // 升级账号时通行证验证
        } else if (currentTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
            url = "/sdk/guestupgrade/verify";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        url = HttpRequest.getInstance().getBaseUrl() + url;
        // The header list names both mobilenum and password, matching the two parameter names put
        // below.
        headers = HttpUtils.setEncodeHeaders("mobilenum", "password");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        // mobile is sent as given. registerAuthVerify later calls AESUtils.decode on the MOBILE
        // stored from it, so callers pass the number already encoded.
        params.put("mobilenum", mobile);
        params.put("password", password);
        params.put("verifycode", verifyCode);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        // When the code is correct, the number, password and server authcode are
                        // kept on the bundle. registerAuthVerify reads MOBILE and AUTH_CODE from
                        // that bundle, so the same object must be handed to that next step.
                        if (json.getInt("code") == 0) {
                            // 验证码验证成功
                            bundle.putString("MOBILE", mobile);
                            bundle.putString("PASSWORD", password);
                            bundle.putString("AUTH_CODE", json.optString("authcode"));
                            listener.onRequestSuccess("", bundle);
                        } else {
                            // A wrong or expired code follows the shared error path. A toast is
                            // shown for non-negative codes, and a dialog for negative ones.
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 注册或升级通行证时提交实名信息，成功后自动登录。
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param realName          String 表示输入的真实姓名；
     * @param idNumber          String 表示输入的身份证号码；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback<LoginBean> 登录结果回调；
     */
    public void registerAuthVerify(final Activity mContext, final DialogFragment dialogFragment, String realName,
                                   String idNumber, final Bundle bundle, final FragmentHandleAble fragmentHandleAble,
                                   final OnRequestCallback<LoginBean> listener) {
        AccLog.d("通行证升级注册触发实名->" + bundle.toString());
        Map<String, Object> params = new HashMap<>();
        String url = "";
        // The tag again picks between registration and guest upgrade, matching the endpoint family
        // used in verificationCode for the same flow.
        String currentTag = bundle.getString("ACCOUNT_PAGE_TAG");
        Map<String, Object> headers;
        // 注册时通行证验证
        if (currentTag.equals("REGISTER_COMMON")) {
            params.put("gameid", PlatformSdk.config().gameId());
            url = "/sdk/register/user/commit";
            // 升级账号时通行证验证
        } else if (currentTag.equals("UPGRADE_GUEST")) {
            params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
            url = "/sdk/guestupgrade/commit";
        }
        AccUtils.showLoading(fragmentHandleAble, "");
        url = HttpRequest.getInstance().getBaseUrl() + url;
        // The header list names mobilenum, id, name and deviceid, the parameters put below. bizid
        // and authcode are sent but are not in the list.
        headers = HttpUtils.setEncodeHeaders("mobilenum", "id", "name", "deviceid");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        // MOBILE and AUTH_CODE come from verificationCode's success. If either is missing, the
        // empty default is sent instead.
        params.put("mobilenum", bundle.getString("MOBILE", ""));
        params.put("authcode", bundle.getString("AUTH_CODE", ""));
        params.put("id", idNumber);
        params.put("name", realName);
        params.put("deviceid", PlatformSdk.config().deviceId());
        params.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // 后续简单处理，直接调用登录流程。
                            String loginAccount = AESUtils.decode(bundle.getString("MOBILE", ""));
                            // The stored MOBILE is decoded back to the plain number and becomes
                            // the login account. PASSWORD, set on the bundle by verificationCode,
                            // stays there for the login that follows.
                            bundle.putString("LOGIN_ACCOUNT", loginAccount);
                            bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                            // nowLoginType is global state read later by loginSuccessManager.
                            // Setting 1 before commonLogin makes that method store LOGIN_ACCOUNT
                            // as the common login account once the login completes.
                            AccConfig.nowLoginType = 1;
                            LoginCommon.getInstance().commonLogin(mContext, bundle, dialogFragment,
                                    fragmentHandleAble, listener);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 通行证实名认证接口
     *
     * @param bundle            Bundle 表示切换 Fragment 需要的参数；
     * @param name              String 表示输入的真实姓名；
     * @param id                String 表示输入的身份证号；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Fragment 的接口实现；
     * @param listener          OnRequestCallback<RealNameInfo> 表示请求回调用实名数据类
     */
    public void authVerify(final Activity mContext, String name, String id, final Bundle bundle,
                           final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<RealNameInfo> listener) {
        AccLog.d("实名认证请求->" + bundle.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        // Uses the header list name and id, matching the two identity parameters below.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/realname/auth";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("name", "id");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        Map<String, Object> params = new HashMap<>();
        // The sdktoken is taken from the bundle, not from storage. In createLoginResult's
        // real-name branch the token is on the bundle from parseData but has not been saved yet,
        // because loginSuccessManager has not run.
        params.put("sdktoken", bundle.getString("SDK_TOKEN", ""));
        params.put("name", name);
        params.put("id", id);
        params.put("bizid", PlatformSdk.config().bizId());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The anti-addiction values start at 0 and an empty description. They
                            // stay that way when the reply has no antiindulgenceinfo or it is an
                            // empty object, so RealNameInfo can be built in either case.
                            long antiStatus = 0;
                            long antiInterval = 0;
                            long antiLeftTime = 0;
                            String antiAddictionDesc = "";
                            if (json.has("antiindulgenceinfo")) {
                                // antiindulgenceinfo is read with optString and parsed again. This
                                // accepts the field whether the server sends a nested object or a
                                // JSON string.
                                JSONObject antiAddiction = new JSONObject(json.optString("antiindulgenceinfo"));
                                if (antiAddiction.length() > 0) {
                                    antiStatus = antiAddiction.optInt("status");
                                    antiInterval = antiAddiction.optInt("interval");
                                    antiLeftTime = antiAddiction.optInt("lefttime");
                                    antiAddictionDesc = antiAddiction.optString("desc");
                                }
                            }
                            // optString and optInt return an empty string and 0 for absent fields,
                            // and optBoolean returns false. A sparse reply still produces a
                            // RealNameInfo rather than an exception, for example adult false when
                            // the field is missing.
                            RealNameInfo realNameInfo = new RealNameInfo(json.optString("id"),
                                    json.optString("name"), json.optString("freshtime"), json.optInt("status"),
                                    json.optString("desc"), json.optInt("times"),
                                    json.optBoolean("adult"), antiStatus, antiInterval, antiLeftTime,
                                    antiAddictionDesc);
                            listener.onRequestSuccess(realNameInfo, bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 个人中心安全认证预判断
     *
     * @param bundle             Bundle 表示切换 Fragment 需要的参数；
     * @param action             int 表示什么操作；
     * @param dialogFragment     DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Fragment 的接口实现；
     * @param listener           OnRequestCallback<SafetyPerCheckInfo> 表示请求回调用安全预检数据类
     */
    public void safetyPerCheck(final Activity mContext, int action, final Bundle bundle,
                               final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble,
                               final OnRequestCallback<SafetyPerCheckInfo> listener) {

        // No loading indicator is shown before this request, though onFinish still calls
        // dismissLoading.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/precheck";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // action is sent as a string. The reply's own action value is read into
        // SafetyPerCheckInfo, not this parameter.
        params.put("action", "" + action);
        params.put("deviceid", PlatformSdk.config().deviceId());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // safetytype, safetytoken, verifytoken and action are handed to the
                            // listener as one object and not written to the bundle. The later
                            // safety steps read SAFETY_VERIFY_TOKEN and SAFETY_TOKEN from the
                            // bundle, so the caller must place them there.
                            SafetyPerCheckInfo safetyPerCheckInfo = new SafetyPerCheckInfo(json.optInt("safetytype"),
                                    json.optString("safetytoken"), json.optString("verifytoken"),
                                    json.optInt("action"));
                            listener.onRequestSuccess(safetyPerCheckInfo, bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 从当前用户账号绑定的手机号码（后面显示马赛克），点击发送验证码
     *
     * @param bundle            Bundle 表示切换 Fragment 需要的参数；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Fragment 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void safetySendVerifyCode(final Activity mContext, final Bundle bundle,
                                     final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble,
                                     final OnRequestCallback<String> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");
        Map<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verifycode";
        // This request has no header list: only the token pair below is sent.
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // SAFETY_VERIFY_TOKEN is read from the bundle but is never written in this class, so the
        // caller must put it before calling.
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The code is sent to the number already bound to the account. The
                            // server picks the target, so no phone number is passed in.
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 输入验证码点击“下一步”按钮效验验证码是否正确
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param verifyCode        String 表示输入的短信验证码；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback<Integer> 请求回调，返回操作类型；
     */
    public void safetyVerificationCode(final Activity mContext, String verifyCode, final Bundle bundle,
                                       final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<Integer> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");
        Map<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/safety/verify";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("verifycode", verifyCode);
        // The verifytoken must be the same one used in safetySendVerifyCode, so the server can
        // match the code to the message it sent.
        params.put("verifytoken", bundle.getString("SAFETY_VERIFY_TOKEN"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        // A correct code yields a safetytoken, stored on the bundle as
                        // SAFETY_TOKEN. changeMobileSendVerifyCode, changeMobileVerificationCode,
                        // safetyChangePassword and setAccount all read it, and the listener
                        // receives the server's action integer.
                        if (json.getInt("code") == 0) {
                            // 验证码验证成功
                            bundle.putString("SAFETY_TOKEN", json.optString("safetytoken"));
                            listener.onRequestSuccess(json.optInt("action"), bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 切换或绑定新手机号码-发送验证码
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param newMobile         String 表示输入的手机号码；
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void changeMobileSendVerifyCode(final Activity mContext, String newMobile, final Bundle bundle,
                                           final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble,
                                           final OnRequestCallback<String> listener) {
        AccLog.d("换绑或绑定新手机号-获取验证码->" + bundle.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind/verifycode";
        // The parameter here is named mobile, not mobilenum as in sendVerifyCode, and the header
        // list follows that name.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("mobile");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();

        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // The new number is encoded with AESUtils like in sendVerifyCode. The caller therefore
        // passes the plain number, and the same plain value is used again in
        // changeMobileVerificationCode.
        params.put("mobile", AESUtils.encode(newMobile));
        // SAFETY_TOKEN from safetyVerificationCode proves the earlier verification step. It is
        // sent as read, with no default.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 输入验证码点击“完成”按钮效验验证码是否正确
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param verifyCode        String 表示输入的短信验证码；
     * @param newMobile         String 新手机号
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener          OnRequestCallback 请求回调；
     */
    public void changeMobileVerificationCode(final FragmentActivity mContext, final String newMobile, String
            verifyCode, final Bundle bundle, final DialogFragment dialogFragment, final FragmentHandleAble
                                                     fragmentHandleAble, final OnRequestCallback listener) {
        AccLog.d("换绑或绑定新手机号-->" + bundle.toString());
        AccUtils.showLoading(fragmentHandleAble, "");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/mobile/bind";
        // The listener is a raw type because it receives two different results: a mobile string on
        // one branch, and the login result from commonLogin on the other.
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("verifycode", verifyCode);
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // SAFETY_ACTION chooses the outcome. Value 1 returns the server's
                            // mobile to the listener. Any other value, including 0 when the key is
                            // missing, logs in again with the new number.
                            int safetyAction = bundle.getInt("SAFETY_ACTION");
                            if (1 == safetyAction) {
                                // 换绑新手机后不自动登录，正常返回
                                listener.onRequestSuccess(json.optString("mobile"), bundle);
                            } else {
                                String pwd = "";
                                // The password for the new login comes from the local safety
                                // record. If no record exists, an empty password is used.
                                AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(mContext);
                                if (safetyInfo != null) {
                                    pwd = safetyInfo.getPassword();
                                }
                                // The ACCOUNT_SAFETY fragment is closed before the login starts,
                                // so the login result is shown without the safety page behind it.
                                AccUtils.closeFragment(mContext, "ACCOUNT_SAFETY");
                                // 绑定新手机后，走普通登录逻辑自动登录
                                bundle.putString("LOGIN_ACCOUNT", newMobile);
                                bundle.putString("PASSWORD", pwd);
                                bundle.putString("LOGIN_PAGE", "COMMON_LOGIN");
                                // Setting login type 1 before commonLogin makes
                                // loginSuccessManager store this number as the common login
                                // account.
                                AccConfig.nowLoginType = 1;
                                LoginCommon.getInstance().commonLogin(mContext, bundle, dialogFragment,
                                        fragmentHandleAble, listener);
                            }
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 设置登录密码、修改登录密码
     *
     * @param bundle            Bundle 参数键值对集合，主要用于传递切换 Fragment 需要的参数；
     * @param newPwd            String 新密码
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Fragment 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void safetyChangePassword(final Activity mContext, String newPwd, final Bundle bundle,
                                     final DialogFragment dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");
        Map<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/password/modify";
        // The header list names password, the new password sent below.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("password", newPwd);
        // Changing the password needs the SAFETY_TOKEN from safetyVerificationCode. An empty
        // string is sent when the key is missing.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN", ""));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });
    }

    /**
     * 设置通行证
     *
     * @param bundle            Bundle 参数键值对集合，包含新通行证号；
     * @param password          String 登录密码
     * @param dialogFragment    DialogFragment 表示当前页面对应的 DialogFragment；
     * @param fragmentHandleAble FragmentHandleAble 表示 AccountActivity 处理当前 Fragment 的接口实现；
     * @param listener          OnRequestCallback<String> 请求回调用字符串对象；
     */
    public void setAccount(final Activity mContext, String password, final Bundle bundle, final DialogFragment
            dialogFragment, final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        AccUtils.showLoading(fragmentHandleAble, "");

        Map<String, Object> params = new HashMap<>();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/refid/setup";
        // The header list names password, as in safetyChangePassword.
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("password");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // The new account id comes from CUSTOM_ACCOUNT on the bundle, not from a parameter. The
        // caller must put it there beforehand.
        params.put("refid", bundle.getString("CUSTOM_ACCOUNT"));
        params.put("password", password);
        // Unlike safetyChangePassword, SAFETY_TOKEN is read here without a default.
        params.put("safetytoken", bundle.getString("SAFETY_TOKEN"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            listener.onRequestSuccess("", bundle);
                        } else {
                            resultErrorManager(mContext, result, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                AccUtils.dismissLoading(fragmentHandleAble);
            }
        });

    }

    /**
     * 修改昵称接口
     */
    public void modifyUserNike(final Activity mContext, final Bundle bundle, final DialogFragment dialogFragment,
                               final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<UserInfo> listener) {
        // Shares the /sdk/modify/info endpoint with modifyUserGender. The parameters sent decide
        // which field changes.
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // NEW_NICK and USER_INFO_COST must be on the bundle before the call. cost is read with
        // getInt.
        params.put("nick", bundle.getString("NEW_NICK"));
        params.put("cost", bundle.getInt("USER_INFO_COST"));
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The local values come from the ChangeDataBean stored on the bundle
                            // as LOCAL_DATA. Each reply field overrides its local counterpart only
                            // when present: a reply with nick and cost but no gender, time or
                            // balance keeps gender, time and coin from LOCAL_DATA. The avatar and
                            // avatar URL come from LOCAL_DATA in every case.
                            ChangeDataBean changeData = (ChangeDataBean) bundle.getSerializable("LOCAL_DATA");
                            long gender = json.has("gender") ? json.getInt("gender") : changeData
                                    .getGender();
                            String nick = json.has("nick") ? json.getString("nick") : changeData
                                    .getNick();
                            long time = json.has("time") ? json.getInt("time") : changeData
                                    .getUserInfoTime();
                            long cost = json.has("cost") ? json.getInt("cost") : changeData
                                    .getUserInfoCost();
                            long coin = json.has("balance") ? json.getInt("balance") : changeData
                                    .getCoin();
                            UserInfo userInfo = new UserInfo(gender, nick, time, cost, coin, changeData.getAvatar
                                    (), changeData.getAvatarUrl());
                            // 用户信息修改成功,持久化到本地数据库， 并回传给调用sdk的客户端。
                            SqliteUtils.getInstance().updateUserInfo(mContext, userInfo);
                            // The database is updated first. The activity handler is then told
                            // before the listener, and both receive the same UserInfo.
                            fragmentHandleAble.modifyUserNikeSuccess(userInfo);
                            listener.onRequestSuccess(userInfo, bundle);
                        } else {
                            resultErrorManager(mContext, response, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            // Nothing to undo here, because this method shows no loading indicator.
            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 修改性别接口
     */
    public void modifyUserGender(final Activity mContext, int gender, final OnRequestCallback<UserInfo> listener) {
        // Shows the platform loading view instead of a FragmentHandleAble one, since no dialog
        // handler is passed in. onFinish dismisses it.
        PlatformSdk.showLoading(mContext);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/info";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("gender", gender);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The fallback values come from the local database rather than a
                            // bundle. If getChangeData returns null, the getAvatar call throws,
                            // and the catch reports RESULT_ERROR to the listener.
                            ChangeDataBean changeData = SqliteUtils.getInstance().getChangeData(mContext);
                            long gender = json.has("gender") ? json.getInt("gender") : changeData
                                    .getGender();
                            String nick = json.has("nick") ? json.getString("nick") : changeData
                                    .getNick();
                            long time = json.has("time") ? json.getInt("time") : changeData
                                    .getUserInfoTime();
                            long cost = json.has("cost") ? json.getInt("cost") : changeData
                                    .getUserInfoCost();
                            long coin = json.has("balance") ? json.getInt("balance") : changeData
                                    .getCoin();
                            UserInfo userInfo = new UserInfo(gender, nick, time, cost, coin, changeData.getAvatar
                                    (), changeData.getAvatarUrl());
                            // 用户信息修改成功,持久化到本地数据库， 并回传给调用sdk的客户端。
                            SqliteUtils.getInstance().updateUserInfo(mContext, userInfo);
                            // The listener receives a null bundle, as no bundle is passed into
                            // this method.
                            listener.onRequestSuccess(userInfo, null);
                        } else {
                            // Server error codes go to the three-argument resultErrorManager,
                            // which shows a toast or opens a tip in AccountActivity but does not
                            // call this listener. Only empty replies and exceptions report failure
                            // to it here.
                            resultErrorManager(mContext, response, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                                .getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("修改用户信息出现异常: " + e.toString());
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                            .getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A transport failure only shows a toast. The listener is not called.
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 随机昵称
     */
    public void getRandomNick(final Activity mContext, final Bundle bundle, final DialogFragment dialogFragment,
                              final FragmentHandleAble fragmentHandleAble, final OnRequestCallback<String> listener) {
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/random/nick";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // Uses the request overload with two extra boolean flags, as do the link fetchers and
        // getAntiAddictionInfo.
        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The suggested nick is passed back with the unchanged bundle and is
                            // not saved here. Nothing changes on the account until a modify
                            // request is sent.
                            String nick = json.optString("nick");
                            listener.onRequestSuccess(nick, bundle);
                        } else {
                            resultErrorManager(mContext, response, bundle, dialogFragment, fragmentHandleAble,
                                    listener);
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 设置系统头像
     */
    public void modifySystemAvatar(final Activity mContext, String aType, final OnRequestCallback<UserInfo> listener) {
        // Like modifyUserGender, this runs without a dialog handler and uses the platform loading
        // view.
        PlatformSdk.showLoading(mContext);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/internal";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        params.put("avatar", aType);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The avatar id and URL from the reply are the values stored. The
                            // aType sent may not be echoed back as is, so the reply is what gets
                            // saved.
                            String recAvatar = json.optString("avatar");
                            String recAvatarUrl = json.optString("avatarurl");
                            // The new avatar is written to the database first. The profile is then
                            // read back, so the UserInfo combines the stored nick, gender, time,
                            // cost and coin with the new avatar.
                            SqliteUtils.getInstance().updateAvatar(mContext.getApplicationContext(), recAvatar,
                                    recAvatarUrl);
                            ChangeDataBean changeData = SqliteUtils.getInstance().getChangeData(mContext
                                    .getApplicationContext());
                            // A null record after the update is only logged. The listener gets
                            // neither callback in that case.
                            if (changeData != null) {
                                UserInfo userInfo = new UserInfo(changeData.getGender(), changeData.getNick(),
                                        changeData.getUserInfoTime(), changeData.getUserInfoCost(), changeData.getCoin(),
                                        recAvatar, recAvatarUrl);
                                AccLog.i("设置系统头像成功,回调数据 : " + userInfo.toString());
                                listener.onRequestSuccess(userInfo, null);
                            } else {
                                AccLog.e("设置系统头像成功,回调信息查询数据库失败");
                            }
                        } else {
                            // Errors go to the three-argument resultErrorManager with a fresh
                            // bundle, so a server error code does not reach the listener.
                            resultErrorManager(mContext, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                                .getMessage());
                    }
                } catch (Exception e) {
                    AccLog.e("设置系统头像出现异常:" + e.toString());
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                            .getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 设置自定义头像
     */
    public void modifyCustomAvatar(final Activity mContext, String baseAvatar, final OnRequestCallback<UserInfo>
            listener) {
        // Follows the same flow as modifySystemAvatar, but sends image data instead of a built-in
        // avatar id.
        PlatformSdk.showLoading(mContext);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/modify/avatar/custom";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        // avatardata carries the image exactly as the caller passes it. No encoding or size check
        // happens here.
        params.put("avatardata", baseAvatar);
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            String recAvatar = json.optString("avatar");
                            String recAvatarUrl = json.optString("avatarurl");
                            // Here the avatar update uses the activity context, while the
                            // read-back below uses the application context.
                            SqliteUtils.getInstance().updateAvatar(mContext, recAvatar, recAvatarUrl);
                            ChangeDataBean changeData = SqliteUtils.getInstance().getChangeData(mContext
                                    .getApplicationContext());
                            if (changeData != null) {
                                UserInfo userInfo = new UserInfo(changeData.getGender(), changeData.getNick(),
                                        changeData.getUserInfoTime(), changeData.getUserInfoCost(), changeData.getCoin(),
                                        recAvatar, recAvatarUrl);
                                // As in modifySystemAvatar, the listener receives a null bundle.
                                // If the read-back finds no record, only a log entry is written.
                                listener.onRequestSuccess(userInfo, null);
                            } else {
                                AccLog.e("设置自定义头像成功,回调信息查询数据库失败");
                            }
                        } else {
                            resultErrorManager(mContext, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                                .getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                            .getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取账号注销跳转链接
     */
    public void getUnregisterUrl(final Activity mContext, final OnRequestCallback<String> listener) {
        PlatformSdk.showLoading(mContext);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/account/cancel";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // The url field is passed on with a null bundle. optString yields an
                            // empty string when the reply lacks it, so callers should check for
                            // empty before opening it.
                            listener.onRequestSuccess(json.optString("url"), null);
                        } else {
                            // A server error here opens a tip through AccountActivity or shows a
                            // toast. The listener is not called.
                            resultErrorManager(mContext, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取反馈链接
     */
    public void getFeedbackUrl(final Activity mContext, final OnRequestCallback<String> listener) {
        PlatformSdk.showLoading(mContext);
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/feedback/info";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(mContext));
        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.length() > 0) {
                        if (json.getInt("code") == 0) {
                            // Handles the reply the same way as getUnregisterUrl: an empty string
                            // is passed when the reply has no url.
                            listener.onRequestSuccess(json.optString("url"), null);
                        } else {
                            resultErrorManager(mContext, result, new Bundle());
                        }
                    } else {
                        PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                    }
                } catch (Exception e) {
                    PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PlatformUtils.showToast(mContext, msg);
            }

            @Override
            public void onFinish() {
                PlatformSdk.dismissLoading();
            }
        });
    }

    /**
     * 获取防沉迷信息
     */
    public void getAntiAddictionInfo() {
        // Uses the current game activity instead of a parameter, so this can run with no account
        // page open. Both the stored token and the tip launch depend on that activity.
        final Activity activity = PlatformSdk.getGameActivity();
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/antiindulgence/info";
        HttpOption option = new HttpOption.Builder().setUrl(url).build();
        Map<String, Object> params = new HashMap<>();
        params.put("sdktoken", AccSharedUtils.getSdkToken(activity));
        HttpRequest.getInstance().request(true, true, option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-zero code or an empty reply is ignored without any toast or dialog,
                    // unlike the other requests in this class.
                    if (json.length() > 0 && json.getInt("code") == 0) {
                        int status = json.optInt("status");
                        // Status 0 stops the timer. Otherwise, a positive lefttime refreshes
                        // AuthTimer with the reply's interval and remaining time; for example,
                        // interval 60 and lefttime 300 pass those two numbers on. A lefttime of 0
                        // or less opens the NO_GAME_TIME tip in AccountActivity.
                        if (status == 0) {
                            // 防沉迷关闭
                            AuthTimer.getInstance().cancelTimer();
                        } else {
                            // 防沉迷开启
                            int leftTime = json.optInt("lefttime");
                            if (leftTime > 0) {
                                int interval = json.optInt("interval");
                                AuthTimer.getInstance().refreshTime(interval, leftTime);
                            } else {
                                // The tip bundle is built fresh, so only the NO_GAME_TIME code and
                                // message reach the TIP page.
                                Bundle tipBundle = new Bundle();
                                tipBundle.putInt("ERROR_CODE", ErrorResult.NO_GAME_TIME.getCode());
                                tipBundle.putString("ERROR_MSG", ErrorResult.NO_GAME_TIME.getMessage());
                                AccUtils.startAccountActivity(activity, "TIP", tipBundle);
                            }
                        }
                    }
                } catch (Exception e) {
                    AccLog.e("定时请求防沉迷信息解析异常 : " + e.toString());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failure is only logged, and AuthTimer is left untouched.
                AccLog.e("定时请求防沉迷失败 : " + msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 登录完成后的逻辑处理
     *
     * @param mContext           Activity 上下文；
     * @param response           接口返回的 Json 字符串；
     * @param bundle             登录时传入的参数集合；
     * @param dialogFragment     当前页面对应的 DialogFragment；
     * @param fragmentHandleAble AccountActivity 处理当前 Dialog 的接口实现；
     * @param listener           登录结果回调；
     */
    public void createLoginResult(final Activity mContext, String response, Bundle bundle,
                                  final DialogFragment dialogFragment, final FragmentHandleAble
                                          fragmentHandleAble, final OnRequestCallback<LoginBean> listener) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.length() > 0) {
                // CODE=0,表示成功
                if (json.getInt("code") == 0) {
                    // parseData fills the caller's bundle itself, so every key below is on it.
                    parseData(bundle, json);
                    // Bundle.getLong returns 0 for a missing key. A reply without realname info
                    // therefore reads as level 0 and status 0.
                    long realNameLevel = bundle.getLong("REAL_NAME_LEVEL");
                    long realNameStatus = bundle.getLong("STATUS");

                    // 未实名或实名验证失败时，实名等级不为 0 或 1 则跳转至实名或修改实名页面；
                    // 否则不弹出实名弹窗，继续处理登录逻辑；
                    if (!PlatformSdk.config().isAccountEnable() || (realNameStatus != 0 && realNameStatus !=
                            3)) {
                        AccLog.d("实名认证成功,处理登录成功逻辑");
                        // 处理登录成功后的逻辑
                        loginSuccessManager(mContext, bundle, dialogFragment, fragmentHandleAble);
                    } else if (realNameLevel != 0 && realNameLevel != 1) {
                        AccLog.e("用户未实名或认证失败,需要实名认证,即将跳转实名页面");
                        // Bundle实名跳转参数标记位
                        bundle.putInt("OPEN_AUTH_LOCATION", 1);
                        // The login is not completed here: IS_LOGIN is false and no token is
                        // saved. The bundle passed to the next dialog carries SDK_TOKEN, which
                        // authVerify reads from it.
                        PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", false);
                        if (realNameStatus == 0) {
                            // 未实名-跳转实名认证页面
                            fragmentHandleAble.switchDialog("AUTH_REAL_NAME", bundle);
                        } else {
                            // 实名审核未通过
                            fragmentHandleAble.switchDialog("REAL_NAME_RESULT", bundle);
                        }
                        // The current dialog is closed only after the switch is requested. A null
                        // or hidden dialog is left alone.
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                    } else {
                        AccLog.d("用户未实名或认证失败,服务器返回不弹实名框,处理登录成功逻辑");
                        // 处理登录成功后的逻辑
                        loginSuccessManager(mContext, bundle, dialogFragment, fragmentHandleAble);
                    }
                } else {
                    // ERROR_IS_LOGIN marks the bundle before resultErrorManager runs, so any tip
                    // dialog opened there receives it.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", false);
                    resultErrorManager(mContext, response, bundle, dialogFragment, fragmentHandleAble, listener);
                }
            } else {
                PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                // The listener is told only when AccUtils.isNoPage accepts the login page, and
                // only if it is non-null. Otherwise the toast is the only feedback.
                if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                    if (listener != null) {
                        listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                                .getMessage());
                    }
                }
                PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", false);
            }
        } catch (Exception e) {
            // This also catches exceptions thrown by resultErrorManager and by the success path. A
            // failure after loginSuccessManager has set IS_LOGIN to true is reset to false here.
            AccLog.e("登录完成后处理出现异常:" + e.toString());
            PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
            PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", false);
            if (AccUtils.isNoPage(bundle.getString("LOGIN_PAGE"))) {
                if (listener != null) {
                    listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(), ErrorResult.RESULT_ERROR
                            .getMessage());
                }
            }
        }
    }

    /**
     * @param bundle             登录时传入的参数，包含关闭 Dialog 时获取当前 Dialog 的标记等。
     * @param dialogFragment     传入的参数，关闭当前 Dialog 时需要 使用，如果为空，默认不主动关闭 Dialog；
     * @param fragmentHandleAble 传入的参数中包含 DialogFragment 回调逻辑的接口，主要用于切换页面；
     */
    public void loginSuccessManager(final Activity mContext, Bundle bundle, final DialogFragment dialogFragment,
                                    FragmentHandleAble fragmentHandleAble) {
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理登录成功后的逻辑:" + bundle.getString("USER_ID", ""));
        // A successful login clears the shared failed-password count, so earlier failures no
        // longer count toward the tip.
        passwordError = 0;
        // The token, user id and current login type are saved through the application context.
        // channelLoginSuccessManager does the same with a fixed type of 4.
        Context appContext = mContext.getApplicationContext();
        String sdkToken = bundle.getString("SDK_TOKEN", "");
        AccSharedUtils.setSdkToken(appContext, sdkToken);
        String loginUid = bundle.getString("USER_ID", "");
        AccSharedUtils.setLoginUid(appContext, loginUid);
        AccSharedUtils.setLoginType(appContext, AccConfig.nowLoginType);
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        // 处理登录返回成功 SharedPreference 与 SQLite 数据
        if ("AUTO_LOGIN".equals(loginPage) && AccConfig.nowLoginType == 1) {
            String safetyPwd = "";
            AccountSafetyInfo safetyInfo = SqliteUtils.getInstance().getAccSafetyInfo(appContext);
            if (safetyInfo != null) {
                safetyPwd = safetyInfo.getPassword();
                bundle.putString("PASSWORD", safetyPwd);
            } else {
                AccLog.e("自动登录时登录的是通行证,获取本地数据库信息失败,密码无法更新");
            }
            String commonAccount = AccSharedUtils.getCommonLoginAccount(appContext);
            // The stored account is decoded only when non-empty, so an empty value stays empty on
            // the bundle.
            if (!TextUtils.isEmpty(commonAccount)) {
                commonAccount = AESUtils.decode(commonAccount);
            }
            bundle.putString("LOGIN_ACCOUNT", commonAccount);
        } else if (AccConfig.nowLoginType == 1) {
            AccSharedUtils.setCommonLoginAccount(appContext, bundle.getString("LOGIN_ACCOUNT", ""));
        }
        // 登录类型为 5 时，将授权码存储到本地
        if (AccConfig.nowLoginType == 5) {
            // Type 5 saves a non-empty WEBCAST_AUTH_CODE. On an automatic login, the saved code is
            // put as PASSWORD, so an empty new code leaves the earlier one in effect.
            String quickAuthCode = bundle.getString("WEBCAST_AUTH_CODE", "");
            if (!TextUtils.isEmpty(quickAuthCode)) {
                AccSharedUtils.setWebcastAuthCode(appContext, quickAuthCode);
            }
            if ("AUTO_LOGIN".equals(loginPage)) {
                // 自动登录时将本地存储的授权码作为密码
                bundle.putString("PASSWORD", AccSharedUtils.getWebcastAuthCode(mContext));
            }
        }
        // 持久化用户信息到数据库
        AccUtils.insertDao(appContext, bundle);
        // OP_TOKEN comes from the optoken field that parseData copied.
        AccUtils.uploadPushToken(mContext, bundle.getString("OP_TOKEN"));
        // 重置隐私协议未授权标记
        PlatformSharedUtils.setDisAuthPrivacyTag(mContext, false);

        // IS_LOGIN is set to true before the anti-addiction check. A login stopped by
        // checkAntiAddiction still leaves the token, user data and IS_LOGIN saved; only the
        // loginSuccess callback and the dialog close are skipped.
        PlatformSharedUtils.putAndApply(mContext, "IS_LOGIN", true);
        // 根据防沉迷状态，决定是否显示防沉迷页面或显示剩余时长等
        if (checkAntiAddiction(bundle, dialogFragment, fragmentHandleAble)) {
            return;
        }
        fragmentHandleAble.loginSuccess(bundle);
        // A LoginFragment is not dismissed here even when visible. Any other visible dialog is
        // closed after the handler is told of the success.
        if (dialogFragment != null && !(dialogFragment instanceof LoginFragment) && dialogFragment.isVisible()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    private boolean checkAntiAddiction(Bundle bundle, DialogFragment dialogFragment, FragmentHandleAble
            fragmentHandleAble) {
        // Returns true when it has replaced the success path with a blocking tip, which tells
        // loginSuccessManager to stop. It returns false when the login may continue, including
        // when the account feature is off or the real-name status is anything other than 1 or 2.
        if (PlatformSdk.config().isAccountEnable()) {
            long realNameStatus = bundle.getLong("STATUS");
            // 如果未实名认证或审核不通过不需要进行防沉迷校验
            if (realNameStatus == 1 || realNameStatus == 2) {
                // 获取登录下发参数进行逻辑处理
                long antiAddictionStatus = bundle.getLong("ANTI_ADDICTION_STATUS");
                // ANTI_ADDICTION_STATUS 1 means limits apply. A missing key reads as 0, which
                // leads to the ADULT check below.
                if (antiAddictionStatus == 1) {
                    // 防沉迷已开启，根据剩余可玩时长决定动作
                    long leftTime = bundle.getLong("ANTI_ADDICTION_LEFT_TIME");
                    AccLog.i("玩家未成年,被限制登录时长,剩余可玩时间 = " + leftTime);
                    // No time left blocks the login. The tip shows the server's description, or
                    // the built-in text when that is empty, and the current dialog is closed.
                    if (leftTime <= 0) {
                        bundle.putBoolean("ERROR_IS_LOGIN", true);
                        // 可玩时间<=0,防沉迷提示页
                        String errorMsg = bundle.getString("ANTI_ADDICTION_DESC");
                        bundle.putString("ERROR_MSG", TextUtils.isEmpty(errorMsg)
                                ? "未成年玩家仅可在每周的周五、周六、周日及法定节假日的晚上20时至21时登录游戏。您已被认证为未成年玩家，当前无法进入游戏。"
                                : errorMsg);
                        fragmentHandleAble.switchDialog("TIP", bundle);
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        return true;
                    } else {
                        // 重置防沉迷定时器
                        long interval = bundle.getLong("ANTI_ADDICTION_INTERVAL");
                        // A positive remaining time restarts AuthTimer with the login's interval
                        // and remaining time, and the method then returns false so the login
                        // proceeds.
                        AuthTimer.getInstance().startTimer(interval, leftTime);
                        // 可玩时间大于0，提示剩余可玩时长
                        int toastNum = 0;
                        if (leftTime <= 300L) {
                            toastNum = 5;
                        } else if (leftTime <= 600L) {
                            toastNum = 10;
                        }
                        if (toastNum > 0) {
                            String errorMsg = ErrorResult.REMAIN_GAME_TIME.getMessage().replace("${count}", "" +
                                    toastNum);
                            bundle.putString("ERROR_MSG", errorMsg);
                            fragmentHandleAble.switchDialog("TIP", bundle);
                        }
                    }
                } else if ("false".equals(bundle.getString("ADULT")) && fragmentHandleAble != null) {
                    // 防沉迷未开启且未成年
                    AccLog.i("当前用户未成年,多乐号:" + bundle.getString("USER_ID", ""));
                    // With no limits active, an ADULT value of the text false blocks the login
                    // with the NONAGE tip. A missing ADULT or the value true lets the login
                    // through, and a null handler also skips this branch.
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                    fragmentHandleAble.switchDialog("TIP", bundle);
                    if (dialogFragment != null && dialogFragment.isVisible()) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                    return true;
                } else {
                    // 防沉迷未开启且已成年
                    AccLog.i("当前用户已成年,多乐号:" + bundle.getString("USER_ID", ""));
                }
            } else {
                AccLog.i("当前用户未实名,不检查是否成年,多乐号:" + bundle.getString("USER_ID", ""));
            }
        }
        return false;
    }

    /**
     * 登录、注册、修改密码、强制修改密码、找回密码、验证码错误等失败后在此处进行统一处理。
     *
     * @param mContext           Activity 上下文；
     * @param json               接口返回的 Json 字符串；
     * @param bundle             切换 Fragment 时需要使用的参数集合；
     * @param dialogFragment     关闭当前 Dialog 时需要 使用，如果为空，默认不主动关闭 Dialog；
     * @param fragmentHandleAble 传入的参数中包含 DialogFragment 回调逻辑的接口，主要用于切换页面；
     */
    public void resultErrorManager(Activity mContext, String json, Bundle bundle, DialogFragment dialogFragment,
                                   final FragmentHandleAble fragmentHandleAble, final OnRequestCallback listener) throws Exception {
        // A null bundle is replaced with a new one. Entries written below then reach only the
        // dialog, not the caller.
        if (null == bundle) {
            bundle = new Bundle();
        }
        AccLog.e("失败统一处理:" + bundle.toString());
        // The reply is parsed again here, and getInt throws if code is absent. Callers inside try
        // blocks turn that into the generic toast.
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.getInt("code");
        String message = jsonObject.optString("message");
        String loginPage = bundle.getString("LOGIN_PAGE", "");
        String type = "TIP";

        // Non-negative codes other than 130104 are ordinary failures shown as a toast. Negative
        // codes and 130104 open a dialog chosen below: for example, -124 opens TIP_RE_LOGIN, while
        // 130104 without extrainfo opens TIP.
        if (code >= 0 && code != 130104) {
            PlatformUtils.showToast(mContext, message);
            if ("COMMON_LOGIN".equals(loginPage) && fragmentHandleAble != null) {
                // On the common login page, 130005 from a BaseSwitchFragment switches to the
                // COMMON_LOGIN dialog and closes the current one. This check comes first, so that
                // case is not counted as a password failure.
                if (code == 130005 && dialogFragment instanceof BaseSwitchFragment) {
                    fragmentHandleAble.switchDialog("COMMON_LOGIN", bundle);
                    if (dialogFragment != null && dialogFragment.isVisible()) {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                } else if (code == 130001 || code == 130002 || code == 130004 || code == 130005) {
                    // Counting happens only for a BaseCommonLoginFragment. The third failure since
                    // the last reset (count 1, 2, 3) shows PASSWORD_ERROR_TIP and sets the count
                    // back to 0.
                    if (dialogFragment instanceof BaseCommonLoginFragment) {
                        passwordError++;
                        AccLog.e("密码输入错误次数:" + passwordError);
                        if (passwordError >= 3) {
                            passwordError = 0;
                            // 弹出错误提示框
                            fragmentHandleAble.switchDialog("PASSWORD_ERROR_TIP", bundle);
                        }
                    }
                }
            }
            // The listener hears of toast-level failures only when isNoPage accepts the login
            // page. Page flows rely on the toast instead.
            if (AccUtils.isNoPage(loginPage)) {
                if (listener != null) {
                    listener.onRequestFailed(code, message);
                }
            }
        } else {
            // The code and message are stored on the bundle so the chosen tip dialog can show
            // them.
            bundle.putLong("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);
            // -124 表示当前登录失效，需要重新登录
            if (code == -124) {
                type = "TIP_RE_LOGIN";
            } else if (code == -126) {
                // 服务繁忙
                if (jsonObject.has("time")) {
                    if (jsonObject.optLong("time") > 0) {
                        // When the reply carries a positive time, a fixed value of 5 is stored as
                        // ERROR_SERVICE_STOP_TIME rather than the time itself. For time 30, the
                        // bundle still gets 5.
                        bundle.putLong("ERROR_SERVICE_STOP_TIME", 5L);
                    }
                }
                type = "TIP_SERVICE_BUSY_ERROR";
            } else {
                // Any other dialog-level code becomes a freeze notice when extrainfo is a
                // non-empty JSON object. An empty string, the text null, or {} keep the plain TIP.
                // A non-JSON string makes the parse throw out of this method.
                if (jsonObject.has("extrainfo")) {
                    String extraInfo = jsonObject.optString("extrainfo");
                    if (!TextUtils.isEmpty(extraInfo) && !"null".equalsIgnoreCase(extraInfo)) {
                        JSONObject jsExtraInfo = new JSONObject(extraInfo);
                        if (jsExtraInfo.length() > 0) {
                            bundle.putString("EXTRA_INFO_USERID", jsExtraInfo.optString("userid"));
                            bundle.putString("EXTRA_INFO_VIOLATION", jsExtraInfo.optString("violation"));
                            bundle.putString("EXTRA_INFO_DESCRIPTION", jsExtraInfo.optString("description"));
                            bundle.putString("EXTRA_INFO_CONTACTURL", jsExtraInfo.optString("contacturl"));
                            type = "TIP_LOGIN_FREEZE";
                        }
                    }
                }
            }
            if (AccUtils.isNoPage(loginPage)) {
                if (listener != null) {
                    listener.onRequestFailed(code, message);
                }
            }
            // The handler is used without a null check on this path, so callers that can receive a
            // dialog-level code must pass one. The current dialog is closed after the new one is
            // requested.
            fragmentHandleAble.switchDialog(type, bundle);
            if (dialogFragment != null && dialogFragment.isVisible()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Copies the login reply into the given bundle under upper-case keys and returns that same
     * bundle. Nested objects are read with optString and parsed again. Any exception is logged and
     * swallowed, so keys written before it stay and later ones are missing. Example: realname with
     * realnamelevel 2 but {} as realnameinfo sets REAL_NAME_LEVEL to 2 and leaves STATUS unset,
     * which getLong then reads as 0.
     */
    public Bundle parseData(Bundle bundle, JSONObject json) throws JSONException {
        try {
            // The three tokens are written even when absent, as empty strings, because optString
            // returns an empty string for missing fields.
            bundle.putString("VERIFY_TOKEN", json.optString("verifytoken"));
            bundle.putString("SDK_TOKEN", json.optString("sdktoken"));
            bundle.putString("OP_TOKEN", json.optString("optoken"));
            if (json.has("userinfo")) {
                JSONObject user = new JSONObject(json.optString("userinfo"));
                if (user.length() > 0) {
                    // id is read as an int and turned into text, so a missing id gives the string
                    // 0. USER_ID is a string key everywhere it is read.
                    bundle.putString("USER_ID", user.optInt("id") + "");
                    bundle.putString("NICK", user.optString("nick"));
                    bundle.putString("AVATAR_URL", user.optString("avatarurl"));
                    // Numeric fields are read with optInt but stored as longs. Readers must use
                    // getLong, as createLoginResult and checkAntiAddiction do.
                    bundle.putLong("ID_TYPE", user.optInt("idtype"));
                    bundle.putString("REF_ID", user.optString("refid"));
                    bundle.putLong("GENDER", user.optInt("gender"));
                    bundle.putString("AVATAR", user.optString("avatar"));
                    bundle.putLong("COIN", user.optInt("coin"));
                    bundle.putString("CREATE_TIME", user.optString("createtime"));
                    bundle.putLong("USER_INFO_TIME", user.optInt("userinfotime"));
                    bundle.putLong("USER_INFO_COST", user.optInt("userinfocost"));
                    bundle.putLong("USER_INFO_PUNISH_STATUS", user.optInt("userinfopunishstatus"));
                }
            }
            if (json.has("bindinfo")) {
                JSONObject bindinfo = new JSONObject(json.optString("bindinfo"));
                if (bindinfo.length() > 0) {
                    if (bindinfo.has("mobile")) {
                        JSONObject mobile = new JSONObject(bindinfo.optString("mobile"));
                        if (mobile.length() > 0) {
                            bundle.putString("MOBILE_NUMBER", mobile.optString("mobilenum"));
                            bundle.putLong("MOBILE_TIME", mobile.optInt("mobiletime"));
                        }
                    }
                    if (bindinfo.has("realname")) {
                        JSONObject realname = new JSONObject(bindinfo.optString("realname"));
                        if (realname.length() > 0) {
                            bundle.putLong("REAL_NAME_LEVEL", realname.optInt("realnamelevel"));
                            // realnameinfo must be parseable. When it is absent, optString gives
                            // an empty string, the constructor throws, and the remaining realname
                            // keys and all antiindulgenceinfo keys are skipped.
                            JSONObject realnameinfo = new JSONObject(realname.optString("realnameinfo"));
                            if (realnameinfo.length() > 0) {
                                bundle.putString("ID_NUMBER", realnameinfo.optString("id"));
                                bundle.putString("NAME", realnameinfo.optString("name"));
                                bundle.putString("FRESH_TIME", realnameinfo.optString("freshtime"));
                                bundle.putLong("STATUS", realnameinfo.optInt("status"));
                                bundle.putString("DESC_MESSAGE", realnameinfo.optString("desc"));
                                bundle.putLong("TIMES", realnameinfo.optInt("times"));
                                // ADULT is stored as the text true or false. checkAntiAddiction
                                // compares against the string false, not a boolean.
                                bundle.putString("ADULT", realnameinfo.optBoolean("adult") + "");
                            }

                        }
                    }
                }
            }
            if (json.has("antiindulgenceinfo")) {
                JSONObject antiAddiction = new JSONObject(json.optString("antiindulgenceinfo"));
                if (antiAddiction.length() > 0) {
                    // These four keys feed checkAntiAddiction. When the block is absent or empty,
                    // they stay unset and read as 0 or null.
                    bundle.putLong("ANTI_ADDICTION_STATUS", antiAddiction.optInt("status"));
                    bundle.putLong("ANTI_ADDICTION_INTERVAL", antiAddiction.optInt("interval"));
                    bundle.putLong("ANTI_ADDICTION_LEFT_TIME", antiAddiction.optInt("lefttime"));
                    bundle.putString("ANTI_ADDICTION_DESC", antiAddiction.optString("desc"));
                }
            }
        } catch (Exception e) {
            AccLog.e("解析登录信息异常 : " + e.toString());
        }
        return bundle;
    }

    /**
     * 渠道登录完成后处理登录结果
     */
    public void channelCreateLoginResult(Activity mContext, String json, Bundle bundle,
                                         final OnRequestCallback listener) {
        AccLog.e("Channel登录完成处理: " + bundle.toString());
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.length() > 0) {
                // 成功
                if (obj.getInt("code") == 0) {
                    parseData(bundle, obj);
                    // IS_REAL_NAME and IS_ADULT are not written by parseData, so they must already
                    // be on the caller's bundle. Missing keys read as false, which skips the minor
                    // check below.
                    boolean isTSRealName = bundle.getBoolean("IS_REAL_NAME");
                    boolean isTSAdult = bundle.getBoolean("IS_ADULT");
                    // gameId 为 11 时不做未成年限制
                    if (!"11".equals(PlatformSdk.config().gameId())) {
                        if (isTSRealName && !isTSAdult) {
                            // 当前渠道用户已实名认证且为未成年时，提示登录失败
                            AccLog.e("用户已实名,未成年,禁止登录游戏");
                            // A real-named minor is sent to the NONAGE tip and the method returns.
                            // Nothing is saved and the listener is not called on this path.
                            bundle.putInt("ERROR_CODE", ErrorResult.NONAGE.getCode());
                            bundle.putString("ERROR_MSG", ErrorResult.NONAGE.getMessage());
                            AccUtils.startAccountActivity(mContext, "TIP", bundle);
                            return;
                        }
                    }
                    channelLoginSuccessManager(mContext, bundle, listener);
                } else {
                    // 失败
                    bundle.putBoolean("ERROR_IS_LOGIN", true);
                    // ERROR_IS_LOGIN is set before channelResultErrorManager runs, so any tip it
                    // opens receives the flag.
                    channelResultErrorManager(mContext, json, bundle, listener);
                }
            } else {
                PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
                // The listener is used without a null check here and in the catch below, so
                // channel callers must pass one.
                listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(),
                        ErrorResult.RESULT_ERROR.getMessage());
            }

        } catch (Exception e) {
            AccLog.e("Channel登录完成后出现异常:" + e.toString());
            PlatformUtils.showToast(mContext, ErrorResult.RESULT_ERROR.getMessage());
            listener.onRequestFailed(ErrorResult.RESULT_ERROR.getCode(),
                    ErrorResult.RESULT_ERROR.getMessage());
        }
    }

    /**
     * 渠道登录成功后的逻辑处理
     */
    private void channelLoginSuccessManager(Activity mContext, Bundle bundle, final OnRequestCallback listener) {
        // Saves the token and user id with the given context, records the fixed login type 4,
        // persists the bundle and uploads the push token. Unlike loginSuccessManager, it runs no
        // real-name or anti-addiction check, does not set IS_LOGIN or reset the password count,
        // and reports with a null result plus the filled bundle.
        AccLog.i("登录成功的类型 = " + AccConfig.nowLoginType);
        AccLog.e("开始处理 Channel 登录成功后的逻辑:" + bundle.getString("USER_ID", ""));
        String sdkToken = bundle.getString("SDK_TOKEN", "");
        AccSharedUtils.setSdkToken(mContext, sdkToken);
        String loginUid = bundle.getString("USER_ID", "");
        AccSharedUtils.setLoginUid(mContext, loginUid);
        AccSharedUtils.setLoginType(mContext, 4);
        // 持久化用户信息到数据库
        AccUtils.insertDao(mContext, bundle);
        // 上传 PushToken
        AccUtils.uploadPushToken(mContext, bundle.getString("OP_TOKEN"));
        listener.onRequestSuccess(null, bundle);
    }

    public void channelResultErrorManager(Activity mContext, String json, Bundle bundle,
                                          final OnRequestCallback listener) throws Exception {
        if (null == bundle) {
            bundle = new Bundle();
        }
        // A channel version of the error handling: non-negative codes show a toast, and negative
        // codes build the same error and freeze entries, then start AccountActivity directly. When
        // a listener is present it is told in both cases.
        AccLog.e("Channel失败统一处理:" + bundle.toString());
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.getInt("code");
        String message = jsonObject.optString("message");
        String type = "TIP";
        if (code >= 0) {
            PlatformUtils.showToast(mContext, message);
            if (listener != null) {
                listener.onRequestFailed(code,
                        message);
            }
        } else {
            bundle.putLong("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);
            if (jsonObject.has("extrainfo")) {
                String extraInfo = jsonObject.optString("extrainfo");
                if (!TextUtils.isEmpty(extraInfo) && !"null".equalsIgnoreCase(extraInfo)) {
                    JSONObject jsExtraInfo = new JSONObject(extraInfo);
                    if (jsExtraInfo.length() > 0) {
                        bundle.putString("EXTRA_INFO_USERID", jsExtraInfo.optString("userid"));
                        bundle.putString("EXTRA_INFO_VIOLATION", jsExtraInfo.optString("violation"));
                        bundle.putString("EXTRA_INFO_DESCRIPTION", jsExtraInfo.optString("description"));
                        bundle.putString("EXTRA_INFO_CONTACTURL", jsExtraInfo.optString("contacturl"));
                        type = "TIP_LOGIN_FREEZE";
                    }
                }
            }
            if (listener != null) {
                listener.onRequestFailed(code,
                        message);
            }
            // The tip page is started through AccountActivity because this path has no dialog
            // handler to switch with.
            AccUtils.startAccountActivity(mContext, type, bundle);
        }
        // channelAutoLogin is cleared on every path that finishes parsing. A malformed reply
        // throws earlier and leaves the flag as it was.
        AccConfig.channelAutoLogin = false;
    }

    /**
     * 专门处理其他页面除 AccountActivity 页面发起的请求接口，在此统一处理失败逻辑
     *
     * @param mContext Activity 上下文；
     * @param json     接口返回的 Json 字符串；
     * @param bundle   启动提示页面时使用的参数集合；
     */
    public void resultErrorManager(Activity mContext, String json, Bundle bundle) throws Exception {
        if (null == bundle) {
            bundle = new Bundle();
        }
        // Works like the full overload but has no handler or listener. Non-negative codes only
        // show a toast. Negative codes start AccountActivity with TIP, with TIP_RE_LOGIN for -124,
        // or with TIP_LOGIN_FREEZE when extrainfo is a non-empty object. There are no 130104 or
        // -126 cases here, so 130104 only shows a toast.
        AccLog.e("不在AccountActivity页面发起的请求失败统一处理:" + bundle.toString());
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.getInt("code");
        String message = jsonObject.optString("message");
        String type = "TIP";
        if (code >= 0) {
            PlatformUtils.showToast(mContext, message);
        } else {
            bundle.putLong("ERROR_CODE", code);
            bundle.putString("ERROR_MSG", message);
            // -124 表示当前登录失效，需要重新登录
            if (code == -124) {
                type = "TIP_RE_LOGIN";
            } else {
                if (jsonObject.has("extrainfo")) {
                    String extraInfo = jsonObject.optString("extrainfo");
                    if (!TextUtils.isEmpty(extraInfo) && !"null".equalsIgnoreCase(extraInfo)) {
                        JSONObject jsExtraInfo = new JSONObject(extraInfo);
                        if (jsExtraInfo.length() > 0) {
                            bundle.putString("EXTRA_INFO_USERID", jsExtraInfo.optString("userid"));
                            bundle.putString("EXTRA_INFO_VIOLATION", jsExtraInfo.optString("violation"));
                            bundle.putString("EXTRA_INFO_DESCRIPTION", jsExtraInfo.optString("description"));
                            bundle.putString("EXTRA_INFO_CONTACTURL", jsExtraInfo.optString("contacturl"));
                            type = "TIP_LOGIN_FREEZE";
                        }
                    }
                }
            }
            // Starting the tip through AccountActivity lets callers without a dialog handler still
            // show the error. These include the gender, avatar and link requests.
            AccUtils.startAccountActivity(mContext, type, bundle);
        }
    }
}
