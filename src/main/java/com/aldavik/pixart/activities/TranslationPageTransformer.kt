/*
 * Page transformer that shifts each ViewPager2 page against its scroll position by twice offset
 * plus margin, so neighbouring pages are drawn closer to the centre page.
 */
package com.aldavik.pixart.activities

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class TranslationPageTransformer(
    private val offset: Float,
    private val margin: Float
) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        with(page) {
            val transformOffset = offset * 2 + margin
            // For example, offset 20 and margin 10 give 50, so the next page, at position 1, moves
            // 50 px left.
            val transformX = -transformOffset * position
            when {
                position < -1f -> {
                    translationX = -transformX
                }
                position <= 1f -> {
                    translationX = transformX
                    alpha = 1f
                }
                else -> {
                    // Hide pages beyond the next one
                    alpha = 0f
                    translationX = transformX
                }
            }
        }
    }
}
