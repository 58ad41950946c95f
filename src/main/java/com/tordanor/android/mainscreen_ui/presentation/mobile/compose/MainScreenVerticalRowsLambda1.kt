/*
 * Several four-argument lambdas share this one class, and the constructor's classId chooses which
 * body runs. The generic invoke casts its arguments and then either forwards to the typed invoke,
 * which works with the Compose Composer, or, for any other id, builds a SelectAction. The
 * companion holds one prebuilt instance for each id from 0 to 4.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import androidx.compose.runtime.Composer

import coil.util._FileSystems

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.bundles.BundleItem
import com.tordanor.android.mainscreen_core.MainScreenAction.SelectAction

import kotlin.jvm.internal.Lambda

// One class shared by several lambdas; classId selects which body runs.
class `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(
    @JvmField val classId: Int,
) : Lambda<Any?>(4), Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Ids 0 and 1, and every unmatched id including 3, only let the composer skip the group when
     * the masked i1 equals 128 and it is skipping. Only id 2 draws anything.
     */
    fun invoke(entity: BaseNameEntity, i: Int, composer: Composer, i1: Int) {
        when (classId) {
            0 -> {
                if ((i1 and 0x281) == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                if ((i1 and 0x281) == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                // Starts from the caller's flags. Where a field's bits in i1 are zero, it fills
                // them from composer.changed: 4 or 2 for entity, and 32 or 16 for i.
                var changed = i1
                if ((i1 and 0xe) == 0) {
                    changed = (if (composer.changed(entity)) 4 else 2) or i1
                }
                if ((i1 and 0x70) == 0) {
                    changed = changed or (if (composer.changed(i)) 32 else 16)
                }
                // Example: i1 = 0 with nothing changed gives 2 or 16 = 18. Then 18 and 0x2db is
                // 18, not 146, so the card is still drawn.
                if ((changed and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                    return
                }
                // Entities that are not BundleItem draw nothing, and only the bits under 0x70 are
                // passed on to the card.
                if (entity is BundleItem) {
                    _FileSystems.MobileBundleCard(entity, i, composer, changed and 0x70)
                }
            }
            else -> {
                if ((i1 and 0x281) == 128 && composer.skipping) {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * The casts throw if an argument has the wrong type, and the Number casts also need p2 and p4
     * to be non-null. Ids 0 to 3 return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return when (classId) {
            0 -> {
                invoke(p1 as BaseNameEntity, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
                Unit
            }
            1 -> {
                invoke(p1 as BaseNameEntity, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
                Unit
            }
            2 -> {
                invoke(p1 as BaseNameEntity, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
                Unit
            }
            3 -> {
                invoke(p1 as BaseNameEntity, (p2 as Number).toInt(), p3 as Composer, (p4 as Number).toInt())
                Unit
            }
            else -> {
                // Only entity and action may be null here; type and destination must be non-null.
                val type = p1 as SourceDataType
                val entity = p2 as BaseNameEntity?
                val action = p3 as Action?
                val to = p4 as NavigationItems
                SelectAction(type, entity, action, to)
            }
        }
    }

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(0)

        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(1)

        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(2)

        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(3)

        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$MobileMainScreenVerticalRowsKt$lambda_1$1`(4)
    }
}
