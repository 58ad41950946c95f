package com.tordanor.android.base_ui.partners.mobile

import com.tordanor.android.base_core.domain.Action

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.main_frame.BrainAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductEvent
import com.tordanor.android.base_core.domain.partners_product.PartnersProductModel
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_core.domain.partners_product.PartnersProductUseCase
import com.tordanor.android.base_ui.mobile.base_controls.MobileBaseViewModel
import com.tordanor.android.base_ui.partners.PartnersUiState
import com.tordanor.android.base_ui.partners.PartnersUiStateDetails
import com.tordanor.android.base_ui.partners.PartnersUiStateList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Turns partner-product models from the use case into Compose UI state.
 */
class MobilePartnersProductViewModel(
    private val useCase: PartnersProductUseCase,
) : MobileBaseViewModel() {

    /**
     * Starts as list loading with no type until the first model arrives.
     */
    private val _uiState = mutableStateOf<PartnersUiState>(generateUiState(null))
    val uiState: State<PartnersUiState> = _uiState

    override fun onCreateLogic() {
        // Guards against a second collector; a second opening of the screen only starts again
        // from the model that navigation set up.
        if (isAlreadyCreateLogicDone) return useCase.onAction(PartnerProductAction.Initial)
        isAlreadyCreateLogicDone = true

        viewModelScope.launch(Dispatchers.IO) {
            // Each event is applied in its order: updates run in coroutines of their own could land out
            // of it (the list-less Start after the list), and the details then stayed on their spinner.
            useCase.eventFlow.collect { eventModel ->
                when (eventModel.event) {
                    is PartnerProductEvent.Start -> handleUpdateEvent(eventModel.model)

                    is PartnerProductEvent.ModelUpdated -> handleUpdateEvent(eventModel.model)

                    is CommonEvent.RefreshPaymentStateEvent -> {
                        postUpdateEvent(eventModel.event)
                    }
                }
            }
        }

        useCase.onAction(PartnerProductAction.Initial)
    }

    /** The screen's actions go to the partner-products use case; the details header's back is the use case's Back. */
    fun onAction(action: Action) {
        useCase.onAction(if (action == BrainAction.BackAction) PartnerProductAction.Back else action)
    }

    /** The one collector applies the events in their order, so the state is written by one at a time. */
    private fun handleUpdateEvent(model: PartnersProductModel) {
        _uiState.value = generateUiState(model)
    }

    companion object {
        /**
         * A null model or state gives list loading with no type. A null source means the items are
         * still loading.
         */
        private fun generateUiState(model: PartnersProductModel?): PartnersUiState {
            val items = model?.source

            return when (model?.state) {
                is PartnersProductState.List -> {
                    if (items == null) {
                        PartnersUiStateList.Loading(type = model.state.type)
                    } else {
                        PartnersUiStateList.Content(
                            pagingSource = items,
                            selectedItem = model.selectedItem,
                            type = model.state.type
                        )
                    }
                }

                is PartnersProductState.Preview -> {
                    if (items == null) {
                        PartnersUiStateDetails.Loading(type = model.state.type)
                    } else {
                        PartnersUiStateDetails.Content(
                            pagingSource = items,
                            selectedItem = model.selectedItem,
                            type = model.state.type
                        )
                    }
                }

                null -> {
                    PartnersUiStateList.Loading(type = null)
                }
            }
        }
    }
}
