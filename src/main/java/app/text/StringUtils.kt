package app.text

import android.content.Context

/**
 * String helpers called from Java; the trailing mask is a default-argument mask and is ignored.
 */
object StringUtils {
    @JvmStatic
    @JvmOverloads
    fun equals(a: String?, b: String?, ignoreCase: Boolean = false, mask: Int = 0): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    @JvmOverloads
    fun contains(s: CharSequence?, other: CharSequence, ignoreCase: Boolean = false, mask: Int = 0): Boolean =
        s != null && s.contains(other, ignoreCase)

    @JvmStatic
    @JvmOverloads
    fun startsWith(s: String?, prefix: String, ignoreCase: Boolean = false, mask: Int = 0): Boolean =
        s != null && s.startsWith(prefix, ignoreCase)

    @JvmStatic
    @JvmOverloads
    fun replace(s: String, old: String, new: String, ignoreCase: Boolean = false, mask: Int = 0): String =
        s.replace(old, new, ignoreCase)

    /** The reference time of the play gate: the first time the app asked for it. */
    @JvmStatic
    fun getStoredTimeMillis(context: Context): Long {
        val prefs = context.getSharedPreferences("installTime", Context.MODE_PRIVATE)
        if (!prefs.contains("installTime")) prefs.edit().putLong("installTime", System.currentTimeMillis()).apply()
        return prefs.getLong("installTime", System.currentTimeMillis())
    }
}
