/*
 * Answers QuoteDao queries with raw SQL over new_quote through one cursor reader. Every quote
 * query selects the same four columns, in the order the NewQuote constructor takes them.
 */
package quotes

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.ellatix.quotescreator.classes.NewQuote

class QuoteDao_Impl(private val db: RoomDatabase) : QuoteDao {
    override fun getCategories() = strings("SELECT DISTINCT category FROM new_quote ORDER BY category")

    override fun getSecondaryCategories() = strings("SELECT DISTINCT author FROM new_quote ORDER BY author")

    override fun getQuotesByCategory(category: String) = quotes("WHERE category = ? ORDER BY id", category)

    override fun getQuotesBySecondaryCategory(category: String) = quotes("WHERE author = ? ORDER BY id", category)

    override fun getQuotesByKeys(keys: Array<String>) =
        quotes("WHERE id IN (${keys.joinToString(",") { "?" }}) ORDER BY id", *keys)

    override fun getQuoteByDay(day: Int) =
        quotes("ORDER BY id LIMIT 1 OFFSET (? - 1) % MAX((SELECT COUNT(*) FROM new_quote), 1)", day).first()

    private fun strings(sql: String): List<String> = read(sql) { it.getString(0) }

    private fun quotes(where: String, vararg args: Any): List<NewQuote> =
        read("SELECT id, author, category, quote FROM new_quote $where", *args) {
            NewQuote(it.getInt(0), it.getString(1), it.getString(2), it.getString(3))
        }

    private fun <T> read(sql: String, vararg args: Any, row: (Cursor) -> T): List<T> =
        db.query(SimpleSQLiteQuery(sql, args)).use { cursor ->
            generateSequence { if (cursor.moveToNext()) row(cursor) else null }.toList()
        }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
