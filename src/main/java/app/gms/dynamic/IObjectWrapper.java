package app.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import remote.RemoteStub;

public interface IObjectWrapper extends IInterface {

	abstract class Stub extends RemoteStub implements IObjectWrapper {

		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		public static IObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			// A binder from this process yields its own object directly; otherwise calls go
			// through a proxy.
			if (binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper") instanceof IObjectWrapper wrapper) {
				return wrapper;
			} else {
				return new ObjectWrapperProxy(binder);
			}
		}
	}
}
