/*
 * Holds one optional DtdiAttribution and writes it as field 1 inside a SafeParcelable object
 * header. The nested Builder starts from an empty instance and sets the value through the static
 * accessor pair, because the field is private to the outer class. Equality and hashing depend only
 * on that one value.
 */
package com.google.android.gms.nearby.presence.log;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

@SafeParcelable.Class(creator = "NearbyPresenceDiscoveryRequestAttributionCreator")
@SafeParcelable.Reserved({1000})
public final class NearbyPresenceDiscoveryRequestAttribution extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<NearbyPresenceDiscoveryRequestAttribution> CREATOR = new zzd();
    // The id 1 here must match the id passed in writeToParcel and in the parcel constructor, or
    // the value will not be restored when the parcel is read back.
    @SafeParcelable.Field(getter = "getDtdiAttribution", id = 1)
    @Nullable
    private DtdiAttribution zza;

    @SafeParcelable.Reserved({1000})
    public static final class Builder {
        private final NearbyPresenceDiscoveryRequestAttribution zza;

        public Builder() {
            // A new builder starts with the attribution unset (null).
            this.zza = new NearbyPresenceDiscoveryRequestAttribution((zzc) null);
        }

        @NonNull
        public NearbyPresenceDiscoveryRequestAttribution build() {
            // Hands out the builder's own instance rather than a copy, so any setter call made
            // after build also changes the object already returned.
            return this.zza;
        }

        @NonNull
        public Builder setDtdiAttribution(@Nullable DtdiAttribution dtdiAttribution) {
            NearbyPresenceDiscoveryRequestAttribution.zzb(this.zza, dtdiAttribution);
            return this;
        }

        public Builder(@NonNull NearbyPresenceDiscoveryRequestAttribution prototype) {
            // Only the prototype's value reference is copied into a fresh instance, so later
            // setter calls on this builder leave the prototype unchanged.
            NearbyPresenceDiscoveryRequestAttribution created = new NearbyPresenceDiscoveryRequestAttribution((zzc) null);
            this.zza = created;
            NearbyPresenceDiscoveryRequestAttribution.zzb(created, NearbyPresenceDiscoveryRequestAttribution.zza(prototype));
        }
    }

    private NearbyPresenceDiscoveryRequestAttribution() {
    }

    // The static read and write pair gives the nested Builder access to the private field.
    static DtdiAttribution zza(NearbyPresenceDiscoveryRequestAttribution $this) {
        return $this.zza;
    }

    static void zzb(NearbyPresenceDiscoveryRequestAttribution $this, DtdiAttribution dtdiAttribution) {
        $this.zza = dtdiAttribution;
    }

    @Nullable
    public DtdiAttribution getDtdiAttribution() {
        return this.zza;
    }

    @Override
    public int hashCode() {
        // Hashes only the attribution value, which keeps hashCode consistent with equals.
        return Objects.hashCode(this.zza);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearbyPresenceDiscoveryRequestAttribution)) {
            return false;
        }
        // Two instances are equal when their attribution values are equal or both null.
        return Objects.equal(this.zza, ((NearbyPresenceDiscoveryRequestAttribution) o).zza);
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // The header start position is kept so finishObjectHeader can record the written size
        // afterwards.
        int start = SafeParcelWriter.beginObjectHeader(out);
        // Because the last argument is false, a null attribution is left out of the parcel and
        // reads back as null through the constructor below.
        SafeParcelWriter.writeParcelable(out, 1, getDtdiAttribution(), flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }

    @SafeParcelable.Constructor
    NearbyPresenceDiscoveryRequestAttribution(@SafeParcelable.Param(id = 1) @Nullable DtdiAttribution dtdiAttribution) {
        this.zza = dtdiAttribution;
    }

    NearbyPresenceDiscoveryRequestAttribution(zzc ignored) {
    }
}
