/*
 * Empty: describes no instance calls for android.location.IGnssStatusListener$Stub.
 */
package black.android.location;

import top.niunaijun.blackreflection.annotation.BClassNameNotProcess;

@BClassNameNotProcess("android.location.IGnssStatusListener$Stub")
public interface IGnssStatusListenerStubContext {
}
