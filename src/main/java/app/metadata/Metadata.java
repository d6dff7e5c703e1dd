/*
 * A fixed-length container of Metadata.Entry items that can be passed through a Parcel.
 * writeToParcel writes the entry count followed by each entry, and the Parcel constructor reads
 * them back in that same order using Entry's class loader. Equality and the hash code are computed
 * element by element over the entries.
 */
package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public final class Metadata implements Parcelable {
    public static final Parcelable.Creator<Metadata> CREATOR = 
    new Parcelable.Creator<Metadata>() {
        @Override
        public final Metadata createFromParcel(Parcel parcel) {
            return new Metadata(parcel);
        }

        @Override
        public final Metadata[] newArray(int size) {
            return new Metadata[0];
        }
    };
    public final Entry[] entries;

    public Metadata(Parcel parcel) {
        this.entries = new Entry[parcel.readInt()];
        for (int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = parcel.readParcelable(Entry.class.getClassLoader());
        }
    }

    public Metadata(List<? extends Entry> list) {
        this.entries = new Entry[list.size()];
        // Copies the list into a new array of exactly the list's size.
        list.toArray(this.entries);
    }

    public Metadata(Entry ... entryArray) {
        // Keeps the passed array itself, so later writes to that array change this object.
        this.entries = entryArray;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null) 
        {
            Class otherClass = object.getClass();
            if (Metadata.class == otherClass) 
            {
                Metadata obj = (Metadata) object;
                // Entries are compared in order using their own equals, so the same entries in a
                // different order are not equal.
                return Arrays.equals(this.entries, obj.entries);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.entries);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.entries.length);
        for (Entry parcelable : this.entries) {
            parcel.writeParcelable(parcelable, 0);
        }
    }

    public static interface Entry extends Parcelable {
    }

}
