/*
 * Wraps a Feature as an Android Parcelable through Parceler's identity tracking, so each instance
 * is written once and repeats become handles. writeToParcel and CREATOR delegate to the static
 * write and read, each starting a fresh IdentityCollection. read must consume exactly what write
 * emits, in order: handle, name, flag.
 */
package com.telnodex.android.scheme

import android.os.Parcel
import android.os.Parcelable

import org.parceler.ParcelerRuntimeException
import org.parceler.IdentityCollection
import org.parceler.ParcelWrapper

class `Feature$$Parcelable`(private val feature: Feature) : Parcelable, ParcelWrapper<Feature> {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        write(feature, parcel, flags, IdentityCollection())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getParcel(): Feature {
        return feature
    }

    companion object {

        @JvmStatic
        fun write(feature: Feature, parcel: Parcel, flags: Int, identity: IdentityCollection)
        {
            // The code treats -1 as not yet written; a seen instance emits only its handle.
            val handle = identity.getKey(feature)
            if (handle != -1) {
                parcel.writeInt(handle)
            } else {
                val newHandle = identity.put(feature)
                parcel.writeInt(newHandle)
                parcel.writeString(feature.name)
                // The flag is stored as an int, 1 or 0, and read treats only 1 as true.
                parcel.writeInt(if (feature.has) 1 else 0)
            }
        }

        @JvmStatic
        fun read(parcel: Parcel, identity: IdentityCollection): Feature
        {
            val handle = parcel.readInt()
            // A known handle refers to an instance that was already read
            if (identity.containsKey(handle)) {
                // A reserved handle means that instance is still being built, so it cannot be
                // returned.
                if (identity.isReserved(handle)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identity.get<Feature>(handle)
                }
            } else {
                val feature = Feature()
                // Reserving a slot before reading fields marks the object as under construction.
                val mapping = identity.reserve()
                identity.put(mapping, feature)
                feature.name = parcel.readString()!!
                feature.has = parcel.readInt() == 1
                // Registering under the stream's handle lets later back-references resolve here.
                identity.put(handle, feature)
                return feature
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<`Feature$$Parcelable`> =object : Parcelable.Creator<`Feature$$Parcelable`>
        {

            // Each top-level read starts with a fresh IdentityCollection.
            public override fun createFromParcel(parcel: Parcel): `Feature$$Parcelable` = `Feature$$Parcelable`(read(parcel, IdentityCollection()))

            public override fun newArray(size: Int): Array<`Feature$$Parcelable`?> = arrayOfNulls(size)

        }
    }
}
