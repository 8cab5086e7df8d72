/*
 * Produces ARGB_8888 bitmaps painted in one color. loadTinted decodes a drawable resource and
 * passes it to tint, which repaints every visible pixel with the color's RGB and scales that
 * pixel's own alpha by the color's alpha. createFadeBitmap fills a new bitmap whose rows fade from
 * the color's alpha at the top toward zero at the bottom. Both methods work on an IntArray of
 * pixels and write it back with setPixels.
 */
package alot.pro.alotpro.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

object BitmapColorizer {

    fun loadTinted(context: Context, @DrawableRes resId: Int, @ColorInt color: Int): Bitmap {
        val bitmap = BitmapFactory.decodeResource(context.resources, resId)
        return tint(bitmap, color)
    }

    private fun tint(source: Bitmap, @ColorInt color: Int): Bitmap {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        val pixelCount = source.width * source.height
        val pixels = IntArray(pixelCount)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)

        for (i in 0 until pixelCount) {
            val pixelAlpha = Color.alpha(pixels[i])
            // Fully transparent pixels are left untouched, so they keep their original RGB at
            // alpha 0.
            if (pixelAlpha != 0) {
                // Dividing by 256 rather than 255 loses a little even at full alpha: 255 * 255 /
                // 256f = 254.004, which truncates to 254.
                val newAlpha = pixelAlpha * alpha / 256f
                pixels[i] = Color.argb(newAlpha.toInt(), red, green, blue)
            }
        }

        // setPixels needs a mutable bitmap, so the result is a mutable copy.
        val result = source.copy(Bitmap.Config.ARGB_8888, true)
        result.setPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        return result
    }

    fun createFadeBitmap(width: Int, height: Int, @ColorInt color: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val alpha0 = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        for (y in 0 until height) {
            val d = (height - y).toFloat()
            // The fade is quadratic, alpha0 * ((height - y) / height)^2. For height 100 and alpha0
            // 200, row 0 gets 200, row 50 gets 50 and row 99 gets 0 (0.02 truncated).
            val alphaFloat = alpha0 * d * d / height.toFloat() / height.toFloat()
            val alpha = alphaFloat.toInt()
            var x = 0
            while (x < width) {
                pixels[x + y * width] = Color.argb(alpha, red, green, blue)
                x += 1
            }
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return bitmap
    }
}
