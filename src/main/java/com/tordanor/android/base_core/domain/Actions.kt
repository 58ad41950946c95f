package com.tordanor.android.base_core.domain

/** Anything a screen or use case can be asked to do. */
interface BaseAction

/** An action handled by a feature use case. */
interface Action : BaseAction

/** Something a use case reports; navItem names the screen it belongs to, when it has one. */
interface Event {
    val navItem: NavigationItems?
        get() = null
}

/** A use case driven by actions and by the master brain's events. */
interface BaseUseCase {
    fun onAction(action: Action)
    suspend fun onBrainEvent(event: Event)
}
