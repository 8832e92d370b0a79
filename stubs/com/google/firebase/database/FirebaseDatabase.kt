// Stand-in for the Firebase Realtime Database client, which no registry here serves. The database is
// the JSON document served at the URL that the system property firebase.database.url names (a file:
// URL or a local HTTP server): the node at path p is the document <url>/p.json.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.net.URL
import kotlin.concurrent.thread

class FirebaseDatabase private constructor(private val url: String?) {
    private var used = false

    fun setPersistenceEnabled(enabled: Boolean) {
        if (used) throw DatabaseException("setPersistenceEnabled must be called before any other use of the database")
    }

    fun getReference(path: String): DatabaseReference {
        used = true
        return DatabaseReference(url, path)
    }

    companion object {
        private val instances = HashMap<String?, FirebaseDatabase>()

        /** One instance per database URL, as the real client keeps one per app and URL. */
        @Synchronized
        fun getInstance(): FirebaseDatabase {
            val url = System.getProperty("firebase.database.url")
            return instances.getOrPut(url) { FirebaseDatabase(url) }
        }
    }
}

class DatabaseReference internal constructor(private val url: String?, private val path: String) {
    /** Reads the node off the main thread and reports it, or the failure, on the main looper. */
    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        thread {
            val report: () -> Unit = try {
                require(!url.isNullOrBlank()) { "firebase.database.url is not set" }
                val snapshot = DataSnapshot(path.substringAfterLast('/'), JSONTokener(URL("$url/$path.json").readText()).nextValue())
                ({ listener.onDataChange(snapshot) })
            } catch (e: Exception) {
                val error = DatabaseError(e.toString())
                ({ listener.onCancelled(error) })
            }
            Handler(Looper.getMainLooper()).post(report)
        }
        return listener
    }
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? JSONObject)?.let { node -> node.keys().asSequence().map { DataSnapshot(it, node.get(it)) }.toList() }
            ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(type: GenericTypeIndicator<T>): T? = plain(value) as T?

    /** JSON objects become ordered maps, arrays lists, JSON null null, the rest stays as parsed. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> List(value.length()) { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}

abstract class GenericTypeIndicator<T>

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError(val message: String)

class DatabaseException(message: String) : RuntimeException(message)
