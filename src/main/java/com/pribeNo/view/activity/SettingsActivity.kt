/*
 * Shows the setting titles from R.array.settings_array and opens the activity at the same index in
 * screens when a row is tapped. The array and screens must therefore keep the same order and
 * length. Both the back arrow and the system back key open the dashboard and close this screen.
 */
package com.pribeNo.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.pribeNo.Activity.AddedExternalPlayerActivity
import com.pribeNo.Activity.GeneralSettingsActivity
import com.pribeNo.Activity.NewDashboardActivity
import com.pribeNo.Activity.ParentalControlActivitity
import com.pribeNo.Activity.PlayerSettingsActivity
import com.pribeNo.Activity.TimeFormatActivity
import com.pribeNo.R

/**
 * The settings list: General, Player, External players, Time format and Parental control, in the
 * order of R.array.settings_array. Back returns to the dashboard.
 */
class SettingsActivity : AppCompatActivity(), AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Index-aligned with the string array. A title that has no class at its position would throw
     * ArrayIndexOutOfBoundsException when tapped.
     */
    private val screens = arrayOf(
        GeneralSettingsActivity::class.java,
        PlayerSettingsActivity::class.java,
        AddedExternalPlayerActivity::class.java,
        TimeFormatActivity::class.java,
        ParentalControlActivitity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val list = findViewById<ListView>(R.id.lv_settings)
        // listitems_layout must contain a TextView with id title, because ArrayAdapter writes each
        // string into it.
        list.adapter = ArrayAdapter(this, R.layout.listitems_layout, R.id.title, resources.getStringArray(R.array.settings_array))
        list.onItemClickListener = this
        findViewById<View>(R.id.backIV).setOnClickListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        startActivity(Intent(this, screens[position]))
    }

    override fun onClick(v: View?) {
        // The arrow reuses onBackPressed, so both ways out lead to the dashboard.
        onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        startActivity(Intent(this, NewDashboardActivity::class.java))
        // finish runs after the dashboard is started, so this screen leaves the back stack.
        finish()
    }
}
