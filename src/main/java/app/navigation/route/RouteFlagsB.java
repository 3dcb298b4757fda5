/*
 * One public static int with no final modifier, starting at 4.
 */
package app.navigation.route;

public class RouteFlagsB {
    public static int value = 4;
}
