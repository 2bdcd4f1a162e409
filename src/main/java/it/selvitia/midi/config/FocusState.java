/*
 * Holds a granted flag, public to read but set only inside the package, and a package-visible loss
 * kind: transient or duck.
 */
package it.selvitia.midi.config;

public class FocusState
{
    enum Loss
    {
        TRANSIENT,
        DUCK,
    }
    
    private boolean granted;
    
    Loss loss;

    public boolean isGranted()
    {
        return granted;
    }

    void setGranted(boolean value)
    {
        granted = value;
    }

    void setRouteName(String lable)
    {
    }

    void setDeviceName(String desc)
    {
    }
}
