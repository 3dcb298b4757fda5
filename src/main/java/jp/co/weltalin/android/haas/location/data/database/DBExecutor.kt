package jp.co.weltalin.android.haas.location.data.database

import jp.co.weltalin.android.haas.core.data.DatabaseExecutor

internal object DBExecutor : DatabaseExecutor<SdkDatabase>("HaasSdkLocation", SdkDatabase::class.java)
