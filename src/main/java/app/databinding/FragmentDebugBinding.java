package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the binding of fragment_debug: the rows of the debug screen (the field names are the ones
 * the debug fragment uses) and the field for the config URL.
 */
public abstract class FragmentDebugBinding extends ViewDataBinding {
    @NonNull
    public final TextView a;
    @NonNull
    public final TextView c;
    @NonNull
    public final TextView d;
    @NonNull
    public final TextView e;
    @NonNull
    public final EditText f;
    @NonNull
    public final TextView g;
    @NonNull
    public final TextView h;
    @NonNull
    public final TextView i;
    @NonNull
    public final TextView j;
    @NonNull
    public final TextView k;
    @NonNull
    public final TextView l;
    @NonNull
    public final TextView m;
    @NonNull
    public final TextView n;
    @NonNull
    public final TextView o;
    @NonNull
    public final TextView p;
    @NonNull
    public final TextView q;
    @NonNull
    public final TextView t;

    protected FragmentDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView a,
            TextView c,
            TextView d,
            TextView e,
            EditText f,
            TextView g,
            TextView h,
            TextView i,
            TextView j,
            TextView k,
            TextView l,
            TextView m,
            TextView n,
            TextView o,
            TextView p,
            TextView q,
            TextView t) {
        super(_bindingComponent, _root, _localFieldCount);
        this.a = a;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
        this.o = o;
        this.p = p;
        this.q = q;
        this.t = t;
    }
}
