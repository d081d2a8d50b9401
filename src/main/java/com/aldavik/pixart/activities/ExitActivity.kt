package com.aldavik.pixart.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Reached from the exit prompt: ends the app's task. */
class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAffinity()
    }
}
