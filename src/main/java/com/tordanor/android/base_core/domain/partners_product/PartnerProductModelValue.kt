package com.tordanor.android.base_core.domain.partners_product

import com.tordanor.android.base_core.domain.Event

/**
 * Pairs a partner-product model with the event that accompanies it.
 */
data class PartnerProductModelValue(val model: PartnersProductModel, val event: Event)
