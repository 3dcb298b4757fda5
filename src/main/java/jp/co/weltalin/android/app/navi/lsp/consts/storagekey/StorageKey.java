/*
 * Deprecated bridge that lets any type with name() act as a StorageKey2<Object> whose getType is
 * null.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey;

import java.lang.reflect.Type;

@Deprecated
public interface StorageKey extends StorageKey2<Object> {
    String name();

    @Override
    default String getName() {
        return name();
    }

    @Override
    default Type getType(){
        return null;
    }
}
