package model

/** A category of the sticker store with its stickers. */
data class StickerCategory(val name: String, val items: List<StickerItemState>)
