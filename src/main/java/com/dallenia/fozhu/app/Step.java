/*
 * Runs app initialisation as numbered steps. createStep turns an id into the matching Step
 * subclass, and step() times doStep(), catches any Throwable and returns the boolean result. A
 * step built with STEP_GROUP keeps an array of ids. Its doStep() creates and runs each child in
 * order on the calling thread and stops at the first false. The APP_CREATE_* arrays hold such id
 * lists, and run() lets any step be handed to a thread or executor.
 */
package com.dallenia.fozhu.app;

import android.os.SystemClock;
import android.util.Log;

import com.quanetor.common.utils.ULog;

/**
 * 由于 APP 初始化逻辑繁杂，将 APP 初始化逻辑，分多步 Step 处理；
 * 其中 doStep() 为 一 个 Step 具体实现时，请继承此类；
 * 如果 一 个 Step 的逻辑复杂，建议进一步拆分成多个子 Step 步骤（新建类文件，继承 Step）执行即可；
 */
public class Step implements Runnable {

    /**
     * app启动时同步执行的 Step 组
     */
    public static final int[] APP_CREATE_SYNC_GROUP = {Step.STEP_NAME_PROCESS, Step.STEP_MEMORY_CACHE, Step.STEP_PERFORMANCE, Step.STEP_INIT_COMMON_SYNC};
    /**
     * app启动，不阻塞主线程的异步Step；
     */
    public static final int[] APP_CREATE_ASYNC_GROUP = {Step.STEP_LOAD_DATA, Step.STEP_INIT_DATABASE, Step.STEP_INIT_SPLASH};
    /**
     * app启动，不阻塞主线程的异步Step(非闪屏相关)；
     */
    public static final int[] APP_CREATE_NORMAL_ASYNC_GROUP = {Step.STEP_INIT_URL_DRAWABLE,Step.STEP_INIT_NATIVE_CONNECT};

    /**
     * Step Ids
     */
    public static final int STEP_GROUP = 0;            // 一 个 STEP 的 Group(多个 STEP 组合的组)
    public static final int STEP_LOAD_DATA = 1;        // 加载数据
    public static final int STEP_MEMORY_CACHE = 2;     // 内存缓存
    public static final int STEP_NAME_PROCESS = 3;     // 后台name process
    public static final int STEP_PERFORMANCE = 4;      // ANR,Looper,Memory
    public static final int STEP_INIT_DATABASE = 5;    // 初始化数据库
    public static final int STEP_INIT_URL_DRAWABLE = 6; // 初始化 URL 图片加载
    public static final int STEP_INIT_NATIVE_CONNECT = 7;
    public static final int STEP_INIT_COMMON_SYNC = 8;
    public static final int STEP_INIT_SPLASH = 9;
    public static final int STEP_DELAY_TASK = 10;



    /**
     * Set by createStep. STEP_GROUP switches doStep() to group mode and turns off the timing log.
     */
    protected int mId;
    /**
     * Assigned only when mId is STEP_GROUP, so it stays null for every other step.
     */
    private int[] mStepIds;

    /**
     * Ids with no case, including STEP_GROUP, get a plain Step whose doStep() only does the group
     * handling and returns true. stepIds is ignored for every id but STEP_GROUP.
     */
    public static Step createStep(int stepId, int[] stepIds) {
        Step step;
        switch (stepId) {
            case Step.STEP_LOAD_DATA:
                step = new LoadDataStep();
                break;
            case Step.STEP_MEMORY_CACHE:
                step = new MemoryCacheStep();
                break;
            case Step.STEP_NAME_PROCESS:
                step = new NameProgressStep();
                break;
            case Step.STEP_PERFORMANCE:
                step = new PerformanceStep();
                break;
            case Step.STEP_INIT_URL_DRAWABLE:
                step = new InitUrlDrawableStep();
                break;
            case Step.STEP_INIT_NATIVE_CONNECT:
                step = new InitConnectStep();
                break;
            case Step.STEP_INIT_COMMON_SYNC:
                step = new InitCommonStep();
                break;
            case Step.STEP_INIT_SPLASH:
                step = new InitSplashStep();
                break;
            case STEP_DELAY_TASK:
                step = new InitDelayStep();
                break;
            default:
                step = new Step();
        }

        step.mId = stepId;
        if (stepId == STEP_GROUP) {
            step.mStepIds = stepIds;
        }

        return step;
    }

    @Override
    public void run() {
        // The boolean result is dropped here, so callers that need it call step() directly.
        step();
    }

    public final boolean step() {
        // elapsedRealtime is monotonic, so wall-clock changes during the step don't skew the cost.
        long start = SystemClock.elapsedRealtime();
        boolean result = false;
        // Any exception or error, including a group whose mStepIds is null, is logged and leaves
        // result false.
        try {
            result = doStep();
        } catch (Throwable e) {
            ULog.e(tag(), "do step ex.", e);
        }
        long cost = SystemClock.elapsedRealtime() - start;
        // Group timing is not logged, since each child logs its own.
        if (mId != STEP_GROUP) {
            Log.d( tag(), tag() + " step time cost: " + cost);
        }
        return result;
    }

    /**
     * 具体 Step 实现
     */
    protected boolean doStep() {
        if (mId == STEP_GROUP) {
            // Children are created with null stepIds. Example: APP_CREATE_SYNC_GROUP runs ids 3,
            // 2, 4 and 8 in that order. If step 2 returns false or throws, steps 4 and 8 are
            // skipped and the group returns false.
            for (int stepId : mStepIds) {
                if (!createStep(stepId, null).step())
                    return false;
            }
        }

        return true;
    }

    protected String tag() {
        // Subclasses override this to label their logs. step() uses it for both the error message
        // and the timing message.
        return "Step";
    }
}
