// Stand-in for the phantom plug-in framework: names a class whose remote methods other plug-ins call.
package com.solnorix.phantom.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PhantomService {
    String name();

    int version();
}
