/*
 * Holds a fixed table of trucks as enum constants and gives static lookups that take a position in
 * declaration order, so pos 0 is REGULAR_TRUCK and pos 9 is HELLFIRE_TRUCK. Each lookup builds the
 * values() array and reads one field from the chosen constant. A pos outside 0-9 throws
 * ArrayIndexOutOfBoundsException.
 */
package com.sytera.rage.menuentities;

public class TruckInfo {

  public static int getSpeed(final int pos) {
    return Info.values()[pos].getSpeed();
  }

  public static int getAcceleration(final int pos) {
    return Info.values()[pos].getAcceleration();
  }

  public static int getHealth(final int pos) {
    return Info.values()[pos].getHealth();
  }

  public static int getHandling(final int pos) {
    return Info.values()[pos].getHandling();
  }

  public static String GetTruckTitle(final int pos) {
    return Info.values()[pos].getTitle();
  }

  public static String GetTruckDescription(final int pos) {
    return Info.values()[pos].getDescription();
  }

  public static String GetGetjarPrice(final int pos) {
    return Info.values()[pos].getGetjarPrice();
  }

  public static String GetCashPrice(final int pos) {
    return Info.values()[pos].getCashPrice();
  }

  /**
   * Constant order is the index the static lookups use, so inserting or reordering constants
   * changes what each pos returns.
   */
  public enum Info {
    /**
     * Arguments run title, description, getjar price, cash price, then health, acceleration, speed
     * and handling. So PAIN_TRAIN has speed 5, and getSpeed(5) returns 5.
     */
    REGULAR_TRUCK("Regular Truck",
        "Crushes zombies like your mum crushes pavement", "0", "0", 2, 2, 3,
        2), DOOM_BUGGY("Doom Buggy", "Also comes in black", "45", "0", 3, 3,
        2, 2), ZOMBOCALYPSE("Zombocalypse", "", "45", "0", 4, 2, 3, 2), CLAUDE(
        "Claude", "", "85", "0", 2, 4, 2, 4), THE_SHERIFF("The Sheriff", "",
        "125", "0", 3, 3, 3, 3), PAIN_TRAIN("Pain Train", "", "165", "0", 3,
        2, 5, 2), Z_BOMB("Z BOMB", "", "205", "0", 1, 5, 5, 2), BONE_CRUSHER(
        "Bone Crusher", "", "280", "0", 5, 4, 4, 4), GHOSTLY_GALLEON(
        "Ghostly Galleon", "", "420", "0", 5, 5, 5, 3), HELLFIRE_TRUCK(
        "Hellfire Truck", "", "600", "0", 5, 5, 5, 5);

    private final String TITLE;
    private final String DESCRIPTION;
    /**
     * Prices are kept as strings, and every cash price here is "0". The stats all fall between 1
     * and 5.
     */
    private final String GET_JAR_PRICE;
    private final String CASH_PRICE;
    private final int HEALTH;
    private final int ACCELERATION;
    private final int SPEED;
    private final int HANDLING;

    private Info(final String title, final String description, final String getJarPrice, final String cashPrice, final int health, final int acceleration, final int speed, final int handling) {
      TITLE = title;
      DESCRIPTION = description;
      GET_JAR_PRICE = getJarPrice;
      CASH_PRICE = cashPrice;
      HEALTH = health;
      ACCELERATION = acceleration;
      SPEED = speed;
      HANDLING = handling;
    }

    public String getTitle() {
      return TITLE;
    }

    public int getHealth() {
      return HEALTH;
    }

    public int getAcceleration() {
      return ACCELERATION;
    }

    public int getSpeed() {
      return SPEED;
    }

    public int getHandling() {
      return HANDLING;
    }

    public String getDescription() {
      return DESCRIPTION;
    }

    public String getGetjarPrice() {
      return GET_JAR_PRICE;
    }

    public String getCashPrice() {
      return CASH_PRICE;
    }
  }
}
