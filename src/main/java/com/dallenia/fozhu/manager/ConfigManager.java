/*
 * Reads the manifest.json text through Tools.file.getStr and parses it with Gson into a Router.
 * The Router holds a version and a list of host-to-class-name pairs. A lazily created
 * double-checked singleton does this parse once, and getActivityClassByHost scans the list to
 * resolve a host to a loaded Class. A failed parse only prints its stack trace and leaves the
 * table null, so the next lookup retries the load.
 */
package com.dallenia.fozhu.manager;

import com.quanetor.common.utils.Tools;
import com.quanetor.common.utils.ULog;
import com.dallenia.fozhu.app.BaseApplication;

import java.util.List;

public class ConfigManager {

    /**
     * volatile is required by the double-checked locking in getInstance, so that no thread sees a
     * half-constructed instance.
     */
    private static volatile ConfigManager sInstance;

    private Router mRoute;

    private ConfigManager(){
        init();
    }
    public static ConfigManager getInstance(){
        if (sInstance==null){
            synchronized (ConfigManager.class){
                if (sInstance==null){
                    sInstance=new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    private void init(){
        com.google.gson.Gson g = new com.google.gson.Gson();
        String s = Tools.file.getStr(BaseApplication.getContext(), "manifest.json");
        ULog.d("ConfigManager", s);
        try {
            mRoute = g.fromJson(s, Router.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static class Router {
        /** manifest.json的版本号 */
        int version;
        /** host与Activity类名的对应列表 */
        List<Zzjactivity> activities;
    }
    public static class Zzjactivity {
        String host, name;
    }


    public Class getActivityClassByHost(String host) {
        if (mRoute == null) {
            init();
        }
        Class c = null;
        try {
            // If mRoute is still null, this throws and the catch returns null. The loop never
            // breaks, so with duplicate hosts the last match wins, and a failing Class.forName
            // keeps the earlier match.
            for (Zzjactivity ra : mRoute.activities) {
                if (ra.host.equals(host)) {
                    c = Class.forName(ra.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

}
