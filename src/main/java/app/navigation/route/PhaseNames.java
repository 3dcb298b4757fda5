/*
 * Three fixed label strings, read by index 0, 1 and 2.
 */
package app.navigation.route;

public class PhaseNames {
    public static final String[] names = {"前", "中", "後"};
}
