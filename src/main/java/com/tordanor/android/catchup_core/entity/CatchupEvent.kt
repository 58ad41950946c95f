/*
 * CatchupEvent only groups catch-up events under one name. RefreshSelectedProgramEvent carries the
 * previously and newly selected programmes and compares them by value.
 */
package com.tordanor.android.catchup_core.entity

import com.tordanor.android.base_core.domain.tv_core.catchup.CatchupProgramme
import com.tordanor.android.epg_core.entity.EpgEvent

class CatchupEvent {
    class RefreshSelectedProgramEvent(val oldProgram: CatchupProgramme?, val newProgram: CatchupProgramme?) : EpgEvent() {
        /**
         * Two events are equal when both their old and new programmes are equal; a null programme
         * matches only null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RefreshSelectedProgramEvent) return false

            if (oldProgram != other.oldProgram) return false
            if (newProgram != other.newProgram) return false

            return true
        }

        override fun hashCode(): Int {
            // A null programme counts as 0, and the two hashes are combined with factor 31. Events
            // that are equal under equals therefore hash alike.
            var result = oldProgram?.hashCode() ?: 0
            result = 31 * result + (newProgram?.hashCode() ?: 0)
            return result
        }
    }
}
