/*
 * Single no-argument callback of the kind GetJarInterface.setCallback accepts.
 */
package com.sytera.androidinterface;

public interface GetJarCallback
{

    public abstract void handleCallback();
}
