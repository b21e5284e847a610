/*
 * Declares no static members for android.location.IGnssStatusListener; the interface is empty.
 */
package black.android.location;

import top.niunaijun.blackreflection.annotation.BClassNameNotProcess;

@BClassNameNotProcess("android.location.IGnssStatusListener")
public interface IGnssStatusListenerStatic {
}
