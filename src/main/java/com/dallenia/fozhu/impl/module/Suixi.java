/*
 * Holds one merit selection: a Foshi, an optional FoshiSpec, the anonymous flag, a name and a
 * price, all fixed at construction, plus a mutable count byNum that starts at 1. Whenever a spec
 * is present, its ps text and random price list take precedence over the Foshi's.
 */
package com.dallenia.fozhu.impl.module;

import android.text.TextUtils;

import com.dallenia.basic.ModelProto;

import org.json.JSONArray;

/**
 * 功德详情
 */

public class Suixi {
    private final ModelProto.Foshi mFoshi;
    private final ModelProto.FoshiSpec mFoshiSpec;
    private final boolean mNiming;
    private final String mName;
    private final double mPrice;
    private int byNum =1;

    public Suixi(ModelProto.Foshi foshi, ModelProto.FoshiSpec foshiSpec, boolean niming, String name, double price) {
        mFoshi = foshi;
        mFoshiSpec = foshiSpec;
        mNiming = niming;
        mName = name;
        mPrice = price;
    }

    public ModelProto.Foshi getFoshi() {
        return mFoshi;
    }

    public ModelProto.FoshiSpec getFoshiSpec() {
        return mFoshiSpec;
    }

    public boolean isNiming() {
        return mNiming;
    }

    public String getName() {
        return mName;
    }

    public boolean hasName() {
        return !TextUtils.isEmpty(getName());
    }

    public double getPrice() {
        return mPrice;
    }

    /**
     * Falls back to the Foshi only when there is no spec, and returns an empty string when both
     * are null.
     */
    public String getPs() {
        if (mFoshiSpec == null) {
            return mFoshi == null ? "" : mFoshi.getPs();
        }
        return mFoshiSpec.getPs();
    }

    /**
     * True when the spec or the Foshi has at least one random price entry.
     */
    public boolean isSuixi() {
        if (mFoshiSpec != null && mFoshiSpec.getRandomPriceListCount() > 0) {
            return true;
        }
        return (mFoshi != null && mFoshi.getRandomPriceListCount() > 0);
    }

    /**
     * ps must parse as a JSON array with at least one element: "[1]" gives true, while "[]", an
     * empty string or text that is not JSON give false.
     */
    public boolean hasPs() {
        String ps = getPs();
        if (TextUtils.isEmpty(ps)) {
            return false;
        }
        int arrLen = 0;
        try {
            JSONArray jsonArray = new JSONArray(ps);
            arrLen = jsonArray.length();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        if (arrLen == 0) {
            return false;
        } else {
            return true;
        }
    }

    public int getByNum() {
        return byNum;
    }

    public void setByNum(int byNum) {
        this.byNum = byNum;
    }
}
