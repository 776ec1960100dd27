package quotes

import com.ellatix.quotescreator.classes.NewQuote

interface QuoteDao {
    fun getCategories(): List<String>

    /** The authors: the quotes' second grouping. */
    fun getSecondaryCategories(): List<String>

    fun getQuotesByCategory(category: String): List<NewQuote>

    fun getQuotesBySecondaryCategory(category: String): List<NewQuote>

    fun getQuotesByKeys(keys: Array<String>): List<NewQuote>

    /** The quote of day [day] (from 1), going round the table when the days outnumber the quotes. */
    fun getQuoteByDay(day: Int): NewQuote
}
