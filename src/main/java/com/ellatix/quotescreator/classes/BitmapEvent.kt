package com.ellatix.quotescreator.classes

import android.graphics.Bitmap

/** The rendered quote, handed to the save screen as a sticky event. */
class BitmapEvent(val bitmap: Bitmap?)
