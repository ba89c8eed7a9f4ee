/*
 * Checks and toggles whether one stream is a favorite, using favorite rows keyed by the
 * identifier's protocol, server, category, stream type and stream id. The helper is Parcelable, so
 * it can be passed between components and rebuilt from a parcel.
 */
package tv.solvinia.stream.repository.persistence.helper

import android.os.Parcel
import android.os.Parcelable
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.toFavoriteEntity
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.support.FavoriteHelper

internal class FavoriteHelperImpl(
    val identifier: Identifier,
    val nativeStream: VodContentEntity,
    val descriptionOnDetail: String?
) : BasePersistenceHelper(), FavoriteHelper {
    /**
     * Reads fields in the same order writeToParcel writes them, and a null identifier string or
     * stream throws here.
     */
    constructor(parcel: Parcel) : this(
        Identifier.deserialize(parcel.readString()!!),
        parcel.readParcelable<VodContentEntity>(VodContentEntity::class.java.classLoader)!!,
        parcel.readString()
    )

    /**
     * True when any favorite row matches all five key parts.
     */
    override suspend fun isFavoriteInternal(): Boolean {
        val entity = database.favoriteDao.getFavoriteBy(
            identifier.protocol.key,
            identifier.serverId,
            identifier.categoryId,
            identifier.streamType.providerKey,
            identifier.streamId
        )

        return entity != null
    }

    /**
     * The same entity is built both ways, so enabled true inserts it and false deletes it.
     */
    override suspend fun recordFavoriteInternal(enabled: Boolean) {
        val dao = database.favoriteDao

        // The description comes from the detail text first, then the stream's description, and ""
        // when both are null.
        val description = descriptionOnDetail
            ?: nativeStream.description.orEmpty()

        val entity = nativeStream.toFavoriteEntity(identifier, description)
        if (enabled) {
            dao.insert(entity)
        } else {
            dao.delete(entity)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * This write order must match the read order in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(identifier.serialize())
        parcel.writeParcelable(nativeStream, 0)
        parcel.writeString(descriptionOnDetail)
    }

    companion object CREATOR : Parcelable.Creator<FavoriteHelperImpl> {
        override fun createFromParcel(parcel: Parcel): FavoriteHelperImpl {
            return FavoriteHelperImpl(parcel)
        }

        override fun newArray(size: Int): Array<FavoriteHelperImpl?> {
            return arrayOfNulls(size)
        }
    }
}
