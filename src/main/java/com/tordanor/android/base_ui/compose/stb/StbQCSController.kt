package com.tordanor.android.base_ui.compose.stb

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import coil.util._Contexts
import com.tordanor.android.base_core.domain.tv_core.SearchChannelResult
import com.tordanor.android.base_ui.compose.UiUpdater

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.reflect.KFunction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest

class StbQCSController(
  val uiUpdater: UiUpdater?,
  scope: CoroutineScope?,
  onAction: FunctionReferenceImpl,
  val isNeedDoOnlyInSelectedCategory: Boolean,
  val isRequestByExternalModule: Boolean,
) {
  val onAction: KFunction<*> = onAction

  // Set before init starts the collector, which may read them at once on its own thread.
  private val _qcsState: MutableStateFlow<QCSState> = MutableStateFlow(QCSState.Disable())
  val qcsState: StateFlow<QCSState> = _qcsState

  init {
    // Updates are collected on Dispatchers.IO. collectLatest abandons an older item once a newer
    // one arrives, and items other than SearchChannelResult leave the state untouched.
    scope?.launch(Dispatchers.IO) {
      uiUpdater?.updatedItemFlow?.collectLatest {
        val item = it.item
        if (item is SearchChannelResult) {
          val channelNumber = qcsState.value.channelNumber
          val channelDto = item.channelDto
          // The typed number is kept in both outcomes, and a null channelDto yields Error.
          _qcsState.value =
            if (channelDto == null) QCSState.Error(channelNumber) else QCSState.Success(channelNumber, channelDto)
        }
      }
    }
  }

  fun inputAdd(value: String) {
    val channelNumber = qcsState.value.channelNumber
    // Input stops growing once the channel number has four characters.
    if (channelNumber.length < 4) {
      // Any current state becomes Input. The length check runs before the append, so "123" plus
      // "45" gives "12345".
      _qcsState.value = QCSState.Input("$channelNumber$value")
    }
  }

  /** A digit key types the next digit of the channel number. */
  fun onKeyEvent(event: KeyEvent): Boolean {
    if (!_Contexts.isValidKeyForNumberKeyboardCompose(event.key)) return false
    if (event.type == KeyEventType.KeyDown) inputAdd(event.nativeKeyEvent.number.toString())
    return true
  }

  /** Back to nothing typed (after a switch, a miss, or a timeout). */
  fun reset() {
    _qcsState.value = QCSState.Disable()
  }

  /** Asks for the channel of the number typed so far; the answer comes back through the updater. */
  @Suppress("UNCHECKED_CAST")
  fun search() {
    val channelNumber = qcsState.value.channelNumber
    if (channelNumber.isNotEmpty()) (onAction as (String) -> Unit).invoke(channelNumber)
  }
}
