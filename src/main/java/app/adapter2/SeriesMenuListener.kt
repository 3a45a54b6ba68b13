/*
 * Handles the popup menu for one series episode, using the episode's ids, extension, title and
 * icon captured when the menu was built. A click first checks whether the item id is the index of
 * an external player in players; if it is, it starts PlayExternalPlayerActivity with the episode
 * URL and that player's app name and package. It then dispatches on menu resource ids: delete
 * opens a confirmation popup wired to DeleteSeriesListener, VLC goes through IptvUtils.playMovie,
 * details goes to the host, and cast builds a MediaInfo for CastLauncher. Playback actions run
 * only while host.playerEnabled is true.
 */
package app.adapter2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.iptv.cast.CastLauncher
import app.adapter.PopupDismissListener
import app.iptv.util.IptvUtils
import app.model.TextState
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.pribeNo.Activity.PlayExternalPlayerActivity
import com.pribeNo.R

class SeriesMenuListener(
    private val host: EpisodeAdapter,
    private val players: ArrayList<TextState>?,
    private val seriesId: Int,
    private val extension: String,
    private val seriesTitle: String,
    private val streamId: Int,
    private val containerExtension: String,
    private val episodeNumber: Int,
    private val name: String,
    private val episodeId: String,
    private val streamIcon: String,
) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {

        try {
            // Players are matched by index: item ids from 0 to players.size - 1 stand for external
            // players, e.g. itemId 1 starts players[1], and the loop stops at the first match.
            if (host.playerEnabled && players != null && players.size > 0) {
                for (i in players.indices) {
                    if (item.itemId == i) {
                        // Like the cast URL, this one is built from the episode's streamId and
                        // containerExtension.
                        val myUrl = host.streamUrl(
                            streamId,
                            containerExtension
                        )

                        val intent = Intent(host.context, PlayExternalPlayerActivity::class.java)
                        intent.putExtra("url", myUrl)
                        intent.putExtra("app_name", players[i].appName)
                        intent.putExtra("packagename", players[i].packageName)
                        host.context.startActivity(intent)
                        break
                    }
                }
            }
        } catch (e: Exception) {
        }

        // This dispatch runs after the player loop whatever that loop did.
        when (item.itemId) {
            R.id.iv_delete -> {
                try {
                    //create a popup window
                    var parentLayout = (host.context as Activity).findViewById<RelativeLayout>(R.id.rl_password_verification)
                    var layoutInflater = (host.context as Activity).getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    var popupView: View = layoutInflater.inflate(R.layout.delete_recording_popup, parentLayout)

                    var popupWindow = PopupWindow(host.context)
                    popupWindow.contentView = popupView
                    popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                    popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
                    // The popup is focusable so it takes key and back events, and the confirm
                    // button is given focus first so a remote or keypad lands on it.
                    popupWindow.isFocusable = true
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)

                    val tvText = popupView.findViewById<TextView>(R.id.tv_delete_recording)
                    tvText.text = (host.context as Activity).resources.getString(R.string.delete__episode_recent_movies)

                    val confirmButton = popupView.findViewById<Button>(R.id.bt_start_recording)
                    val closeButton = popupView.findViewById<Button>(R.id.bt_close)

                    if (confirmButton != null) {
                        confirmButton.onFocusChangeListener = host.FocusHighlightListener(confirmButton)
                        confirmButton.requestFocus()
                        confirmButton.requestFocusFromTouch()
                    }
                    if (closeButton != null) {
                        closeButton.onFocusChangeListener = host.FocusHighlightListener(closeButton)
                    }

                    // Close only dismisses the window; confirm passes the episode id, episode
                    // number and the window to DeleteSeriesListener.
                    closeButton.setOnClickListener(PopupDismissListener(popupWindow))
                    if (confirmButton != null) {
                        confirmButton.setOnClickListener(
                            DeleteSeriesListener(host,
                                episodeId,
                                episodeNumber,
                                popupWindow))
                    }


                } catch (e: Exception) {
                }
            }
            R.id.nav_play_with_vlc -> {
                if (host.playerEnabled) {
                    IptvUtils.playMovie(host.context,streamId,
                        "series",
                        containerExtension,
                        episodeNumber.toString(),
                        name,
                        host.streamUrl(streamId, containerExtension))
                }
            }
            R.id.nav_details -> host.showDetails(episodeId)
            R.id.play_with_cast -> {
                if (host.playerEnabled) {
                    // The title is stored under the literal cast title key and only when the name
                    // is not empty; an empty streamIcon adds no image.
                    val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)

                    if (name.isNotEmpty()) {
                        metadata.putString("com.google.android.gms.cast.metadata.TITLE", name)
                    }
                    if (streamIcon.isNotEmpty()) {

                        // Width and height of 0 leave the image size unspecified.
                        val image = WebImage(Uri.parse(streamIcon), 0, 0)


                        metadata.addImage(image)
                    }

                    // Built from the same streamId and containerExtension as the external player
                    // and VLC URLs, so all three play the same stream.
                    val myUrl = host.streamUrl(
                        streamId,
                        containerExtension
                    )

                    // myUrl must not be null here, and this branch has no try, so a failure
                    // reaches the caller.
                    val mediaInfo = MediaInfo(myUrl!!, MediaInfo.STREAM_TYPE_BUFFERED,"videos/mp4", metadata,-1L,null,null,null,null,null,
                        null,null,-1L,null,null,null,null)

                    CastLauncher.launch(mediaInfo, null, host.context)
                }
            }
        }


        // Returns false in every branch, so the click is reported as not consumed.
        return false
    }

}
