/*
 * Singleton holding two boolean BehaviorSubjects and a stream that combines their latest values
 * with a logical and.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import rx.subjects.BehaviorSubject;

import rx.Observable;

public class SettingsEntry extends BaseModel {

    private static final SettingsEntry INSTANCE = new SettingsEntry();
    private final BehaviorSubject<Boolean> firstSubject = BehaviorSubject.create();
    private final BehaviorSubject<Boolean> secondSubject = BehaviorSubject.create();

    /**
     * combineLatest emits nothing until both subjects have a value. After that it emits first &&
     * second on every change to either subject.
     */
    private final Observable<Boolean> combined = Observable.combineLatest(
        firstSubject, secondSubject, (first, second) -> and(first, second));

    // For Singleton
    private SettingsEntry() {
        super();
    }

    public static SettingsEntry getInstance() {
        return INSTANCE;
    }

    private static Boolean and(Boolean first, Boolean second) {
        // A null value from either subject throws a NullPointerException when it is unboxed here.
        return first && second;
    }

    public BehaviorSubject<Boolean> getFirstSubject() {
        return firstSubject;
    }
}
