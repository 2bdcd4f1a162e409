package it.selvitia.midi.config;

public class FocusState
{
    enum FocusType
    {
        TRANSIENT,
        DUCK,
    }
    
    /**
     * Starts false until setGranted is called; only this field is read back.
     */
    private boolean granted;
    
    FocusType type;

    public boolean isGranted()
    {
        return granted;
    }

    void setGranted(boolean value)
    {
        granted = value;
    }

    void setLabel(String lable)
    {
    }

    void setDescription(String desc)
    {
    }
}
