/*
 * One public static int with no final modifier, starting at 1.
 */
package app.navigation.route;

public class RouteFlagsA {
    public static int value = 1;
}
