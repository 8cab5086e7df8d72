// Stand-in for YouTubeView's YouTubeActivity (com.flipkart.youtubeview, not served): the full-screen player
// screen. No video service is called; it shows which video was asked for ("videoId" extra) and closes on a tap.
package com.flipkart.youtubeview.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class YouTubeActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = intent.getStringExtra("videoId").orEmpty()
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.BLACK)
            setOnClickListener { finish() }
        })
    }
}
