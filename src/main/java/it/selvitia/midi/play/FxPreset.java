/*
 * Pairs an effect setting with the string resource id that labels it in a preset list.
 */
package it.selvitia.midi.play;

/**
 * FX presets
 */

public class FxPreset<T extends FxSetting> {

    public final int resId;
    public final T setting;

    public FxPreset(int resId, T setting) {
        this.resId = resId;
        this.setting = setting;
    }

}
