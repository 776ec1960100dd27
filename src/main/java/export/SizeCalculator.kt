package export

/** A design's picture size within [width] px by its ratio, as the Java save screen sizes it; 3:4 and 4:5 keep 30 px each side. */
object SizeCalculator {
    fun calculate(ratio: String, width: Int, size: Int, height: Int): Pair<Int, Int> = when (ratio) {
        "1:1" -> width to width
        "3:4" -> (width - 60).let { it to it * 4 / 3 }
        "4:3" -> width to width * 3 / 4
        "4:5" -> (width - 60).let { it to it * 5 / 4 }
        "1.91:1" -> width to (width / 1.91).toInt()
        else -> width to height
    }
}
