/*
 * Lists external player apps as recycler rows, each showing an app name, a package name and the
 * icon the package manager returns for that package. Each row's outer layout gets a click listener
 * and a long-click listener that carry this adapter and the row position. showRemoveMenu opens a
 * popup menu. Its remove item opens a full-screen yes/no popup: yes passes the package, position
 * and window to RemovePlayerClickListener, and no passes the window to PopupDismissListener.
 * FocusHighlightListener recolors those buttons by their tag as focus moves.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.iptv.ui.AppContext
import app.iptv.util.IptvUtils
import app.model.TextState
import com.pribeNo.Activity.AddedExternalPlayerActivity
import com.pribeNo.R
import android.widget.ImageView

class ExternalPlayerAdapter(private val context: Context?, appInfoList: List<TextState>, private val activity: AddedExternalPlayerActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The `as` cast does not copy, so appInfos is the same list object the caller passed, and
     * changes made through either reference are seen by both. A List that is not an ArrayList
     * throws ClassCastException at construction.
     */
    @JvmField val appInfos: ArrayList<TextState> = appInfoList as ArrayList<TextState>

    init {
        // throws when no context is given
        val packageManager: PackageManager = context!!.packageManager
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates AppViewHolder.
        var holder = holder as AppViewHolder

        // packageName is shown under the app name, and is also the package used to find the icon.
        holder.itemView.findViewById<TextView>(R.id.tv_appname).text = appInfos[position].appName
        holder.itemView.findViewById<TextView>(R.id.tv_packagename).text = appInfos[position].packageName
        // AppContext.getContext() must be non-null whenever a row binds.
        holder.itemView.findViewById<TextView>(R.id.tv_appname).typeface = ResourcesCompat.getFont(AppContext.getContext()!!, R.font.redrose_bold)
        holder.itemView.findViewById<TextView>(R.id.tv_packagename).typeface = ResourcesCompat.getFont(AppContext.getContext()!!, R.font.redrose_medium)


        try {

            // The icon is looked up by package name. A package that is not installed throws
            // NameNotFoundException, and the catch below clears the image so a recycled row does
            // not keep another app's logo.
            val icon: Drawable = context!!.packageManager.getApplicationIcon(appInfos[position].packageName)
            holder.itemView.findViewById<ImageView>(R.id.iv_app_logo).setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            holder.itemView.findViewById<ImageView>(R.id.iv_app_logo).setImageDrawable(null)
            e.printStackTrace()
        }

        // Both listeners keep the position from this bind, and it is refreshed only when the row
        // is bound again.
        holder.itemView.findViewById<View>(R.id.ll_outer).setOnClickListener(ItemClickListener(this,position))

        holder.itemView.findViewById<View>(R.id.ll_outer).setOnLongClickListener(ItemLongClickListener(this,position))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutView = LayoutInflater.from(context).inflate(R.layout.custom_externalplayer_layout, parent, false)
            return AppViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return appInfos.size
    }


    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * With no context, no menu is shown.
     */
    fun showRemoveMenu(v: View, packageName: String, position: Int) {
        if (context == null) return

        val popup = PopupMenu(context, v)
        popup.inflate(R.menu.menu_remove_player)
        /**
         * The listener returns false for every item, so the click is never reported as consumed.
         * Only nav_remove does anything.
         */
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.nav_remove) {
                try {
                    // The context must be an AddedExternalPlayerActivity here; any other Context
                    // throws ClassCastException, which the general catch turns into a toast.
                    val activityContext = context as AddedExternalPlayerActivity
                    val rlOuter = activityContext.findViewById<RelativeLayout>(R.id.rl_outer)
                    val inflater = activityContext.getSystemService("layout_inflater") as LayoutInflater
                    // The layout comes from the delete-recording popup. Its buttons are relabeled
                    // yes and no, and its message is replaced below.
                    val popupView = IptvUtils.inflateDeleteRecordingPopup(context)
                    val popupWindow = PopupWindow(context)
                    popupWindow.contentView = popupView
                    // MATCH_PARENT makes the popup cover the screen.
                    popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                    popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
                    popupWindow.isFocusable = true
                    // The window is shown before its buttons are labeled and wired, and that setup
                    // follows on the same thread.
                    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0)
                    val noButton: Button = popupView.findViewById<View>(R.id.bt_close) as Button
                    val yesButton: Button = popupView.findViewById<View>(R.id.bt_start_recording) as Button
                    yesButton.text = activityContext.resources.getString(R.string.yes)
                    yesButton.isFocusable = true
                    noButton.text = activityContext.resources.getString(R.string.no)
                    noButton.isFocusable = true
                    (popupView.findViewById<View>(R.id.tv_delete_recording) as TextView).text =
                        activityContext.resources.getString(R.string.are_you_sure_you_want_to_remove_palyer)
                    // Each button's listener recolors only when that button's tag is "savebutton"
                    // or "closebutton"; for any other tag, focus leaves the color unchanged.
                    yesButton.onFocusChangeListener = FocusHighlightListener(yesButton)
                    noButton.onFocusChangeListener = FocusHighlightListener(noButton)
                    // Focus starts on yes, and requestFocusFromTouch also gives it focus while the
                    // device is in touch mode.
                    yesButton.requestFocus()
                    yesButton.requestFocusFromTouch()
                    noButton.setOnClickListener(PopupDismissListener(popupWindow))
                    yesButton.setOnClickListener(RemovePlayerClickListener(this, packageName, position, popupWindow))
                } catch (e: NullPointerException) {
                } catch (e: Exception) {
                    // Other exceptions show their message as a short toast. A NullPointerException
                    // is caught just above without any message.
                    Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                }
                // The menu is dismissed after the remove item whether or not the confirmation
                // setup succeeded.
                popup.dismiss()
            }
            false
        }
        popup.show()
    }


    inner class FocusHighlightListener(private val targetView: View) : View.OnFocusChangeListener {

        @SuppressLint("ResourceType")
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                // Both tags map to the same colors. A focused "savebutton" or "closebutton" gets
                // popup_btn_focus, on losing focus it gets white_theme_background, and a null or
                // other tag is left alone.
                if (targetView.tag != null && targetView.tag == "savebutton") {
                    targetView.setBackgroundColor(activity.resources.getColor(R.color.popup_btn_focus)!!)
                }
                if (targetView.tag != null && targetView.tag == "closebutton") {
                    targetView.setBackgroundColor(activity.resources.getColor(R.color.popup_btn_focus)!!)
                }
            } else {
                if (targetView.tag != null && targetView.tag == "savebutton") {
                    targetView.setBackgroundColor(activity.resources.getColor(R.color.white_theme_background)!!)
                }
                if (targetView.tag != null && targetView.tag == "closebutton") {
                    targetView.setBackgroundColor(activity.resources.getColor(R.color.white_theme_background)!!)
                }
            }
        }
    }


}
