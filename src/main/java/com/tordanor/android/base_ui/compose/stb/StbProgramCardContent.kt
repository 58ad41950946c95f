/*
 * Bundles the arguments for one of four composable calls and replays that call whenever it is
 * invoked with a Composer. Each constructor sets classId and fills the same fields. Several fields
 * hold different types depending on the constructor, so they are typed Any? and invoke casts them
 * back according to classId. The Int passed to invoke is not used.
 */
package com.tordanor.android.base_ui.compose.stb

import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

import coil.util._Logs

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.components.MobileButtonsKt
import com.tordanor.android.mainscreen_ui.presentation.mobile.compose.MobileMainScreenBannerItemKt

import kotlin.reflect.KFunction

class StbProgramCardContent : (Composer, Int) -> Unit {
  /**
   * Chooses the call made in invoke: 0 is ProgramCard, 1 is MobileBaseDetailsPosterComponent and 2
   * is MobileBaseDetailsPosterComponentButtons. Any other value goes to
   * MobileMainScreenBannerItemButtons, and only the fourth constructor sets one, namely 3.
   */
  val classId: Int
  /**
   * A nullable Modifier for classId 0 and 2, a non-null Modifier for 1, and an Action? for 3.
   */
  val modifier: Any?
  val isNeedDayPosition: Boolean
  val isCatchup: Boolean
  /**
   * A Long? for classId 0, a () -> Unit for 1 and 2, and a KFunction for 3. endTime follows the
   * same pattern, except that it is a () -> Unit for 3 as well.
   */
  val startTime: Any?
  val endTime: Any?
  val isLive: Boolean
  val isWithoutDay: Boolean
  val isCatchupStyle: Boolean
  /**
   * A String? for classId 0, 2 and 3, but a () -> Unit for 1. sourceItem below also varies:
   * MutableInteractionSourceImpl?, BaseNameEntity, () -> Unit or Action? for classId 0 to 3.
   */
  val name: Any?
  val sourceItem: Any?
  val isFuture: Boolean
  val changed: Int
  val changed1: Int
  val defaultFlags: Int

  /**
   * The classId 1 form, in MobileBaseDetailsPosterComponent's parameter order; here name is a
   * callback rather than text.
   */
  constructor(
    modifier: Modifier,
    isNeedDayPosition: Boolean,
    isCatchup: Boolean,
    startTime: () -> Unit,
    endTime: () -> Unit,
    isLive: Boolean,
    isWithoutDay: Boolean,
    isCatchupStyle: Boolean,
    name: () -> Unit,
    sourceItem: BaseNameEntity,
    isFuture: Boolean,
    changed: Int,
    changed1: Int,
    defaultFlags: Int,
  ) {
    classId = 1
    this.modifier = modifier
    this.isNeedDayPosition = isNeedDayPosition
    this.isCatchup = isCatchup
    this.startTime = startTime
    this.endTime = endTime
    this.isLive = isLive
    this.isWithoutDay = isWithoutDay
    this.isCatchupStyle = isCatchupStyle
    this.name = name
    this.sourceItem = sourceItem
    this.isFuture = isFuture
    this.changed = changed
    this.changed1 = changed1
    this.defaultFlags = defaultFlags
  }

  /**
   * The classId 0 form for ProgramCard, in which every object argument may be null.
   */
  constructor(
    startTime: Long?,
    endTime: Long?,
    name: String?,
    isNeedDayPosition: Boolean,
    modifier: Modifier?,
    isCatchup: Boolean,
    isLive: Boolean,
    isWithoutDay: Boolean,
    sourceItem: MutableInteractionSourceImpl?,
    isCatchupStyle: Boolean,
    isFuture: Boolean,
    changed: Int,
    changed1: Int,
    defaultFlags: Int,
  ) {
    classId = 0
    this.startTime = startTime
    this.endTime = endTime
    this.name = name
    this.isNeedDayPosition = isNeedDayPosition
    this.modifier = modifier
    this.isCatchup = isCatchup
    this.isLive = isLive
    this.isWithoutDay = isWithoutDay
    this.sourceItem = sourceItem
    this.isCatchupStyle = isCatchupStyle
    this.isFuture = isFuture
    this.changed = changed
    this.changed1 = changed1
    this.defaultFlags = defaultFlags
  }

  /**
   * The classId 2 form for MobileBaseDetailsPosterComponentButtons, with sourceItem as a callback
   * and a nullable Modifier.
   */
  constructor(
    isNeedDayPosition: Boolean,
    isCatchup: Boolean,
    startTime: () -> Unit,
    endTime: () -> Unit,
    isLive: Boolean,
    isWithoutDay: Boolean,
    isCatchupStyle: Boolean,
    isFuture: Boolean,
    sourceItem: () -> Unit,
    name: String?,
    modifier: Modifier?,
    changed: Int,
    changed1: Int,
    defaultFlags: Int,
  ) {
    classId = 2
    this.isNeedDayPosition = isNeedDayPosition
    this.isCatchup = isCatchup
    this.startTime = startTime
    this.endTime = endTime
    this.isLive = isLive
    this.isWithoutDay = isWithoutDay
    this.isCatchupStyle = isCatchupStyle
    this.isFuture = isFuture
    this.sourceItem = sourceItem
    this.name = name
    this.modifier = modifier
    this.changed = changed
    this.changed1 = changed1
    this.defaultFlags = defaultFlags
  }

  /**
   * The classId 3 form for MobileMainScreenBannerItemButtons; modifier and sourceItem both carry
   * Action? values.
   */
  constructor(
    isNeedDayPosition: Boolean,
    isCatchup: Boolean,
    startTime: KFunction<*>,
    endTime: () -> Unit,
    modifier: Action?,
    isLive: Boolean,
    isWithoutDay: Boolean,
    isCatchupStyle: Boolean,
    isFuture: Boolean,
    sourceItem: Action?,
    name: String?,
    changed: Int,
    changed1: Int,
    defaultFlags: Int,
  ) {
    classId = 3
    this.isNeedDayPosition = isNeedDayPosition
    this.isCatchup = isCatchup
    this.startTime = startTime
    this.endTime = endTime
    this.modifier = modifier
    this.isLive = isLive
    this.isWithoutDay = isWithoutDay
    this.isCatchupStyle = isCatchupStyle
    this.isFuture = isFuture
    this.sourceItem = sourceItem
    this.name = name
    this.changed = changed
    this.changed1 = changed1
    this.defaultFlags = defaultFlags
  }

    override fun invoke(composer: Composer, value: Int) {
        // Each constructor sets classId together with the field types it stores, so every cast in
        // a branch matches what that constructor put there.
        return when (classId) {
            // For classId 0 and 1, changed has its lowest bit set, and both changed words go
            // through Updater.updateChangedFlags; defaultFlags is passed as is.
            0 -> _Logs.ProgramCard(startTime as Long?, endTime as Long?, name as String?, isNeedDayPosition, modifier as Modifier?, isCatchup, isLive, isWithoutDay, sourceItem as MutableInteractionSourceImpl?, isCatchupStyle, isFuture, composer, Updater.updateChangedFlags(changed or 1), Updater.updateChangedFlags(changed1), defaultFlags)
            1 -> MobileButtonsKt.MobileBaseDetailsPosterComponent(modifier as Modifier, isNeedDayPosition, isCatchup, startTime as () -> Unit, endTime as () -> Unit, isLive, isWithoutDay, isCatchupStyle, name as () -> Unit, sourceItem as BaseNameEntity, isFuture, composer, Updater.updateChangedFlags(changed or 1), Updater.updateChangedFlags(changed1), defaultFlags)
            // For classId 2 and 3 the flag slots shift. changed goes in raw before composer,
            // changed1 gets the lowest bit, and defaultFlags also goes through updateChangedFlags.
            2 -> MobileButtonsKt.MobileBaseDetailsPosterComponentButtons(isNeedDayPosition, isCatchup, startTime as () -> Unit, endTime as () -> Unit, isLive, isWithoutDay, isCatchupStyle, isFuture, sourceItem as () -> Unit, name as String?, modifier as Modifier?, changed, composer, Updater.updateChangedFlags(changed1 or 1), Updater.updateChangedFlags(defaultFlags))
            else -> MobileMainScreenBannerItemKt.MobileMainScreenBannerItemButtons(isNeedDayPosition, isCatchup, startTime as KFunction<*>, endTime as () -> Unit, modifier as Action?, isLive, isWithoutDay, isCatchupStyle, isFuture, sourceItem as Action?, name as String?, changed, composer, Updater.updateChangedFlags(changed1 or 1), Updater.updateChangedFlags(defaultFlags))
        }
    }
}
