/*
 * Restart lambda that re-invokes one of three category item composables with the captured
 * arguments. The class id chooses which one is called, and the changed flags are recomputed before
 * each call.
 */
package com.tordanor.android.base_ui.compose.mobile.components

import androidx.compose.runtime.Composer
import com.tordanor.android.base_ui.compose.common.updateChangedFlags

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

class MobileCategoryItem3 (
    private val value: String,
    private val click: () -> Unit,
    private val isSelected: Boolean,
    private val changed: Int,
    // Selects which category item composable is recomposed
    private val classId: Int
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    /**
     * This constructor fixes classId to 2, so instances built through it always take the else
     * branch.
     */
    constructor(changed: Int, value: String, click: () -> Unit, isSelected: Boolean) :
        this(value, click, isSelected, changed, 2)

    override operator fun invoke(
        composer: Composer,
        force: Int,
    ) {

        // Ids 0 and 1 pick the two named items; any other id, including a negative one, falls
        // through to the else branch.
        when (classId) {
            // Setting the lowest bit with "or 1" happens before updateChangedFlags. The force
            // argument is ignored, and every branch receives the same arguments.
            0 -> MobileCategoryItem(value, click, isSelected, composer, updateChangedFlags(changed or 1))
            1 -> MobileTvCategoryItem(value, click, isSelected, composer, updateChangedFlags(changed or 1))
            else -> accessMobileTvShowPlayerSeasonItem(value, click, isSelected, composer, updateChangedFlags(changed or 1))
        }

    }
}
