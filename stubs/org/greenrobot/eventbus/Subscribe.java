/* Stand-in for EventBus 3 (org.greenrobot.eventbus.Subscribe): marks a public one-argument method as
 * a receiver of the events of its parameter type. */
package org.greenrobot.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.POSTING;

    /** If true, the most recent sticky event of this type is delivered on registration. */
    boolean sticky() default false;

    /** Higher priorities are delivered first among subscribers on the same thread mode. */
    int priority() default 0;
}
