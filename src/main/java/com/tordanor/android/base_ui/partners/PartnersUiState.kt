package com.tordanor.android.base_ui.partners

/** What a partner-products screen shows: the grid of products (List) or one product (Details). */
sealed class PartnersUiState
