/*
 * Callback with one no-argument method, called to report a matched PIN code.
 */
package com.mivovex.revolverscreenlock.util;

public interface PinCodeMatchListener {
    void matchPinCode();
}
