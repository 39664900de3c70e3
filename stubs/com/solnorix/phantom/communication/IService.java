// Stand-in for the phantom plug-in framework: a registered service, called by remote method name.
package com.solnorix.phantom.communication;

public interface IService {

    Object call(String methodName, Object... args) throws MethodNotFoundException;
}
