package it.selvitia.midi.fx;

import it.selvitia.midi.play.FxSetting;

/**
 * Listens for <code>FxSetting</code> changes of a <code>FxSettingControl</code>.
 */
public interface FxChangeListener {

    /**
     * Called when the <code>FxSetting</code> changes.
     *
     * @param fxSettingControl The <code>FxSettingControl</code> which settings changed
     * @param active The "On" state. <b>null</b> if it is not changed
     * @param setting The <code>FxSetting</code>
     */
    void onFxChanged(FxSettingControl fxSettingControl, Boolean active, FxSetting setting);
}
