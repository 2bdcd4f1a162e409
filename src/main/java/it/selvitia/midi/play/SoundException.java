/*
 * An exception that carries a BASS error code and can turn it into a localized message. The code
 * is either read from BassApi when the exception is built or passed in by the caller, and describe
 * picks a string resource for the known codes.
 */
package it.selvitia.midi.play;

import android.content.res.Resources;

import com.midi.android.R;

import it.selvitia.midi.bass.BassApi;

/**
 * Exception thrown during playback operations.
 */
public class SoundException extends Exception
{
    private final int errorCode;

    /**
     * The error code is read at construction, so this constructor belongs directly after the
     * failing BASS call, before any other call can change the code.
     */
    public SoundException(String detailMessage)
    {
        super(detailMessage);

        errorCode = BassApi.getErrorCode();
    }

    public SoundException(String detailMessage, int errorCode)
    {
        super(detailMessage);

        this.errorCode = errorCode;
    }

    public String describe(Resources res)
    {
        // BASS error codes
        switch (errorCode)
        {
            case 1:
                return res.getString(R.string.BASS_ERROR_MEM);

            case 2:
                return res.getString(R.string.BASS_ERROR_FILEOPEN);

            case 6:
                return res.getString(R.string.BASS_ERROR_FORMAT);

            case 41:
                return res.getString(R.string.BASS_ERROR_FILEFORM);

            case 46:
                return res.getString(R.string.BASS_ERROR_BUSY);

            case 14:
                return res.getString(R.string.BASS_ERROR_ALREADY);

            case 37:
                return res.getString(R.string.BASS_ERROR_NOTAVAIL);

            default:
                // An unmapped code, such as 99, is inserted into the unknown-error template.
                return String.format(res.getString(R.string.BASS_ERROR_UNKNOWN), errorCode);
        }
    }

    @Override
    public String toString()
    {
        return getMessage() + ", error=" + errorCode;
    }
}
