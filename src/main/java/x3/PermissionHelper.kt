package x3

import android.os.Build

/** Runtime permissions. */
object PermissionHelper {

    /** Dangerous permissions are asked at run time from Android 6 on. */
    fun isRuntimePermissionRequired(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
