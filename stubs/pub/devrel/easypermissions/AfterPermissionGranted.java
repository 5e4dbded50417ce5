/*
 * Stand-in for the EasyPermissions library's annotation (the library is not served by the registries this
 * build reaches). The app only marks the methods to run again once a runtime permission with the given
 * request code is granted; the fragments call those methods themselves.
 */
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
