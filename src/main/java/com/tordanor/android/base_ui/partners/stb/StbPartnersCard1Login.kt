/*
 * Replays one call to MobileLoginErrorSpamTextComponent: it keeps a Long, four Strings and an Int
 * callback in the order that call takes them, and passes them back with the Composer it is invoked
 * with.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import com.tordanor.android.login_ui.presentation.mobile.compose.MobileLoginErrorSpamTextComponent

class StbPartnersCard1Login(
    private val cardSize: Long,
    private val item: String,
    private val source: String,
    private val modifier: String,
    private val click: String,
    private val specialProvider: Function1<Int, Unit>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // p2 is unused; the flags are the stored changed value with its lowest bit set.
        MobileLoginErrorSpamTextComponent(
            this.cardSize,
            this.item,
            this.source,
            this.modifier,
            this.click,
            this.specialProvider,
            p1,
            Updater.updateChangedFlags(changed or 1))

    }
}
