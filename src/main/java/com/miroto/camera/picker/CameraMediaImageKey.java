/*
 * Immutable key for a media image made of an id, a modification time and a length, with value
 * equality over all three. A matching id alone is not enough: if the modification time or length
 * differs, equals is false, so a changed file gets a different key. copy and copy$default build
 * altered copies, and getModified returns the dateModified field.
 */
package com.miroto.camera.picker;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class CameraMediaImageKey {
    public static final int $stable = 0;
    private final long id;
    private final long dateModified;
    private final long length;

    public CameraMediaImageKey(long id, long dateModified, long length) {
        this.id = id;
        this.dateModified = dateModified;
        this.length = length;
    }

    /**
     * Each mask bit takes one field from key instead of the argument: 1 for id, 2 for
     * dateModified, 4 for length. So mask 6 keeps dateModified and length and replaces only id;
     * marker is never read.
     */
    public static CameraMediaImageKey copy$default(CameraMediaImageKey key, long id, long dateModified, long length, int mask, Object marker) {
        if ((mask & 1) != 0) {
            id = key.id;
        }
        if ((mask & 2) != 0) {
            dateModified = key.dateModified;
        }
        if ((mask & 4) != 0) {
            length = key.length;
        }
        return key.copy(id, dateModified, length);
    }

    public final long component1() {
        return this.id;
    }

    public final long component2() {
        return this.dateModified;
    }

    public final long component3() {
        return this.length;
    }

    @NotNull
    public final CameraMediaImageKey copy(long id, long dateModified, long length) {
        return new CameraMediaImageKey(id, dateModified, length);
    }

    public final long getModified() {
        return this.dateModified;
    }

    public final long getId() {
        return this.id;
    }

    public final long getLength() {
        return this.length;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CameraMediaImageKey)) {
            return false;
        }
        CameraMediaImageKey other = (CameraMediaImageKey) obj;
        return this.id == other.id && this.dateModified == other.dateModified && this.length == other.length;
    }

    /**
     * Mixes the three fields with multiplier 31, covering exactly the fields equals compares, so
     * equal keys always hash alike.
     */
    public int hashCode() {
        return ((Long.hashCode(this.id) * 31) + Long.hashCode(this.dateModified)) * 31 + Long.hashCode(this.length);
    }

    public String toString() {
        return "CameraDeviceMediaImageKey(id=" + this.id + ", dateModified=" + this.dateModified + ", length=" + this.length + ")";
    }
}
