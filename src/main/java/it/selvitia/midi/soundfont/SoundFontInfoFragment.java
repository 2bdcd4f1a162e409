package it.selvitia.midi.soundfont;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midi.android.R;

import it.selvitia.util.appcompat.BaseActivity;
import it.selvitia.util.appcompat.BaseDialogFragment;

public class SoundFontInfoFragment extends BaseDialogFragment {

    public static void show(BaseActivity activity, String name, String copyright, String comment) {
        Bundle args = new Bundle();
        args.putString("it.selvitia.midi.soundfont.name", name);
        args.putString("it.selvitia.midi.soundfont.copyright", copyright);
        args.putString("it.selvitia.midi.soundfont.comment", comment);

        // No target fragment is set; the dialog only displays text and returns no result.
        new SoundFontInfoFragment().showWithArgs(activity, "SOUNDFONT_INFO_DIALOG", args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The strings are read from the arguments, which the fragment keeps across recreation; a
        // missing one comes back null and its view shows empty text.
        Bundle args = requireArguments();
        String name = args.getString("it.selvitia.midi.soundfont.name");
        String copyright = args.getString("it.selvitia.midi.soundfont.copyright");
        String comment = args.getString("it.selvitia.midi.soundfont.comment");

        View v = inflater.inflate(R.layout.dialog_soundfont_info, container);

        ((TextView)v.findViewById(R.id.soundfont_name_text)).setText(name);
        ((TextView)v.findViewById(R.id.soundfont_copyright_text)).setText(copyright);
        ((TextView)v.findViewById(R.id.soundfont_comment_text)).setText(comment);

        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
}
