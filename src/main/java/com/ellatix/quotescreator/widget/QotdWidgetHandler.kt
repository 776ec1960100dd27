/*
 * A Glance app widget that draws one line of text in a box. The box fills the whole widget, with a
 * dark background and padding around the text.
 */
package com.ellatix.quotescreator.widget

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.unit.ColorProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The quote-of-the-day widget: shows the quote stored in its state under QOTD_QUOTE. */
class QotdWidgetHandler : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        provideContent {
            Box(GlanceModifier.fillMaxSize().background(Color(0xFF37474F)).padding(12.dp)) {
                // currentState reads this widget instance's own preferences state. Until a quote
                // is stored under QOTD_QUOTE the key is absent, and the widget shows empty text.
                Text(currentState(stringPreferencesKey("QOTD_QUOTE")) ?: "")
            }
        }
    }
}
