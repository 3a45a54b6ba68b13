// Stand-in: casting is not rebuilt. The Cast classes in stubs/ report no session, so this only
// tells the user that no cast device is connected.
package app.iptv.cast

import android.content.Context
import android.widget.Toast
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.pribeNo.R

object CastLauncher {
    /** Loads the media into the current cast session; without one it shows "no cast device". */
    @JvmStatic
    fun launch(mediaInfo: MediaInfo, options: Any?, context: Context) {
        val session = CastContext.getSharedInstance(context).sessionManager.currentCastSession
        if (session == null || !session.isConnected) {
            Toast.makeText(context, context.getString(R.string.no_cast_device), Toast.LENGTH_SHORT).show()
        }
    }
}
