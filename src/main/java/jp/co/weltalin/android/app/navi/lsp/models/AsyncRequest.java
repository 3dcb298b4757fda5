package jp.co.weltalin.android.app.navi.lsp.models;

import ek.a_2;

import rx.d_2;

public class AsyncRequest<T> {

    /**
     * Shared by the models so every request is built the same way.
     */
    public d_2<T> fetch(d_2.j_2<T> cb) {
        return d_2
                .a(cb)
                .p(wj.a_2.a())
                .v(a_2.c());
    }
}
