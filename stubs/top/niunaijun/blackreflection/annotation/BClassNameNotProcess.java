// Stand-in for BlackReflection's @BClassNameNotProcess (not served by a registry): names the framework class bound.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BClassNameNotProcess {
    String value();
}
