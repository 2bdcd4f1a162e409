package it.selvitia.midi.play;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A configured FX (audio effect).
 */
public abstract class FxSetting implements Serializable
{
    /**
     * Thrown when FX parameters are not valid for a setting.
     */
    public static class FxParametersException extends Exception
    {
    }

    /**
     * The FX type, also stored as the first entry of the parameter array that create() reads;
     * toString prints it in hex.
     */
    public final int type;

    protected FxSetting(int type)
    {
        this.type = type;
    }

    /**
     * @return the FX parameters in the Bass format.
     */
    public abstract Object getValue();

    /**
     * @return the FX parameters as an array of int values.
     */
    public abstract int[] getParams();

    /**
     * A factory for all FX types.
     *
     * @param params - parameters previously returned by {@link #getParams()}.
     * @return the setting, or null if the parameters are not valid.
     */
    public static FxSetting create(int[] params)
    {
        // Any exception from a setting constructor yields null rather than propagating, as does a
        // null or empty params array.
        try
        {
            // the first parameter is the FX type
            switch (params[0])
            {
                case BASS.BASS_FX_DX8_CHORUS:
                    return new ChorusDx8Setting(params);
                case BASS.BASS_FX_DX8_REVERB:
                    return new ReverbDx8Setting(params);
                case BASS_FX.BASS_FX_BFX_DAMP:
                    return new DampSetting(params);
                default:
                    // An unknown type value also yields null.
                    return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        FxSetting that = (FxSetting) obj;

        // Only instances of the same concrete class can be equal, and then only by comparing their
        // parameter arrays element by element.
        return Arrays.equals(this.getParams(), that.getParams());
    }

    @Override
    public String toString()
    {
        return "FxSetting{" +
                "type=" + String.format("0x%x", type) +
                ", params=" + Arrays.toString(getParams()) +
                '}';
    }
}
