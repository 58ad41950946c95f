/*
 * Wraps the view model's onAction as a function value; equality follows the wrapped view model.
 */
package com.tordanor.android.base_ui.partners.stb

import com.tordanor.android.base_core.domain.Action

internal data class ViewModelActionRef(private val viewModel: StbPartnersProductViewModel) : (Action) -> Unit {
    override fun invoke(action: Action) {
        viewModel.onAction(action)
    }
}
