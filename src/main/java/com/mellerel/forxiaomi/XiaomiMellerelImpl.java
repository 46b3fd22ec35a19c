/*
 * Adapts the MiCommplatform game-center SDK to the BasePlugin contract and reports every outcome
 * through CallBackListenerManager. init accepts the user agreement and reports success, and
 * loginMode2 starts an SDK login whose result arrives in finishLoginProcess with this object as
 * listener. A successful login stores uid and session and sends them for server verification. pay
 * first obtains an order ID and only then starts the SDK payment. callOtherFunction("checkReal")
 * later sends the stored uid and session to the server.
 */
package com.mellerel.forxiaomi;

import android.app.Activity;

import com.mellerel.framework.CallBackListenerManager;
import com.mellerel.framework.data.GameData;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.BasePlugin;
import com.elvano.su.platform.utils.BaseTools;
import com.elvano.su.platform.utils.PluginTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single instance that is also the SDK's login listener, so login results come back to
 * finishLoginProcess.
 */
public class XiaomiMellerelImpl extends BasePlugin implements OnLoginProcessListener {
    private static XiaomiMellerelImpl mImpl;
    /**
     * Both statics are filled by the constructor, so they are set once getInstance has run.
     */
    private static CallBackListenerManager callBack;
    private static SdkConfig sdkConfig;

    private Activity mAct;
    /**
     * Passed to getOrderId so the order request names this plugin class.
     */
    private String jarName = "com.mellerel.forxiaomi.XiaomiMellerelImpl";
    private String TAG = "XiaomiMellerelImpl";
    /**
     * session and uid stay empty until a login succeeds, so a checkReal call before that sends
     * empty values.
     */
    private String session = "";
    private String uid = "";

    private XiaomiMellerelImpl(){
        callBack = CallBackListenerManager.getInstance();
        sdkConfig = SdkConfig.getInstance();

    }

    /**
     * Lazily creates the instance on first call and returns it afterwards.
     */
    public static XiaomiMellerelImpl getInstance(){
        if(mImpl == null){
            mImpl = new XiaomiMellerelImpl();
        }
        return mImpl;
    }

    @Override
    public void init(Activity activity) {
        mAct = activity;

        BCoreLog.d("init()");
        // Agreement is signalled with the current Activity, then success is reported
        // unconditionally and the version check follows.
        MiCommplatform.getInstance().onUserAgreed(mAct);
        callBack.callPlatformInitResult("init success", 1);
        checkVersion();
    }

    @Override
    public void checkVersion() {
        MelleRelLog.d(TAG, "checkVersion");
        // Reports fixed values without asking the SDK.
        callBack.callCheckVersionResult("", 1, 102);
    }

    @Override
    public void loginMode2(GameData data) {
        // data is unused; the SDK answers through finishLoginProcess on this object.
        MiCommplatform.getInstance().miLogin(mAct, this);
    }

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // SDK codes map to host codes, for example -12 → -10105 and -102 → -10104. -104 is
        // reported as a logout, not a login failure. Unlisted codes are reported with -10104 along
        // with accountInfo's text.
        switch (code) {
            case 0:
                uid = accountInfo.getUid() + "";
                session = accountInfo.getSessionId();
                //验证
                JSONObject result = PluginBase.loginParam(uid, session);
                // Success is not reported here; the uid and the parameters from
                // PluginBase.loginParam go to PluginTools.loginVerify.
                PluginTools.loginVerify(uid, result);
                break;
            case -12:
                callBack.callLoginResult((code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_CANCEL"), -10105);
                break;
            case -18006:
                callBack.callLoginResult((code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED"), -10102);
                break;
            case -102:
                callBack.callLoginResult((code + "|" + "MI_XIAOMI_GAMECENTER_ERROR_LOGIN_FAIL"), -10104);
                break;
            case -104:
                callBack.callLogoutResult("", 1, 109);
                break;
            default:
                callBack.callLoginResult("default error code:" + code + "|msg:" + accountInfo.toString(), -10104);
        }
    }

    @Override
    public void logout(GameData data) {
        MelleRelLog.d(TAG, "logout");
        // Reports logout locally without calling the SDK.
        callBack.callLogoutResult("", 1, 109);
    }

    @Override
    public void pay(int price, String productName, String productDesc, String orderInfo, String ext,
                    String productId, String accountId, String notifyUrl, int count, GameData data) {

        MelleRelLog.d(TAG, "pay begin");

        // Of the arguments, only price, count, productName, productDesc, notifyUrl and data reach
        // the order request. The payment starts only from onSuccess, using the returned id.
        PluginTools.getOrderId(jarName, price, count, productName, productDesc, notifyUrl, data, new BaseTools.IOrderIdSuccessCallBack() {
            public void onSuccess(String content, String id) {
                localPay(price, data, id);
            }
        });
    }

    /**
     * The order ID is used as both the CP order ID and the CP user info. price is passed as the
     * amount unchanged.
     */
    private void localPay(int price, GameData data, String orderId) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        //设置订单号
        miBuyInfo.setCpOrderId(orderId);
        //设置自定义字符串
        miBuyInfo.setCpUserInfo(orderId);
        //设置交易金额
        miBuyInfo.setAmount(price);

        try {
            MiCommplatform.getInstance().miUniPay(mAct, miBuyInfo, new OnPayProcessListener() {
                /**
                 * 0 : MI_XIAOMI_GAMECENTER_SUCCESS
                 * -18003 : MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE
                 * -18004 : MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL
                 * -18006 : MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED
                 */
                public void finishPayProcess(int code) {
                    // Defaults for codes not listed below, so code -99 is reported as "-99|on null
                    // default" with -10201.
                    String msg = "on null default";
                    int resultCode = -10201;
                    switch (code) {
                        case 0:
                            msg = "MI_XIAOMI_GAMECENTER_SUCCESS";
                            resultCode = 1;
                            break;
                        case -18003:
                            msg = "MI_XIAOMI_GAMECENTER_ERROR_PAY_FAILURE";
                            resultCode = -10204;
                            break;
                        case -18004:
                            msg = "MI_XIAOMI_GAMECENTER_ERROR_PAY_CANCEL";
                            resultCode = -10206;
                            break;
                        case -18006:
                            msg = "MI_XIAOMI_GAMECENTER_ERROR_ACTION_EXECUTED";
                            resultCode = -10204;
                            break;
                    }
                    // Reported as "code|name", for example 0 gives
                    // "0|MI_XIAOMI_GAMECENTER_SUCCESS" with 1. Both -18003 and -18006 map to
                    // -10204.
                    callBack.callPayResult(code + "|" + msg, resultCode);
                }
            });
        } catch (Exception e) {
            // Covers only exceptions thrown while starting the payment, not failures reported
            // later through finishPayProcess.
            callBack.callPayResult("xiaomi pay exception:" + e.getMessage(), -10202);
            e.printStackTrace();
        }
    }

    @Override
    public void exit(GameData data) {
        MelleRelLog.d(TAG, "exit");
        MiCommplatform.getInstance().miAppExit(mAct, new OnExitListner() {
            public void onExit(int code) {
                // Only code 10001 is forwarded to the host; any other exit code produces no
                // callback.
                if (code == 10001) {
                    callBack.callExitGameResult("", 103);
                }
            }
        });
    }

    @Override
    public void setActivity(Activity activity) {
        MelleRelLog.d(TAG, "setActivity");
        // Replaces the Activity used by later login, pay and exit calls.
        mAct = activity;
    }

    /**
     * Builds {"session","uid","other_type":"identity"}, Base64-encodes it as params, and adds
     * osdk_conf_id with a default of "". If an exception occurs, the partly filled map is still
     * returned.
     */
    private Map<String, String> assemblePlatformData() {
        JSONObject object = new JSONObject();
        Map<String, String> dataMap = new HashMap<String, String>();
        try {
            object.put("session", session);
            object.put("uid", uid);
            object.put("other_type", "identity");
            dataMap.put("osdk_conf_id", PlatformConfig.getInstance().getData("osdk_conf_id", ""));
            dataMap.put("params", StringUtil.toBase64fromString(object.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataMap;
    }

    @Override
    public void callOtherFunction(final String otherType, String data) {
        // Only "checkReal" is handled; other types get no callback. On code 1 the server JSON
        // gains "flag":true, and content that is not JSON is replaced by {"flag":true}. Any other
        // code sends {"flag":false} with that code.
        if (otherType.equals("checkReal")) {
            PluginTools.getOtherInfo(assemblePlatformData(), new BaseTools.IOtherJsonCallBack() {
                @Override
                public void onCallBack(int code, String content) {
                    if (code == 1) {
                        MelleRelLog.d(TAG, "onCallBack ok");
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            jsonObject.put("flag", true);
                            callBack.callOtherFunctionResult(otherType, jsonObject.toString(), code);
                        } catch (JSONException e) {
                            String defaultString = "{\"flag\":true}";
                            callBack.callOtherFunctionResult(otherType, defaultString, code);
                            e.printStackTrace();
                        }
                    } else {
                        MelleRelLog.d(TAG, "onCallBack faild");
                        String failedString = "{\"flag\":false}";
                        callBack.callOtherFunctionResult(otherType, failedString, code);
                    }
                }
            });
        }
    }

    @Override
    public int getLogoutType() {
        // Fixed value returned to the framework; this plugin does not compute it.
        return 113;
    }

}
