/*
 * Carries purchase details so they can be decoded from JSON and passed between Android components
 * in a Parcel. writeToParcel and Creator must keep one field order, since Parcel values carry no
 * names.
 */
package com.tordanor.android.base_core.domain.content_set

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable()
data class PurchaseInfo(
    val contentPurchaseType: PurchaseType,
    val rentedUntil: String?,
    val purchasedSeasonsCount: Int,
    val purchasedEpisodesCount: Int,
    val partnerProductLink: String? = null
) : Parcelable {

    class Creator : Parcelable.Creator<PurchaseInfo> {
        override fun createFromParcel(parcel: Parcel): PurchaseInfo {
            return PurchaseInfo(
                PurchaseType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PurchaseInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored by name, so createFromParcel's valueOf throws on a name that PurchaseType does
        // not declare.
        out.writeString(contentPurchaseType.name)
        out.writeString(rentedUntil)
        out.writeInt(purchasedSeasonsCount)
        out.writeInt(purchasedEpisodesCount)
        out.writeString(partnerProductLink)
    }

    companion object {
        /**
         * Exposes CREATOR as the static field Android looks up to rebuild parcels.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PurchaseInfo> = Creator()
    }
}
