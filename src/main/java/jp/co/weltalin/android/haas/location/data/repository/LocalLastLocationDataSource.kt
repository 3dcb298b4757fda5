package jp.co.weltalin.android.haas.location.data.repository

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class LocalLastLocationDataSource(
    private val context: Context
) {

    // Resumes with null when the last known location cannot be obtained
    @SuppressLint("MissingPermission")
    suspend fun getLocation(): Location? = suspendCoroutine { continuation ->
        LocationServices.getFusedLocationProviderClient(context)
            .lastLocation
            .addOnCompleteListener { task ->
                try {
                    // task.result may itself be null when no location is cached, and is resumed as
                    // is.
                    when {
                        task.isSuccessful -> continuation.resume(task.result)
                        else -> continuation.resume(null)
                    }
                } catch (e: ExceptionInInitializerError) {
                    // Resuming here keeps the caller from staying suspended when the result fails
                    // to initialize.
                    continuation.resume(null)
                }
            }
    }
}
