package eventbus;

/**
 * An event that screens post on the app's event bus; BaseActivity subscribes to every AppEvent.
 */
public interface AppEvent {
}
