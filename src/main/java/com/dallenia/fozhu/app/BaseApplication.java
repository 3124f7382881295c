/*
 * Application class that holds the process-wide singleton, a shared Gson and the process identity,
 * and runs startup in onCreate. onCreate records the package and process names and sets the
 * singleton. It then initializes libraries and runs Step groups: a sync group and a normal async
 * group in every process, plus further setup and another async group only when the process name
 * equals the package name. The static helpers read sApplication, so they depend on onCreate having
 * run. sProcessName is also rewritten by NameProgressStep.
 */
package com.dallenia.fozhu.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.apkfuns.jsbridge.g;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.stetho.Stetho;
import com.google.gson.Gson;
import com.imnjh.imagepicker.SImagePicker;
import com.quanetor.common.utils.Global;
import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.quanetor.common.widget.CustomToast;
import com.quanetor.shanzaimusic.helper.ShanZaiHelper;
import com.shizhefei.a.h;
import com.tencent.smtt.sdk.QbSdk;
import com.uuch.adlibrary.utils.DisplayUtil;
import com.uuzuche.lib_zxing.activity.c;
import com.dallenia.fozhu.R;
import com.dallenia.fozhu.impl.GlideImageLoader;
import com.dallenia.fozhu.impl.factory.MyLoadViewFactory;
import com.dallenia.fozhu.impl.module.FoshiModule;
import com.dallenia.fozhu.impl.module.StaticModule;
import com.dallenia.fozhu.manager.MessageManager;
import com.dallenia.fozhu.manager.ThreadManager;

import java.util.List;

public class BaseApplication extends MultiDexApplication {

    private static final String TAG = "BaseApplication";
    /**
     * Assigned once in onCreate. getApplication and getContext both return it, and both return
     * null before then.
     */
    private static BaseApplication sApplication;
    private static Gson gson;
    /**
     * Example: a 256 MB heap limit gives 268435456 / 4 = 67108864 bytes. Only getConfigureCaches
     * reads it.
     */
    private static int MAX_MEM = (int) Runtime.getRuntime().maxMemory() / 4;  //每个app使用最大系统内存的1/4做为大图加载的缓存空间
    public static String sProcessName;
    public static String sPackageName = "";

    public static BaseApplication getApplication() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static Gson gsonInstance() {
        // Built on the first call and reused on every later call.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public static boolean isMainProcess() {
        // sPackageName starts as "" rather than null, so this equals never throws. If sProcessName
        // is null the result is false.
        boolean isMain = sPackageName.equals(sProcessName);
        ULog.d("isMainProcess:" + isMain);
        return isMain;
    }

    public static boolean isAppForeground() {
        boolean flag = false;
        BaseApplication context = BaseApplication.getApplication();
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        // Only the top task is requested. The result is true only when that task's top activity
        // belongs to this package; any missing list, info, activity or package name falls through
        // to false.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            //应用程序位于堆栈的顶层
            String packageName = context.getPackageName();
            ActivityManager.RunningTaskInfo info = tasksInfo.get(0);
            if (info != null && info.topActivity != null) {
                String topAppPackageName = info.topActivity
                        .getPackageName();
                if (topAppPackageName != null) {
                    return topAppPackageName.equals(packageName);
                }
            }
        }
        ULog.d("isAppForeground:" + flag);
        return flag;
    }

    /**
     * Matches this process's pid against the running processes. Returns null when the list is null
     * or no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager
                .getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        return processName;
    }

    @Override
    public void onCreate() {
        // Once sApplication is set, any later call returns at once, so the body runs at most once
        // per process.
        if (sApplication != null) {
            return;
        }
        // Both names are captured first because isMainProcess and the process check near the end
        // compare them.
        sPackageName = getPackageName();
        sProcessName = BaseApplication.getCurProcessName(getApplicationContext());

        // Assigned before any library setup, because adDialogInit and the Steps reach the
        // application through getApplication and getContext.
        sApplication = this;
        MultiDex.install(this);

        super.onCreate();
        QbSdk.initX5Environment(getApplicationContext(), null);
        Stetho.initializeWithDefaults(this);
        g.a().a("sz").a(FoshiModule.class, StaticModule.class).a(Global.debug());

        Fresco.initialize(this);

        adDialogInit();

        // ShanZaiHelper is initialized only on API 21 (Lollipop) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ShanZaiHelper.init(this);
        }

        SImagePicker.a(new com.imnjh.imagepicker.e.a_2().a(this).a(new GlideImageLoader())
                .a(getResources().getColor(R.color.white_color)).a());

        // The sync group runs on the calling thread before the method continues, and the normal
        // async group is queued on a sub thread. Both run in every process because they come
        // before the process check.
        Step.createStep(0, Step.APP_CREATE_SYNC_GROUP).step();
        ThreadManager.executeOnSubThread(Step.createStep(0, Step.APP_CREATE_NORMAL_ASYNC_GROUP));

        MessageManager.getInstance().initialize();

        // Processes whose name differs from the package name stop here. Everything below runs only
        // in the process named after the package.
        if (!sPackageName.equals(sProcessName)) {
            return;
        }

        c.a(this);

        // This async group is queued only in that process, after the normal async group.
        ThreadManager.executeOnSubThread(Step.createStep(0, Step.APP_CREATE_ASYNC_GROUP));
        h.a(new MyLoadViewFactory(this));
    }

    /**
     * ad_dialog初始化
     */
    private void adDialogInit() {
        // Copies the display density and the screen size in px and dip into DisplayUtil's static
        // fields. It reads getApplication(), so it must run after sApplication is assigned.
        Context context = BaseApplication.getApplication();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // The toast appears only when Global.isDev() is true; otherwise the callback just forwards
        // to super.
        if (Global.isDev()) {
            CustomToast toast = new CustomToast(this);
            toast.setToastMsg(R.string.low_memory);
            toast.show();
        }
    }

    public void closeAllActivitys() {
        Tools.activityhelper.clearAllBut(null);
    }

    /**
     * Builds a Fresco pipeline config with downsampling on and a bitmap memory cache capped at
     * MAX_MEM bytes, both for cached images and for images waiting to be evicted. Entry counts are
     * capped at Integer.MAX_VALUE. The method returns configBuilder's result.
     */
    private ImagePipelineConfig getConfigureCaches(Context context) {
        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEM, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中图片的最大数量。
                MAX_MEM, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE, // 内存缓存中准备清除的总图片的最大数量。
                214748364);    // 内存缓存中单个图片的最大大小。
        // The supplier returns the same params object on every call, so the cache limits stay
        // fixed for the life of the process.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true);   //downsampleEnabled就是是否采样，如果开启，默认会取读取下载下来的图片数据按照我们的需求缩放到指定大小，再解码
        configBuilder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);

        DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .build();


        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())//改变主目录
                .build();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(mainDiskCacheConfig);

        return configBuilder.build();
    }
}
