package com.ellatix.quotescreator.classes

/** A row of the bundled quote database's new_quote table. */
data class NewQuote(val id: Int, val author: String, val category: String, val quote: String)
