/* Stand-in for JsBridge's JsBridge (com.apkfuns.jsbridge, apkfuns): lets a page's JavaScript call the @JSBridgeMethod
   methods of the modules g registers (and any given to loadModule) on the X5 WebView. injectJs puts a JavaScript interface
   on the WebView (the page sees it from its next load on) and defines window.<protocol> in the loaded page: static
   modules' methods directly on it, the others under their module name, e.g. sz.foshi.getInitArgs(function (s) {...}).
   So call injectJs before the first loadUrl and again whenever a page has finished loading. A call runs the Java method
   on the main thread and gives the page its return value as a string; a function the page passes arrives as a module.c,
   whose a(...) calls it back in the page; window.on<protocol>Ready() is called once the object is there. */
package com.apkfuns.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.c;
import com.apkfuns.jsbridge.module.f;
import com.apkfuns.jsbridge.module.j;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class JsBridge {

    private static final String TAG = "JsBridgeDebug";
    private static final String CALLBACK_KEY = "__jbcb";

    private final String mProtocol;
    private final boolean mDebug;
    private final Map<String, f> mModules = new LinkedHashMap<>();
    private final Map<f, Map<String, Method>> mMethods = new LinkedHashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private WebView mWebView;

    private JsBridge(f... modules) {
        g config = g.a();
        mProtocol = config.getProtocol();
        mDebug = config.isDebug();
        List<f> all = new ArrayList<>();
        for (Class<? extends f> cls : config.getDefaultModules()) {
            try {
                all.add(cls.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "cannot create module " + cls.getName(), e);
            }
        }
        if (modules != null) {
            for (f module : modules) {
                if (module != null) {
                    all.add(module);
                }
            }
        }
        for (f module : all) {
            Map<String, Method> methods = new LinkedHashMap<>();
            for (Method method : module.getClass().getMethods()) {
                JSBridgeMethod mark = method.getAnnotation(JSBridgeMethod.class);
                if (mark != null) {
                    methods.put(mark.methodName().isEmpty() ? method.getName() : mark.methodName(), method);
                }
            }
            mModules.put(module.getModuleName(), module);
            mMethods.put(module, methods);
        }
    }

    /** A bridge over g's default modules and the given ones. */
    public static JsBridge loadModule(f... modules) {
        return new JsBridge(modules);
    }

    public void injectJs(WebView webView) {
        if (mWebView != webView) {
            mWebView = webView;
            Context context = webView.getContext();
            for (f module : mModules.values()) {
                module.mContext = context;
                module.mWebView = webView;
            }
            addJavascriptInterface(webView, new NativeInterface(), interfaceName());
        }
        evaluateJavascript(injectScript());
    }

    /** X5's WebView.addJavascriptInterface(Object, String), looked up when called: the X5 stand-in in stubs/ may not
        have it yet (then the page gets no bridge and this logs why). */
    private static void addJavascriptInterface(WebView webView, Object object, String name) {
        try {
            webView.getClass().getMethod("addJavascriptInterface", Object.class, String.class)
                    .invoke(webView, object, name);
        } catch (Exception e) {
            Log.e(TAG, "cannot add the JavaScript interface " + name, e);
        }
    }

    /** Runs the script in the page on the main thread; nothing before injectJs. */
    public void evaluateJavascript(final String script) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(script, null);
                }
            }
        });
    }

    public void release() {
        for (f module : mModules.values()) {
            module.mContext = null;
            module.mWebView = null;
        }
        mWebView = null;
    }

    private String interfaceName() {
        return "__" + mProtocol + "_jsbridge";
    }

    private String injectScript() {
        StringBuilder js = new StringBuilder();
        js.append("(function(){var n=window.").append(interfaceName()).append(";if(!n){return;}")
                .append("var b=window.").append(mProtocol).append("||{};if(b.__jbInjected){return;}b.__jbInjected=true;")
                .append("var cbs={},seq=0;")
                .append("function call(m,f,a){var args=[];for(var i=0;i<a.length;i++){var v=a[i];")
                .append("if(typeof v==='function'){seq++;cbs[seq]=v;var r={};r.").append(CALLBACK_KEY)
                .append("=seq;args.push(r);}else{args.push(v===undefined?null:v);}}")
                .append("return n.call(m,f,JSON.stringify(args));}")
                .append("b.__callback=function(id,args){var f=cbs[id];if(f){f.apply(null,args);}};");
        for (Map.Entry<String, f> entry : mModules.entrySet()) {
            String moduleName = entry.getKey();
            boolean isStatic = entry.getValue() instanceof com.apkfuns.jsbridge.module.h;
            String target = "b";
            if (!isStatic) {
                target = "b[" + JSONObject.quote(moduleName) + "]";
                js.append(target).append("=").append(target).append("||{};");
            }
            for (String methodName : mMethods.get(entry.getValue()).keySet()) {
                js.append(target).append("[").append(JSONObject.quote(methodName)).append("]=function(){return call(")
                        .append(JSONObject.quote(moduleName)).append(",").append(JSONObject.quote(methodName))
                        .append(",arguments);};");
            }
        }
        String ready = "on" + mProtocol + "Ready";
        js.append("window.").append(mProtocol).append("=b;")
                .append("if(typeof window.").append(ready).append("==='function'){window.").append(ready).append("();}")
                .append("})();");
        return js.toString();
    }

    private String call(String moduleName, String methodName, String argsJson) {
        f module = mModules.get(moduleName);
        final Method method = module == null ? null : mMethods.get(module).get(methodName);
        if (method == null) {
            Log.e(TAG, "no method " + moduleName + "." + methodName);
            return null;
        }
        if (mDebug) {
            Log.d(TAG, "call " + moduleName + "." + methodName + argsJson);
        }
        JSONArray args;
        try {
            args = new JSONArray(argsJson == null ? "[]" : argsJson);
        } catch (Exception e) {
            args = new JSONArray();
        }
        Class<?>[] types = method.getParameterTypes();
        final Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(types[i], args.opt(i));
        }
        final f target = module;
        Callable<Object> invoke = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return method.invoke(target, values);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "call " + method.getName() + " failed", e.getCause());
                    return null;
                }
            }
        };
        try {
            Object result;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                result = invoke.call();
            } else {
                FutureTask<Object> task = new FutureTask<>(invoke);
                mMain.post(task);
                result = task.get();
            }
            return result == null ? null : String.valueOf(result);
        } catch (Exception e) {
            Log.e(TAG, "call " + method.getName() + " failed", e);
            return null;
        }
    }

    /** A JSON value from the page as the parameter type asks; missing numbers and booleans are 0 and false. */
    private Object convert(Class<?> type, Object value) {
        if (type == c.class) {
            if (value instanceof JSONObject && ((JSONObject) value).has(CALLBACK_KEY)) {
                return new Callback(((JSONObject) value).optLong(CALLBACK_KEY));
            }
            return null;
        }
        boolean missing = value == null || value == JSONObject.NULL;
        if (type == String.class) {
            return missing ? null : value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (missing) {
                return type == boolean.class ? Boolean.FALSE : null;
            }
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            if (missing) {
                return type.isPrimitive() ? zero(type) : null;
            }
            double d;
            try {
                d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                d = 0;
            }
            if (type == int.class || type == Integer.class) {
                return (int) d;
            }
            if (type == long.class || type == Long.class) {
                return (long) d;
            }
            if (type == float.class || type == Float.class) {
                return (float) d;
            }
            if (type == double.class || type == Double.class) {
                return d;
            }
            return type.isPrimitive() ? zero(type) : null;
        }
        return null;
    }

    private static Object zero(Class<?> type) {
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == char.class) {
            return (char) 0;
        }
        return 0;
    }

    private static String toJs(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof j || value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof Boolean || value instanceof Number) {
            return String.valueOf(value);
        }
        return JSONObject.quote(String.valueOf(value));
    }

    /** The JavaScript interface the page calls; runs on the WebView's bridge thread. */
    private final class NativeInterface {
        @JavascriptInterface
        public String call(String moduleName, String methodName, String argsJson) {
            return JsBridge.this.call(moduleName, methodName, argsJson);
        }
    }

    private final class Callback implements c {
        private final long mId;

        Callback(long id) {
            mId = id;
        }

        @Override
        public void a(Object... args) {
            StringBuilder list = new StringBuilder("[");
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) {
                        list.append(',');
                    }
                    list.append(toJs(args[i]));
                }
            }
            list.append(']');
            evaluateJavascript("window." + mProtocol + "&&window." + mProtocol + ".__callback&&window." + mProtocol
                    + ".__callback(" + mId + "," + list + ");");
        }
    }
}
