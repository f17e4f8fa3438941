/*
 * Holds one purchasable product as public mutable fields: an ID, display name, description, amount
 * and cost.
 */
package com.sytera.getJar;

public class AVProduct {

    public String ID;
    public String name;
    public String desc;
    public long amount;
    public int cost;

    public AVProduct(String ID, String name, String desc, long amount, int cost) {
        this.ID = ID;
        this.name = name;
        this.desc = desc;
        this.amount = amount;
        this.cost = cost;
    }

}
