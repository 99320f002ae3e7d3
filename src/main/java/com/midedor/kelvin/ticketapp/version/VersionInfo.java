package com.midedor.kelvin.ticketapp.version;

import android.os.Parcel;
import android.os.Parcelable;

import com.midedor.kelvin.ticketapp.model.LocalizedText;

import java.util.Locale;

/**
 * Parcelable holder of the server's version check result. The field order in writeToParcel must
 * match the read order in the Parcel constructor.
 */
public final class VersionInfo implements Parcelable {

    /**
     * Creates a VersionInfo object.
     */
    public static final Creator<VersionInfo> CREATOR =
            new Creator<VersionInfo>() {

                @Override
                public VersionInfo createFromParcel(Parcel source) {
                    return new VersionInfo(source);
                }

                @Override
                public VersionInfo[] newArray(int size) {
                    return new VersionInfo[size];
                }
            };

    /**
     * Version number.
     */
    public int version;

    /**
     * How to handle outdated version.
     */
    public OutdateHandle outdateHandle;

    /**
     * Whether the default text is shown rather than the server's message.
     */
    public boolean useDefaultMsg;

    /**
     * An optional message given by server.
     */
    public LocalizedText message;

    public String downloadUrl;

    private VersionInfo(Parcel parcel) {
        version = parcel.readInt();
        outdateHandle = (OutdateHandle) parcel.readSerializable();
        // A boolean travels as an int: 1 means true and anything else means false.
        useDefaultMsg = parcel.readInt() == 1;
        message = (LocalizedText) parcel.readSerializable();
        downloadUrl = parcel.readString();
    }

    public VersionInfo() {
    }

    /**
     * Gets the message based on input locale.
     *
     * @param locale a Locale object.
     * @return the message. Null if not existed.
     */
    public final String getMessage(Locale locale) {
        if (message == null) {
            return null;
        }

        // Only an exact Locale.ENGLISH match returns the English text; every other locale gets
        // zhHkText.
        if (locale.equals(Locale.ENGLISH)) {
            return message.enText;

        } else if (locale.equals(Locale.CHINESE)) {
            return message.zhHkText;
        }

        return message.zhHkText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {

        String code = "null";

        if (outdateHandle != null) {
            code = outdateHandle.name();
        }

        // A missing handle is shown as the text "null".
        return String.format("ver: %1$d, outdate_handle: %2$s", version, code);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeSerializable(outdateHandle);
        dest.writeInt(useDefaultMsg ? 1 : 0);
        dest.writeSerializable(message);
        dest.writeString(downloadUrl);
    }
}
