/*
 * Purchase contract: activity-result and start forwarding, buying an item by position, a callback
 * setter and per-name purchase counts.
 */
package com.sytera.androidinterface;

public interface GetJarInterface
{

    public abstract void onActivityResult(int requestCode, int resultCode, Object data);

    public abstract void onStart();

    public abstract void purchaseItem(int pos);

    public abstract void setCallback(GetJarCallback callback);
    public int getAmountPurchased(String itemName);
}
