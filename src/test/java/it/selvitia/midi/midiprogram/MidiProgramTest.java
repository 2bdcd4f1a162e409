/*
 * Checks that a MidiProgram written to a Parcel and read back through CREATOR is the very same
 * instance from the program tables, not a copy.
 */
package it.selvitia.midi.midiprogram;

import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidiProgramTest {

    @Test
    public void parcelRoundTripGivesTheSameProgram() {
        for (MidiProgram program : new MidiProgram[]{MidiProgram.gsPrograms[200], MidiProgram.xgPrograms[300]}) {
            Parcel parcel = Parcel.obtain();
            program.writeToParcel(parcel, 0);
            // Rewinds so the read starts where the write began.
            parcel.setDataPosition(0);
            assertSame(program, MidiProgram.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }
}
