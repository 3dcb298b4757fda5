package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

import java.lang.reflect.Type

/**
 * 各所のフィールドの値を保持する汎用クラス
 *
 * @property className 値を保持するクラスのクラス名
 * @property name フィールド名
 * @property defaultValue 値
 * @property type フィールドの型
 */
class StorageTypeKeyWithDefault<T>(
    className: String,
    override val name: String,
    override val defaultValue: T,
    override val type: Type? = null
) : StorageKey2<T> {

    /**
     * Built from "$className.$name" before encoding, so equal field names in different classes get
     * different keys.
     */
    override val key: String = StorageKey2.encode("$className.$name")
}
