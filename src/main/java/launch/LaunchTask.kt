package launch

import android.app.Application
import app.storage.StorageMigrator
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import rx.Completable
import rx.schedulers.Schedulers

/**
 * The work that every launch of the app runs once, off the main thread: it brings the stored data
 * up to the current storage layout (StorageMigrator: the API cache dropped below 2, the old Hawk
 * entries copied over below 1) and records that layout, so each step runs only once per install.
 * MainApplication starts it after StorageManager.initialize.
 */
class LaunchTask(private val application: Application) {

    fun execute() {
        Completable.fromAction { migrateStorage() }
            .subscribeOn(Schedulers.io())
            .subscribe({ }, AppLogger2::logThrowable)
    }

    private fun migrateStorage() {
        val lastVersion = (StorageManager.read<Any?>(StorageKeys.Version.STORAGE_VERSION) as? Number)?.toInt() ?: 0
        if (lastVersion >= STORAGE_VERSION) {
            return
        }
        StorageMigrator.migrate(application, lastVersion)
        StorageManager.write(StorageKeys.Version.STORAGE_VERSION, STORAGE_VERSION)
    }

    private companion object {
        /**
         * The layout that StorageMigrator brings the data to.
         */
        const val STORAGE_VERSION = 2
    }
}
