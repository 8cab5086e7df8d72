/*
 * Shows a YouTube video's thumbnail and opens the video in a player activity when tapped.
 * setVideoUrl pulls the video id out of the link, keeps it for the click, and loads the thumbnail
 * image with Glide. The click handler is set in onFinishInflate and passes the API key and that id
 * as intent extras.
 */
package alot.pro.alotpro.ui.view

import alot.pro.alotpro.R
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ResourceIds
import com.bumptech.glide.Glide
import com.flipkart.youtubeview.activity.YouTubeActivity
import java.util.regex.Pattern

class YouTubeThumbnailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    companion object {
        private const val YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY"
    }

    init {
        inflate(context, R.layout.feed_item_youtube_thumbnail, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private var videoId: String? = null

    private fun extractVideoId(videoUrl: String): String {
        val pattern =
            Pattern.compile("(?<=watch\\?v=|/videos/|embed/|youtu.be/|/v/|/e/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#&?\\n]*")
        val matcher = pattern.matcher(videoUrl)
        if (matcher.find()) {
            return matcher.group()
        }
        // Returns an empty string when no known prefix is found.
        return ""
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setOnClickListener {
            openYouTubeActivity(it)
        }
    }

    private fun openYouTubeActivity(view: View) {
        context.startActivity(Intent(context, YouTubeActivity::class.java).apply {
            putExtra("apiKey", YOUTUBE_API_KEY)
            putExtra("videoId", videoId)
        })
    }

    fun setVideoUrl(videoUrl: String) {
        videoId = extractVideoId(videoUrl)
        val url = "https://img.youtube.com/vi/$videoId/mqdefault.jpg"
        Glide.with(context).load(url).into(findViewById<ImageView>(ResourceIds.thumbnailImage))
    }
}
