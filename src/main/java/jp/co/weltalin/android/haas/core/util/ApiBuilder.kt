package jp.co.weltalin.android.haas.core.util

import nj.u_2
import ti.z_2

class ApiBuilder private constructor(){
    companion object {
        fun build(baseUrl: String, configure: ((z_2.a_2) -> Unit)? = null): u_2 {
            val bld = z_2.a_2()
            // The logging interceptor is added before configure runs, so anything the caller adds
            // comes after it.
            bld.b(NetworkLoggingInterceptor())
            configure?.invoke(bld)
            val client = bld.d()
            val url = if (baseUrl.endsWith("/")) {
                baseUrl
            } else {
                "$baseUrl/"
            }
            return u_2.b_2()
                .c(url)
                .b(rj.a_2.f(OBJECT_MAPPER))
                .a(v7.a_2.a.a())
                .g(client)
                .e()
        }
    }
}
