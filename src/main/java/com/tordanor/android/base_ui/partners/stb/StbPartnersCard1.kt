/*
 * Replays one partner card composition: it keeps every argument of a call to
 * _Calls.StbPartnersCard_coD9juw and, when invoked with a Composer, repeats that call with the
 * stored values.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import coil.util._Calls
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem

class StbPartnersCard1(
    private val item: PartnerProductItem,
    private val cardSize: DpSize,
    private val source: MutableInteractionSource,
    private val modifier: Modifier,
    private val click: () -> Unit,
    private val specialProvider: Function2<Composer, Int, Unit>,
    private val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The incoming p2 is ignored; the flags come from the stored changed value with its lowest
        // bit forced on, so a changed value of 4 is passed on as 5.
        _Calls.StbPartnersCard_coD9juw(
            this.item,
            this.cardSize,
            this.source,
            this.modifier,
            this.click,
            this.specialProvider,
            p1,
            updateChangedFlags(changed or 1))

    }
}
