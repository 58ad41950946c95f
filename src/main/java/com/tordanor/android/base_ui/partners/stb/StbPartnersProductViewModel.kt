/*
 * Holds the partner product screen's UI state and passes user actions on to the use case. On first
 * creation it starts collecting the use case's event flow on the IO dispatcher, then sends the
 * Initial action. Start and ModelUpdated events carry a model that is rebuilt into a new UI state,
 * and payment refresh events are handed to postUpdateEvent. generateUiState maps a model to a list
 * or details state: Content once a paging source exists, Loading before that.
 */
package com.tordanor.android.base_ui.partners.stb

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.CommonEvent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductAction
import com.tordanor.android.base_core.domain.partners_product.PartnerProductEvent
import com.tordanor.android.base_core.domain.partners_product.PartnerProductItem
import com.tordanor.android.base_core.domain.partners_product.PartnersProductModel
import com.tordanor.android.base_core.domain.partners_product.PartnersProductState
import com.tordanor.android.base_core.domain.partners_product.PartnersProductUseCase
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.partners.PartnersUiState
import com.tordanor.android.base_ui.partners.PartnersUiStateDetails
import com.tordanor.android.base_ui.partners.PartnersUiStateList
import com.tordanor.android.base_ui.stb.base_controls.StbBaseViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StbPartnersProductViewModel(private val useCase: PartnersProductUseCase) : StbBaseViewModel() {
    /**
     * Starts as list Loading with no type, which is also what generateUiState returns for a null
     * model.
     */
    private val _uiState = mutableStateOf<PartnersUiState>(generateUiState(null))
    val uiState: MutableState<PartnersUiState> = _uiState
    override fun onCreateLogic() {
        // The flag keeps a repeated call from starting a second collector and sending Initial
        // again.
        if (!isAlreadyCreateLogicDone) {
            isAlreadyCreateLogicDone = true
            // The collector runs until viewModelScope is cancelled.
            viewModelScope.launch(Dispatchers.IO) {
                // Each event is applied in its order: updates run in coroutines of their own could land
                // out of it (the list-less Start after the list), and the screen then stayed loading.
                useCase.eventFlow.collect { postedEvenModel ->
                    when (postedEvenModel.event) {
                        is PartnerProductEvent.Start -> handleUpdateEvent(postedEvenModel.model)

                        is PartnerProductEvent.ModelUpdated -> handleUpdateEvent(postedEvenModel.model)

                        is CommonEvent.RefreshPaymentStateEvent -> {
                            // These events never change uiState here.
                            postUpdateEvent(postedEvenModel.event)
                        }
                    }
                }
            }
            // Sent after the collector is launched, outside the collection coroutine.
            onAction(PartnerProductAction.Initial)
        }
    }

    companion object {
        internal fun generateUiState(model: PartnersProductModel?): PartnersUiState {
            val source: PagingSource<PartnerProductItem>? = model?.source
            val state = model?.state
            // Example: a List state with a null source gives PartnersUiStateList.Loading with that
            // state's type; once the model brings a source, the same state gives Content with the
            // model's selected item.
            return when (state) {
                is PartnersProductState.Preview -> {
                    if (source != null) {
                        val type = state.type
                        val selectedItem = model?.selectedItem
                        PartnersUiStateDetails.Content(pagingSource = source, selectedItem = selectedItem, type = type)
                    } else {
                        PartnersUiStateDetails.Loading(state.type)
                    }
                }

                is PartnersProductState.List -> {
                    if (source != null) {
                        val type = state.type
                        val selectedItem = model?.selectedItem
                        PartnersUiStateList.Content(pagingSource = source, selectedItem = selectedItem, type = type)
                    } else {
                        PartnersUiStateList.Loading(state.type)
                    }
                }

                // Reached when the model, or its state, is null; the result carries no type.
                null -> {
                    PartnersUiStateList.Loading(null)
                }
            }
        }
    }

    /**
     * Actions are not applied here; uiState changes only when the collected flow delivers a model.
     */
    fun onAction(action: Action) {
        useCase.onAction(action)
    }

    private fun handleUpdateEvent(model: PartnersProductModel) {
        // The whole state is replaced each time, and nothing from the previous state is kept.
        _uiState.value = generateUiState(model)
    }
}
