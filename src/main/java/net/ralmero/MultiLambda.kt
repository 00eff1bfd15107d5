/*
 * Bundles five unrelated callbacks into one function object and picks the behaviour by kind,
 * reading the three untyped constructor arguments with different roles in each case. Cases 0 and 1
 * return a certificate chain after passing it through the bundle's optional cleaner. Cases 2 and 3
 * post a DispatchTask to an executor, and any other value builds module settings and reports them
 * to one of two callbacks.
 */
package net.ralmero

import android.util.Log
import app.monitor.DispatchTask
import art.a1.twa.ConfigCallback
import com.google.firebase.messaging.c_2
import credential.CredentialCallback
import fallbacks.ModuleError
import modules.ModuleHolder
import okhttp3.Address
import okhttp3.Handshake
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.concurrent.Executor

// Several small callbacks in one class, selected by kind
class MultiLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : () -> Any? {

    /**
     * Fixes kind at 4, so invoke takes the settings branch with messaging as the source and
     * onSuccess and onFailure as its two callbacks.
     */
    constructor(messaging: c_2, onSuccess: ConfigCallback, onFailure: ConfigCallback) :
        this(messaging, onSuccess, onFailure, 4)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val cleaner = (first as ClientBundle).cleaner
                @Suppress("UNCHECKED_CAST")
                var chain = second as List<Certificate>
                if (cleaner != null) {
                    // Without a cleaner, the given chain is returned unchanged apart from the cast
                    // below.
                    chain = cleaner.clean(third as String, chain)
                }
                // Every element must be an X509Certificate, or the map throws a cast exception.
                return chain.map { it as X509Certificate }
            }
            1 -> {
                // Unlike case 0, a missing cleaner throws here, and the host comes from the target
                // URL rather than from a given string.
                val cleaner = (first as ClientBundle).cleaner!!
                val certificates = (second as Handshake).peerCertificates
                return cleaner.clean((third as Address).url.host, certificates)
            }
            2 -> {
                val error = first as Exception

                Log.w("PlayServicesImpl", "During clear credential sign out failed with $error")

                // Here the executor sits in second and the callback in third, while case 3
                // swaps them; each sends its own code in the DispatchTask.
                val task = DispatchTask(third as CredentialCallback, 22, error)
                (second as Executor).execute(task)
                return Unit
            }
            3 -> {
                val task = DispatchTask(second as CredentialCallback, 23, third)
                (first as Executor).execute(task)
                return Unit
            }
            else -> {
                val messaging = first as c_2
                // mapCatching turns any exception thrown while building the ModuleHolder into a
                // failure, and a failure already in the value is kept, so both end in the fallback
                // path.
                val settings = messaging.b_3.value.mapCatching { instance ->
                    val component = instance.component
                    ModuleHolder(
                        component.scope().context(),
                        component.valueSetting.value.current,
                        component.flagSetting.value.current,
                        component.textSetting.value.current
                    )
                }

                val errorResponse = settings.exceptionOrNull()

                if (errorResponse == null) {
                    (second as ConfigCallback).invoke(settings.getOrThrow())
                } else {
                    (third as ConfigCallback).invoke(ModuleError.fallback)
                    // The fallback callback has already been invoked at this point, so it runs
                    // even if this call throws.
                    android.support.v4.media.a_2.e(errorResponse)
                }
                return Unit
            }
        }
    }
}
