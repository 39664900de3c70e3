// Stand-in for the host's bridge core: marks a bridge method that web and Flutter pages call by its
// name.
package com.lorvonix.lib.bridge_core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethod {
}
