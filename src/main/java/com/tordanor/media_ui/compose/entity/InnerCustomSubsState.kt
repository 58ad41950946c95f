/*
 * Closed set of subtitle-settings screens, where Main and SubsList each keep a nullable previous
 * state and the three style screens are data-free singletons.
 */
package com.tordanor.media_ui.compose.entity

sealed class InnerCustomSubsState {
    data class Main(val prevState: InnerCustomSubsState?) : InnerCustomSubsState()
    data class SubsList(val prevState: InnerCustomSubsState?) : InnerCustomSubsState()
    data object TextSize : InnerCustomSubsState()
    data object TextColor : InnerCustomSubsState()
    data object BackgroundColor : InnerCustomSubsState()
}
