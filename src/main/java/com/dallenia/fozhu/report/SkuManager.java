/*
 * Singleton subclass whose getSTType returns null. It adds onBetween, which ignores both of its
 * arguments.
 */
package com.dallenia.fozhu.report;

import com.dallenia.basic.CommProto;

public class SkuManager extends BaseSTManager {

    private static final String TAG = SkuManager.class.getSimpleName();

    private static SkuManager sInstance;

    private SkuManager(){

    }

    public static synchronized SkuManager getInstance() {
        synchronized (SkuManager.class) {
            if (sInstance == null) {
                sInstance = new SkuManager();
            }
        }
        return sInstance;
    }


    @Override
    public void writeToDB() {
        // Only delegates, so behavior matches the base writeToDB.
        super.writeToDB();
    }

    @Override
    public CommProto.STAT_TYPE getSTType() {
        return null;
    }


    /**
     * Always answers "false", whatever the input (FoshiTogetherActivity sends it as the order's source path).
     */
    public String onBetween(String skuCodesStr, String quantityStr) {
        return String.valueOf(false);
    }

}
