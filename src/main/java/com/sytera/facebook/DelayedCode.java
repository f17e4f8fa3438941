/*
 * Callback for code that runs later, with or without a string argument.
 */
package com.sytera.facebook;

public interface DelayedCode {

    public void codeToRun();

    public void codeToRun(String s);
}
