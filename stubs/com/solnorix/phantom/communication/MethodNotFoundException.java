// Stand-in for the phantom plug-in framework: a remote call named a method the service lacks.
package com.solnorix.phantom.communication;

public class MethodNotFoundException extends Exception {

    public MethodNotFoundException(String message) {
        super(message);
    }
}
