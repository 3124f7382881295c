/*
 * Step that starts three reporting SDKs in order: crash reporting (CrashReport), statistics
 * (StatService), then MobclickAgent. Their keys come from manifest meta-data, and their channel
 * and version come from UIUtil. Crash upload is limited to the main process by comparing the name
 * read from /proc with the package name.
 */
package com.dallenia.fozhu.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.UIUtil;
import com.quanetor.common.utils.ULog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.dallenia.fozhu.manager.AccountManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class InitDelayStep extends Step {

    private static final String TAG                          = "InitDelayStep";
    public static final  String TU_KEY                       = "YOUR_TU_KEY";

    /**
     * Reads the first line of /proc/<pid>/cmdline as the process name. trim() also strips trailing
     * NUL padding, because it removes every character at or below space. Any error returns null,
     * and the reader is closed in finally.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected boolean doStep() {
        // Returns true whenever the three inits complete without throwing.
        initBugly();
        initMTA();
        initUmeng();

        return true;
    }

    private void initUmeng() {
        Context context = BaseApplication.getContext();
        // The key comes from the manifest meta-data entry UMENG_APPKEY, and the channel comes from
        // UIUtil.
        String key = Tools.os.getMetaValue(context, "UMENG_APPKEY");
        String channel = UIUtil.getChannelID(BaseApplication.getApplication().getApplicationContext());
        ULog.d(TAG, channel);
        MobclickAgent.a(new MobclickAgent.a_2(BaseApplication.getApplication().getApplicationContext(), key, channel));
        MobclickAgent.b(false);
        MobclickAgent.a(true);
    }

    private void initBugly() {
        //bugly
        Context context = BaseApplication.getApplication().getApplicationContext();
        String packageName = context.getPackageName();
        String processName = InitDelayStep.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(BaseApplication.getApplication().getApplicationContext());
        strategy.setAppChannel(UIUtil.getChannelID(BaseApplication.getApplication().getApplicationContext()));
        strategy.setAppVersion(UIUtil.getVersion(BaseApplication.getApplication().getApplicationContext()));
        strategy.setAppReportDelay(3000);
        // Upload is enabled when the /proc name equals the package name. It is also enabled when
        // the name could not be read (null), so a failed lookup does not turn uploads off.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(context, strategy);
        // Any exception from the AccountManager lookup is swallowed, leaving crash reporting
        // initialized without a user id.
        try {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().getUserId()));
        } catch (Exception e) {

        }
    }

    private void initMTA() {
        // Debug logging follows the admin flag, and the SDK's own automatic exception capture is
        // turned off.
        StatConfig.setDebugEnable(Global.isADMIN());
        StatConfig.setAutoExceptionCaught(false);

        StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        StatConfig.setEnableStatService(true);

        StatConfig.setInstallChannel(UIUtil.getChannelID(BaseApplication.getContext()));

        ULog.d(TAG, ":---initMTA");

        Context context = BaseApplication.getContext();
        // Key from manifest meta-data MTA_APPKEY.
        String key = Tools.os.getMetaValue(context, "MTA_APPKEY");
        try {
            // A start failure is logged and swallowed, so the step still returns true.
            StatService.startStatService(BaseApplication.getContext(), key,
                    "3.3.1");
        } catch (MtaSDkException e) {
            ULog.e("MTA start failed.");
            ULog.e(Log.getStackTraceString(e));
        }
    }

    @Override
    protected String tag() {
        return TAG;
    }
}
