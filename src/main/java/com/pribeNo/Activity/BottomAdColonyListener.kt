/*
 * Callback that, on e, adds the passed view to the activity's adtimeformat1 layout when that
 * layout exists; f does nothing.
 */
package com.pribeNo.Activity

import android.widget.LinearLayout

import com.pribeNo.R

import f.a.a.d_2
import f.a.a.e_2
import f.a.a.m_2

class BottomAdColonyListener(val activity: TimeFormatActivity) : e_2() {
    override fun e(ad: d_2) {
        @Suppress("DEPRECATION")
        val ad_space = activity.findViewById<LinearLayout>(R.id.adtimeformat1)
        ad_space?.addView(ad)
    }
    override fun f(zone: m_2) {
    }
}
