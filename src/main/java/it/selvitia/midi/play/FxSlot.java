package it.selvitia.midi.play;

import it.selvitia.midi.bass.BassApi;

/**
 * A slot representing a DSP or FX in a specific {@link SoundPlayer}.
 *
 * @param <T> The type of the {@link FxSetting} that will be used in this FX.
 */
public class FxSlot<T extends FxSetting> {

    private SoundPlayer owner;
    private int type;
    private int handle;

    public FxSlot(SoundPlayer owner, int priority, T setting) throws SoundException {

        this.owner = owner;
        this.type = setting.type;

        handle = owner.addFx(type, priority);

        applySetting(setting);
    }

    /**
     * Applies a setting to the DSP or FX.
     *
     * @param setting The setting to apply to the DSP or FX.
     */
    public void applySetting(T setting) throws SoundException {
        if (!BassApi.fxSetParameters(handle, (Object) setting.getValue())) {
            throw new SoundException("Unable to set FX value: fx=" + handle + ", setting=" + setting);
        }
    }

    @Override
    public String toString() {

        return "Fx{"
                + "type=" + String.format("", type)
                + '}';
    }

    public void setPriority(int priority) throws SoundException {
        if (!BassApi.fxSetPriority(handle, priority)) {
            throw new SoundException("Unable to set priority: fx=" + handle + ", priority=" + priority);
        }
    }

    public void release() throws SoundException {

        owner.removeFx(handle);

        owner = null;
        type = 0;
        handle = 0;
    }

}
