/*
 * Implements GetJarInterface with empty methods, and getAmountPurchased returns 0 for any item
 * name, so callers see no purchases.
 */
package com.sytera.androidinterface;

public class DesktopGetJar implements GetJarInterface
{

    public DesktopGetJar()
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Object data)
    {
    }

    public void onStart()
    {
    }

    public void purchaseItem(int pos)
    {
    }

    public void setCallback(GetJarCallback callback)
    {
    }

    public int getAmountPurchased(String itemName)
    {
    	return 0;
    }
    
}
