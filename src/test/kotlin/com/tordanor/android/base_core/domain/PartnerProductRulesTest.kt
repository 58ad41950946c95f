/*
 * Checks two partner-product rules: isNeedProductLabel, which decides from the free, active,
 * purchase and price fields whether a product gets a label, and deserializePurchaseInfo, which
 * turns stored JSON into a PurchaseInfo or null.
 */
package com.tordanor.android.base_core.domain

import com.tordanor.android.base_core.domain.content_set.PriceSettings
import com.tordanor.android.base_core.domain.content_set.PurchaseInfo
import com.tordanor.android.base_core.domain.content_set.PurchaseType
import com.tordanor.android.base_core.domain.content_set.deserializePurchaseInfo
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.isNeedProductLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PartnerProductRulesTest {

    /**
     * A purchased record with no rental end and zero seasons and episodes, shared by the label
     * cases.
     */
    private val bought = PurchaseInfo(PurchaseType.PURCHASED, null, 0, 0)

    @Test
    fun productLabelShowsUnlessFreeAndActiveOrBoughtAndInactive() {
        // Builds a product with id 1 and name "p" and leaves the other fields at their defaults,
        // so each case differs only in the fields it sets.
        fun item(isFree: Boolean? = null, isActive: Boolean?, purchase: PurchaseInfo? = null, price: List<PriceSettings>? = null) =
            PartnerProductItem(1, "p", isFree = isFree, isActive = isActive, purchaseInfo = purchase, priceSettings = price)

        assertFalse(isNeedProductLabel(item(isFree = true, isActive = true)))
        // Bought and inactive hides the label, while bought and active on the next line shows it.
        assertFalse(isNeedProductLabel(item(isActive = false, purchase = bought)))
        assertTrue(isNeedProductLabel(item(isActive = true, purchase = bought)))
        assertTrue(isNeedProductLabel(item(isActive = false, price = listOf(PriceSettings()))))
        assertTrue(isNeedProductLabel(item(isActive = true)))
        assertTrue(isNeedProductLabel(item(isActive = false)))
        // A null active flag hides the label even with no purchase or price, unlike false on the
        // line above.
        assertFalse(isNeedProductLabel(item(isActive = null)))
    }

    @Test
    fun purchaseInfoDecodesFromStoredJson() {
        assertNull(deserializePurchaseInfo(null))
        // Empty text and the JSON literal null both decode to no purchase info.
        assertNull(deserializePurchaseInfo(""))
        assertNull(deserializePurchaseInfo("null"))
        val decoded = deserializePurchaseInfo(
            """{"contentPurchaseType":"RENTED","rentedUntil":"2030-01-01","purchasedSeasonsCount":1,"purchasedEpisodesCount":2,"extra":true}"""
        )
        // The unknown "extra" key is ignored rather than failing, and the fifth field, absent from
        // the JSON, stays null.
        assertEquals(PurchaseInfo(PurchaseType.RENTED, "2030-01-01", 1, 2, null), decoded)
    }
}
