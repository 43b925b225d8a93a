/*
 * Shows the display screen and passes its DisplayFragment the stored user id (0 when none is
 * saved) and an editable flag set to true, as fragment arguments under the keys USER_ID and
 * INTENT_EDITABLE.
 */
package com.talralix.pickit.main.display

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import app.support.PrefsManager
import com.talralix.pickit.R
import common.MyApplication

class DisplayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_display)

        val fragmentContainerView = findViewById<FragmentContainerView>(R.id.fragment_container_view)

        val userId = PrefsManager(MyApplication.context)
            .getInt("PREF_ID", 0)

        val bundle = Bundle().apply {
            putInt("USER_ID", userId)
            putBoolean("INTENT_EDITABLE", true)
        }

        fragmentContainerView.getFragment<DisplayFragment>()?.arguments = bundle
    }
}
