package com.ellatix.quotescreator.classes

/** The design handed to the save screen as a sticky event; its format is the background's ratio. */
class ExportSettings : ViewsData() {
    val format: Format get() = Format(getmBackground().ratio)

    class Format(val name: String)
}
