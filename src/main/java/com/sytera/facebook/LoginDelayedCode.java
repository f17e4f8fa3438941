package com.sytera.facebook;

/**
 * Work queued until the Facebook session is open; SessionStatusCallback runs it once.
 */
public interface LoginDelayedCode {

    public void codeToRun();
}
