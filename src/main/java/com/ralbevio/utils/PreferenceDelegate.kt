/*
 * Backs a Kotlin property with one key in an app-private SharedPreferences file. initialize must
 * run first, because any read or write before it throws while the lateinit preferences is unset.
 * Reads pick the getter from the default value's runtime type, and writes pick the putter from the
 * new value's type. apply saves asynchronously.
 */
package com.ralbevio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 代理类。
 * 使用前先调用 @code `PreferenceDelegate.initialize(context)`
 */
class PreferenceDelegate<T>(
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    companion object {
        lateinit var preferences: SharedPreferences

        fun initialize(context: Context) {
            // The file name is the package name joined to a fixed suffix.
            val prefs_name = context.packageName + "PI_PI_RUI_PREFERENCES"
            val sharedPreference =
                context.getSharedPreferences(prefs_name, Context.MODE_PRIVATE)
            preferences = sharedPreference
        }

        fun clear() {
            preferences.edit().clear().apply()
        }
    }

    /**
     * Save to SharedPreferences
     **/
    @SuppressLint("CommitPrefEdits")
    private fun <U> writeValue(key: String, value: U) {
        // An unsupported type, null included, throws before apply, so nothing is written.
        preferences.edit().also {
            when (value) {
                is Long -> it.putLong(key, value)
                is String -> it.putString(key, value)
                is Int -> it.putInt(key, value)
                is Boolean -> it.putBoolean(key, value)
                is Float -> it.putFloat(key, value)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }.apply()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = writeValue(key, value)

    /**
     * Read from SharedPreferences
     **/
    @Suppress("UNCHECKED_CAST")
    private fun <U> readValue(key: String, defaultValue: U): U = with(preferences) {
        // The branch is picked from defaultValue, so a null default throws
        // IllegalArgumentException. A stored value of a different type from the default makes the
        // getter throw ClassCastException.
        val res: Any? = when (defaultValue) {
            is Long -> getLong(key, defaultValue)
            is String -> getString(key, defaultValue)
            is Int -> getInt(key, defaultValue)
            is Boolean -> getBoolean(key, defaultValue)
            is Float -> getFloat(key, defaultValue)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
        // getString is the only getter here that can return null, and this check turns that into a
        // NullPointerException.
        res ?: throw NullPointerException()
        res as U
    }
}
