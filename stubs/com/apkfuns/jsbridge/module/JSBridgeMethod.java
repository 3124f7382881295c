/* Stand-in for JsBridge's JSBridgeMethod (com.apkfuns.jsbridge.module, apkfuns): marks a module method that a page's
   JavaScript may call, under methodName or else the Java name. */
package com.apkfuns.jsbridge.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    String methodName() default "";
}
