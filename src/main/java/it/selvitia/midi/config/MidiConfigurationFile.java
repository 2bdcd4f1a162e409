/*
 * Saves and loads per-song channel settings as XML. The document has a clef root, an info element
 * with version, time, file name and track name, and a midi element with global values and one
 * channel child per changed channel. One constructor takes a live stream and its ChannelState so
 * save() can write them. The other parses an existing file into a fresh ChannelState and resolves
 * stored programs against a MidiSystem. Values equal to the writer's defaults are not written, and
 * a value absent when reading keeps whatever a new ChannelState holds.
 */
package it.selvitia.midi.config;

import android.util.Log;

import app.DebugFlags;
import it.selvitia.midi.midiprogram.MidiProgram;
import it.selvitia.midi.midiprogram.MidiSystem;
import it.selvitia.midi.play.BassMidiStream;

import java.io.File;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An instance of this class represent an existing MIDI configuration file.
 */
public class MidiConfigurationFile
{
	/** Configuration version */
	static private final int VERSION = 1;

	private final File file;

	private final long time;

	private final String filename;

	private final String trackName;

	private final ChannelState settings;

	public MidiConfigurationFile(File file, BassMidiStream midiStream, ChannelState settings)
	{
		this.file = file;
		// The time records when this object was built, not when save() runs.
		this.time = System.currentTimeMillis();
		// The stream must carry a storage file here.
		this.filename = midiStream.getStorageFile().getName();
		byte[] tn = midiStream.getTrackName();
		// A missing track name is stored as an empty string, and the bytes are decoded with the
		// platform default charset.
		this.trackName = tn == null ? "" : new String(tn);
		this.settings = settings;
	}

	public File getFile()
	{
		return file;
	}

	public ChannelState getSettings()
	{
		return settings;
	}

	/**
	 * Save a configuration (clef) file.
	 * 
	 * @throws Exception
	 */
	public void save() throws Exception
	{
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// Creating empty XML Document
		Document doc = docBuilder.newDocument();

		Element content = doc.createElement("clef");
		doc.appendChild(content);

		Element info = doc.createElement("info");
		content.appendChild(info);

		// Add info data
		info.setAttribute("version", Integer.toString(VERSION));
		info.setAttribute("time", Long.toString(time));

		if (filename != null)
			info.setAttribute("filename", filename);

		if (trackName != null)
			info.setAttribute("trackname", trackName);

		Element midi = doc.createElement("midi");
		content.appendChild(midi);

		// Master volume is written under the attribute name speed, and the reading constructor
		// maps speed back to setMasterVolume, so both sides must change together.
		int vol = settings.getMasterVolume();
		if (vol != 100)
			midi.setAttribute("speed", Integer.toString(vol));

		vol = settings.getTranspose();
		if (vol != 0)
			midi.setAttribute("transpose", Integer.toString(vol));

		vol = settings.getExpression();
		if (vol != 100)
			midi.setAttribute("volume", Integer.toString(vol));

		// Only channels 0 to 15 are checked. A channel element is written only when the channel is
		// muted, is solo, has a level other than 100 or has an explicit program.
		for (int i = 0; i < 16; ++i)
		{
			boolean mute = settings.isMuted(i);
			boolean solo = settings.isSolo(i);
			int volume = settings.getChannelVolume(i);
			MidiProgram program = settings.getProgram(i);

			if (mute || solo || volume != 100 || program != null)
			{
				Element channel = doc.createElement("channel");
				channel.setAttribute("id", Integer.toString(i));

				if (mute)
					channel.setAttribute("mute", Boolean.toString(true));

				if (solo)
					channel.setAttribute("solo", Boolean.toString(true));

				if (volume != 100)
					channel.setAttribute("level", Integer.toString(volume));

				if (program != null)
				{
					int msb = program.getMsb();
					if (msb != 0)
						channel.setAttribute("msb", Integer.toString(msb));
					int lsb = program.getLsb();
					if (lsb != 0)
						channel.setAttribute("lsb", Integer.toString(lsb));
					channel.setAttribute("patch", Integer.toString(program.getPatch()));
				}

				midi.appendChild(channel);
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StreamResult result = new StreamResult(file);
		DOMSource source = new DOMSource(doc);
		// The document goes straight to the file with the transformer's default output settings.
		// In debug builds it is serialized a second time to a string only for logging.
		transformer.transform(source, result);
		
		if (DebugFlags.DEBUG)
		{
			StringWriter writer = new StringWriter();
			transformer.transform(source, new StreamResult(writer));
			Log.d("MidiConfigurationFile", file + ": " + writer.toString());
		}
	}
	
	/**
	 * Parses a saved file and throws if the root is not clef. A missing info or midi element, or a
	 * missing or non-numeric time, surfaces as a runtime exception when the attribute is read or
	 * parsed.
	 */
	public MidiConfigurationFile(File file, MidiSystem midiSystem) throws Exception
	{
        this.file = file;
        
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Keep external entities out; not every parser supports the feature
        try
        {
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(file);
        doc.getDocumentElement().normalize();
 
        // Top level tag
        Element root = doc.getDocumentElement();
        if (!"clef".equals(root.getNodeName()))
            throw new Exception("Invalid root tag");

        // Info tag
        Element eInfo = (Element)root.getElementsByTagName("info").item(0);

        // A missing filename or trackname attribute reads back as an empty string, not null.
        time = Long.parseLong(eInfo.getAttribute("time"));
        filename = eInfo.getAttribute("filename");
        trackName = eInfo.getAttribute("trackname");
                
        settings = new ChannelState();
        
        // Midi tag
        Element eMidi = (Element)root.getElementsByTagName("midi").item(0);
        
        String sval = eMidi.getAttribute("speed");
        if (sval.length() > 0)
            settings.setMasterVolume(Integer.parseInt(sval));
        
        sval = eMidi.getAttribute("transpose");
        if (sval.length() > 0)
            settings.setTranspose(Integer.parseInt(sval));
        
        sval = eMidi.getAttribute("volume");
        if (sval.length() > 0)
            settings.setExpression(Integer.parseInt(sval));
        
        NodeList nChannels = eMidi.getElementsByTagName("channel");
        // getElementsByTagName finds channel elements at any depth below midi, in document order.
        for (int i = 0; i < nChannels.getLength(); ++i)
        {
            Element eChannel = (Element)nChannels.item(i);
            
            // Each channel element needs a numeric id, and the attributes below apply to that
            // index.
            int ch = Integer.parseInt(eChannel.getAttribute("id"));

            String sDelta = eChannel.getAttribute("mute");
            if (sDelta.length() > 0)
                settings.setMute(ch, Boolean.parseBoolean(sDelta));
            
            sDelta = eChannel.getAttribute("solo");
            if (sDelta.length() > 0)
                settings.setSolo(ch, Boolean.parseBoolean(sDelta));
            
            sDelta = eChannel.getAttribute("level");
            if (sDelta.length() > 0)
                settings.setChannelVolume(ch, Integer.parseInt(sDelta));
            
            sDelta = eChannel.getAttribute("patch");
            if (sDelta.length() > 0)
            {
                // Patch, msb and lsb are parsed as signed bytes, so a value above 127 throws
                // NumberFormatException. An absent msb or lsb defaults to 0, matching what save()
                // leaves out.
                byte patch = Byte.parseByte(sDelta);
                sDelta = eChannel.getAttribute("msb");
                byte msb = sDelta.length() > 0 ? Byte.parseByte(sDelta) : 0;
                sDelta = eChannel.getAttribute("lsb");
                byte lsb = sDelta.length() > 0 ? Byte.parseByte(sDelta) : 0;
                
                // Index 9, the General MIDI drum channel, is the only one passed with true for
                // resolve.
                MidiProgram program = MidiProgram.resolve(midiSystem, ch == 9, msb, lsb, patch);
                
                settings.setProgram(ch, program);
            }
        }        
    }
}
