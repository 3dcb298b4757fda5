package jp.co.weltalin.android.app.navi.lsp.models;

import fk.a_2;

import rx.Observable;

public class SettingsEntry extends BaseModel {

    /**
     * One eagerly created shared instance. The private constructor stops other code from making a
     * second one.
     */
    private static final SettingsEntry INSTANCE = new SettingsEntry();
    private final a_2<Boolean> firstSubject = a_2.d0();
    private final a_2<Boolean> secondSubject = a_2.d0();

    private final Observable<Boolean> combined = Observable.b0(
        firstSubject, secondSubject, (first, second) -> and(first, second));

    // For Singleton
    private SettingsEntry() {
        super();
    }

    public static SettingsEntry getInstance() {
        return INSTANCE;
    }

    /**
     * Both Booleans are unboxed, so a null from either subject throws NullPointerException instead
     * of counting as false.
     */
    private static Boolean and(Boolean first, Boolean second) {
        return first && second;
    }

    public a_2<Boolean> getFirstSubject() {
        return firstSubject;
    }
}
