/*
 * Stands in for the captcha image service of the ucenter server: draws the digits of a code into
 * a PNG with a built-in 3x5 pixel font (no system fonts needed) and some noise.
 */
package cn.gov.velsatia.backend

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Random
import javax.imageio.ImageIO

object CaptchaImage {
    private val GLYPHS = arrayOf(
        "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
        "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111",
    )
    private const val SCALE = 6

    fun png(code: String, random: Random = Random()): ByteArray {
        val width = 16 + code.length * 4 * SCALE
        val height = 5 * SCALE + 16
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until width) for (y in 0 until height) {
            image.setRGB(x, y, if (random.nextInt(9) == 0) 0xC8C8C8 else 0xF4F4F4)
        }
        code.forEachIndexed { i, c ->
            val glyph = GLYPHS[c - '0']
            val left = 8 + i * 4 * SCALE
            val top = 8 + random.nextInt(5) - 2
            val color = 0x202020 + random.nextInt(0x60) * 0x10000
            for (p in 0 until 15) if (glyph[p] == '1') {
                val gx = left + (p % 3) * SCALE
                val gy = top + (p / 3) * SCALE
                for (dx in 0 until SCALE) for (dy in 0 until SCALE) image.setRGB(gx + dx, gy + dy, color)
            }
        }
        repeat(3) {
            val y0 = random.nextInt(height)
            val y1 = random.nextInt(height)
            for (x in 0 until width) image.setRGB(x, (y0 + (y1 - y0) * x / width).coerceIn(0, height - 1), 0x3366AA)
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
