/*
 * Binder interface identified by a fixed descriptor string. asInterface returns null for a null
 * binder, the local object when it already implements this interface, and otherwise an
 * ObjectWrapperProxy around the binder.
 */
package app.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.common.zzb;

public interface IObjectWrapper extends IInterface {

	abstract class Stub extends zzb implements IObjectWrapper {

		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		public static IObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			if (binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper") instanceof IObjectWrapper wrapper) {
				return wrapper;
			} else {
				return new ObjectWrapperProxy(binder);
			}
		}
	}
}
