/*
 * Declares an empty Constants class with no fields or methods.
 */
package getjar;

public class Constants {
}
