// Stand-in for the host's bridge core: the business name under which a bridge class's methods are
// called (<business>.<method>).
package com.lorvonix.lib.bridge_core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BridgeBusiness {
    String value();
}
