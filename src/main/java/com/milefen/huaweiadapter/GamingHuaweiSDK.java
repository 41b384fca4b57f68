/*
 * Connects the game adapter to Huawei game services. initOVH creates the apps client, and login
 * initializes it with an anti-addiction callback. On success it shows the floating buoy, runs a
 * silent sign-in and checks for an app update. If silent sign-in fails, one interactive sign-in
 * screen is opened with request code 10010, and its result comes back through onActivityResult; a
 * touch while signed out also reopens it after init. The flags hasInit, signInSuccess, isInSigning
 * and signinOnce are shared across these asynchronous callbacks to gate those retries.
 */
package com.milefen.huaweiadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.milefen.adsdk.ovh.GalnovioGameAdapter;
import com.milefen.gaming.utils.Logger;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class GamingHuaweiSDK extends GalnovioGameAdapter {
    JosAppsClient appsClient ;
    /**
     * Becomes true only after appsClient.init succeeds; together with a false signInSuccess it
     * makes dispatchTouchEvent open the sign-in screen.
     */
    boolean hasInit = false;
    /**
     * Set by a successful silent sign-in or an OK result for request 10010, and never cleared in
     * this class.
     */
    boolean signInSuccess = false;
    /**
     * Blocks signInWithActivity from opening a second sign-in screen while one is pending; cleared
     * when silent sign-in finishes or the 10010 result arrives.
     */
    boolean isInSigning = false;
    /**
     * Limits the fallback from a failed silent sign-in to a single interactive attempt for the
     * life of this object.
     */
    boolean signinOnce = false;

    private static Logger sLogger = new Logger("GalnovioSDK");

    @Override
    public void initOVH(Context context) {
        super.initOVH(context);

        // The context is cast to Activity, so initOVH must receive an Activity; appsClient has to
        // be set here before login calls init on it.
        appsClient = JosApps.getJosAppsClient((Activity)context);
        ResourceLoaderUtil.setmContext(context);
    }

    private void checkUpdate() {
        // The result goes to Callback, which holds ctx only weakly.
        JosApps.getAppUpdateClient(ctx).checkAppUpdate(ctx,new Callback(ctx));
    }

    //主要检查更新回调
    private static class Callback implements CheckUpdateCallBack {
        /**
         * A weak reference keeps a pending update check from holding the context alive; if the
         * context has been collected, the dialog is skipped.
         */
        private WeakReference<Context> mContextWeakReference;

        public Callback(Context context) {
            this.mContextWeakReference = new WeakReference<>(context);
        }

        /**
         * 检查版本更新信息，updatesdk_update_info为版本信息，封装到ApkUpgradeInfo中
         * @param intent 返回的意图
         */
        @Override
        public void onUpdateInfo(Intent intent) {
            // A null intent is ignored; missing int extras read as -99 and the cancel flag as
            // false.
            if (intent != null) {
                //获取错误状态码
                int status = intent.getIntExtra("status", -99);
                sLogger.infoLog("check update status is:" + status);
                int rtnCode = intent.getIntExtra("failcause", -99);
                String rtnMessage = intent.getStringExtra("failreason");
                boolean isCancel = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                sLogger.infoLog("rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                //获取版本信息
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // instanceof is false for a missing extra, so the update dialog only appears when
                // real upgrade info came back.
                if (info instanceof ApkUpgradeInfo) {
                    Context context = mContextWeakReference.get();
                    if (context != null) {
                        JosApps.getAppUpdateClient(context).showUpdateDialog(context, (ApkUpgradeInfo) info, false);
                    }
                    sLogger.infoLog("check update success and there is a new update");
                }
                // Checked independently of the info, so cancelling a compulsory update ends the
                // process even when no dialog was shown here.
                if (isCancel) {
                    // forced update was cancelled
                    System.exit(0);
                }
            }
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int errorCode) {
            sLogger.infoLog("onMarketStoreError code: " + errorCode);
        }

        @Override
        public void onUpdateStoreError(int errorCode) {
            sLogger.infoLog("onUpdateStoreError: " + errorCode);
        }
    }

    private void showMessage(String msg) {
        // Posting to the main looper lets callbacks on any thread show the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx,msg,Toast.LENGTH_LONG).show();
            }
        });
    }

    public void enterHomeScene(){
        super.enterHomeScene();
    }
    public void exitHomeScene() {
        super.exitHomeScene();
    }
    public void login() {
        super.login();
        // The default game auth parameters passed here are the same set that the sign-in methods
        // use.
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        // The anti-addiction callback's onExit routes to exitGame, which kills the process.
        appsClient.init(new AppParams(authParams,new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // anti-addiction limit reached: quit the game
                exitGame();
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Setting hasInit here is what lets dispatchTouchEvent start retrying sign-in.
                hasInit = true;
                BuoyClient buoyClient = Games.getBuoyClient((Activity) ctx);
                // 显示浮标
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        buoyClient.showFloatWindow();
                    }
                });
                // Silent sign-in is started before the update check, and neither waits for the
                // other.
                signIn();
                // 检查应用更新
                checkUpdate();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failures that are not ApiException are dropped without logging.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    // Status 7401 logs the message and exits the game.
                    if (statusCode == 7401){
                        sLogger.infoLog("has reject the protocol");
                        exitGame();
                    } else if(statusCode == 7002){
                        // Status 7002 shows a toast asking the user to check the network
                        // connection.
                        showMessage("请确认网络连接正常");
                    }
                    else if(statusCode == 907135003 || statusCode == 1200 || statusCode == 1201 || statusCode == 1212){
                        // These four codes restart the whole login flow, including a fresh
                        // appsClient.init.
                        login();
                    }
                    else {
                        // Any other status code is only logged.
                        sLogger.errorLog("statuscode: " + statusCode);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission result for request 10010 restarts login.
        if (requestCode == 10010) {
            login();
        }
    }

    public void requestAuth(){
        super.requestAuth();
    }

    public void goPlatformCenter(){
        super.goPlatformCenter();
    }

    public void exitGame() {
        super.exitGame();
        // Runs after the superclass exit handling and ends the app's whole process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void userAgreePolicy(Activity activity) {
        super.userAgreePolicy(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the request code used by signInWithActivity.
        if (requestCode == 10010) {
            // Clearing the flag first lets a later touch or sign-in open the screen again.
            isInSigning = false;
            if (resultCode == Activity.RESULT_OK) {
                getGamePlayer();
                signInSuccess = true;
                // The pay singleton may not exist yet, so the goods list is retried only when it
                // does.
                if(PayHuaweiSDK.getInstance() != null) {
                    PayHuaweiSDK.getInstance().retryGetGoodsList();
                }
            } else {
                // A cancelled or failed screen falls back to silent sign-in. Because signinOnce is
                // already set, a second silent failure does not reopen the screen; the next touch
                // does, through dispatchTouchEvent.
                signIn();
            }
        } else if (requestCode == 10020) {
            // Request 10020 is forwarded to the PayHuaweiSDK singleton.
            PayHuaweiSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    // 防沉迷提示对话框，关闭后会再次弹出
    private void showMessageAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("防沉迷提醒");
        builder.setMessage("根据国家规定，未成年人只可以在周五、周六、周日的晚上8：00-9：00进行游戏");
        // The dialog cannot be cancelled with back or an outside tap, so only its button closes
        // it.
        builder.setCancelable(false);
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitGame();
            }
        });
        final AlertDialog dialog = builder.create();
        // Each dismissal builds and shows a new dialog, so the notice comes back until the process
        // exits.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showMessageAlert();
            }
        });
        dialog.show();
    }
    private void signInWithActivity() {
        // Only one sign-in screen at a time: the flag stays true until onActivityResult handles
        // request 10010.
        if(!isInSigning) {
            isInSigning = true;
            AccountAuthService authService;
            AccountAuthParams authParams;
            authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                    .createParams();
            // ctx must be an Activity to start the sign-in screen for a result.
            authService = AccountAuthManager.getService(ctx, authParams);
            ((Activity) ctx).startActivityForResult(authService.getSignInIntent(), 10010);
        }
    }

    private void signIn() {
        // The flag is set without being checked first, so touches during a silent sign-in do not
        // open the screen.
        isInSigning = true;
        AccountAuthService authService;
        AccountAuthParams authParams;
        sLogger.infoLog("call signin");
        authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .createParams();
        authService = AccountAuthManager.getService(ctx,authParams);

        // Silent sign-in reuses an existing authorization without showing any UI.
        Task<AuthAccount> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // With signInSuccess true, dispatchTouchEvent stops launching sign-in.
                signInSuccess = true;
                isInSigning = false;
                getGamePlayer();
                if(PayHuaweiSDK.getInstance() != null) {
                    PayHuaweiSDK.getInstance().retryGetGoodsList();
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Cleared before the fallback, because signInWithActivity returns early while the
                // flag is true.
                isInSigning = false;
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    sLogger.infoLog("signIn failed:" + apiException.getStatusCode());

                    // fall back to the interactive sign-in once
                    if(!signinOnce) {
                        // Set before launching, so a later silent failure, for example after a
                        // cancelled screen, does not reopen it.
                        signinOnce = true;
                        signInWithActivity();
                    }
                }
            }
        });
    }

    public void getGamePlayer(){
        // The players client is built from ctx cast to Activity.
        PlayersClient playersClient = Games.getPlayersClient((Activity)ctx);
        playersClient.getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String accessToken = player.getAccessToken();
                String displayName = player.getDisplayName();
                String unionId = player.getUnionId();
                String openId = player.getOpenId();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException)e;
                    int statusCode = apiException.getStatusCode();
                    // Status 7400 or 7018 restarts the full login flow.
                    if(7400 == statusCode || 7018 == statusCode) {
                        login();
                    }
                }
            }
        });
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch once init has succeeded but no sign-in has; isInSigning inside
        // signInWithActivity prevents stacking screens.
        if(!signInSuccess && hasInit) {
           signInWithActivity();
        }
    }

    public void onResume() {
        super.onResume();
        // The floating buoy is shown on resume and hidden on pause, so it appears only while the
        // activity is in the foreground.
        Games.getBuoyClient((Activity)ctx).showFloatWindow();
    }

    public void onPause() {
        super.onPause();
        Games.getBuoyClient((Activity)ctx).hideFloatWindow();
    }
}
