/* Stand-in for EasyPermissions 0.x's AfterPermissionGranted (pub.devrel.easypermissions): marks the
 * method to run once every permission of the request with that code is granted. */
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
