package helper

import export.SizeCalculator

object QuoteSizes {
    /** The preview's width, height and side padding for a design [ratio] on a screen [screenWidth] px wide. */
    fun calculate(ratio: String, screenWidth: Int): Triple<Int, Int, Int> {
        val (width, height) = SizeCalculator.calculate(ratio, screenWidth, screenWidth, screenWidth)
        return Triple(width, height, if (ratio == "3:4" || ratio == "4:5") 30 else 0)
    }
}
