package util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.util.DisplayMetrics
import kotlin.math.ceil

/**
 * Вспомогательные операции Android.
 */
object AndroidUtils {
    
    /**
     * Парсинг URL-query параметров.
     */
    @JvmStatic
    fun parseQuery(queryString: String?): Map<String, String>? {
        // Null input gives null. An empty string gives an empty map.
        return queryString?.let { query ->
            query.split("&").run {
                val result = HashMap<String, String>(size)
                for (param in this) {
                    // The string is split on every '=': "a=b=c" keeps "b" and drops the rest.
                    val parts = param.split("=")
                    // Параметры без значения пропускаются
                    if (parts.size > 1) {
                        // A duplicate key keeps its last value. Values are not URL-decoded.
                        result[parts[0]] = parts[1]
                    }
                }
                result
            }
        }
    }
    
    /**
     * Проверка, установлен ли пакет.
     */
    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Any exception, including an unknown package, counts as not installed.
        return runCatching {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        }.isSuccess
    }
    
    /**
     * Проверка наличия Activity.
     */
    @JvmStatic
    fun hasActivityFor(context: Context, action: String): Boolean {
        // Only activities matching the default category count.
        return context.packageManager
            ?.queryIntentActivities(Intent(action), PackageManager.MATCH_DEFAULT_ONLY)
            ?.isNotEmpty()
            ?: false
    }
    
    /**
     * Получить плотность экрана (Resources.getSystem().displayMetrics.density).
     */
    fun getDensity(): Float {
        return getDisplayMetrics().density
    }
    
    /**
     * Перевод dp в px (Math.ceil(dp * getDensity())).
     *
     * @param dp количество dp
     * @return количество px, соответствующее dp
     */
    fun dpToPx(dp: Int): Int {
        // Rounds up, e.g. 10 dp at density 1.5 gives 15 px, and 1 dp at 2.75 gives 3.
        return ceil((dp * getDensity()).toDouble()).toInt()
    }
    
    /**
     * Вспомогательная операция Resources#getDisplayMetrics().
     *
     * @return DisplayMetrics
     */
    fun getDisplayMetrics(): DisplayMetrics {
        // System resources follow the device configuration, not a particular Context's.
        return Resources.getSystem().displayMetrics
    }
}
