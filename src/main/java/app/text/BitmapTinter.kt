package app.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color

object BitmapTinter {

  /** Decodes the drawable resource and tints all its non-transparent pixels with [color] */
  fun loadTintedBitmap(context: Context, drawableRes: Int, color: Int): Bitmap {
    val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)
    return tintBitmap(bitmap, color)
  }

  /** Paints every non-transparent pixel with [color], scaling the pixel's alpha by the color's alpha */
  private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
    val alpha = Color.alpha(color)
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)

    // Row-major, one ARGB int per pixel.
    val pixelsCount = bitmap.width * bitmap.height
    val pixels = IntArray(pixelsCount)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    for (i in 0 until pixelsCount) {
      // Fully transparent pixels are left as they are, which keeps the drawable's shape.
      if (Color.alpha(pixels[i]) != 0) {
        val currentAlpha: Int = Color.alpha(pixels[i])
        // Color alpha 200 and pixel alpha 128 give 200 * 0.5 = 100.
        val newAlpha: Float = alpha * (currentAlpha / 256f)
        pixels[i] = Color.argb(newAlpha.toInt(), red, green, blue)
      }
    }
    // Written into a mutable ARGB_8888 copy because setPixels needs a mutable bitmap.
    val coloredBitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    coloredBitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return coloredBitmap
  }

  /** Creates a bitmap of [color] whose alpha fades quadratically from the top row to the bottom */
  fun createGradientBitmap(width: Int, height: Int, color: Int): Bitmap {
    val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    val alpha = Color.alpha(color)
    val red = Color.red(color)
    val green = Color.green(color)
    val blue = Color.blue(color)

    val pixels = IntArray(width * height)

    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
    for (y in 0 until height) {
      // With height 100, y = 0 gives full alpha, y = 50 gives a quarter and y = 99 gives alpha /
      // 10000.
      val i = (alpha * (height - y).toFloat() * (height - y).toFloat() / height.toFloat() / height.toFloat()).toInt()
      for (x in 0 until width) {
        val index: Int = y * width + x
        pixels[index] = Color.argb(i, red, green, blue)
      }
    }
    bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    return bitmap
  }
}
