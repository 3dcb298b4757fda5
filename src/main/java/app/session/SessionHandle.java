package app.session;

/**
 * The route-matching session that a RouteNavigator runs, as its route-match thread asks for it.
 */
public interface SessionHandle {
}
