package app.gms.dynamic;

import android.os.IBinder;

import remote.RemoteProxy;

public final class ObjectWrapperProxy extends RemoteProxy implements IObjectWrapper {

	ObjectWrapperProxy(IBinder binder) {
		// Uses the same descriptor string as IObjectWrapper.Stub.
		super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
