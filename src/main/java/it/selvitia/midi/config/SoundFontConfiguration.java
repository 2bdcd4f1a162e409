/*
 * Saves a list of play-package sound font settings as an XML file in a "soundfont" directory and
 * reads it back. The root element is "clef". An "info" element carries a version and the save
 * time. A "soundfonts" element holds one "soundfont" per entry, giving its file path, its volume
 * and an optional "presets" list of bank and preset remaps. read parses every attribute that write
 * sets except the version.
 */
package it.selvitia.midi.config;

import android.content.Context;
import android.util.Log;

import app.DebugFlags;
import app.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoundFontConfiguration {

	private final File file;

	/**
	 * The file path is fixed before the directory check. The constructor throws IOException only
	 * when the directory is missing and cannot be created, not when the file itself is absent.
	 */
	public SoundFontConfiguration(Context context, String filename) throws Exception {
		File dir = getSoundFontDir(context);
		file = new File(dir, filename);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Unable to create path: " + dir);
		}
	}

	private static File getSoundFontDir(Context context) {
		File dir = FileUtils.getFilesDirectory(context, "soundfont",  FileUtils.StorageLocation.EXTERNAL);
		if (DebugFlags.DEBUG)
			Log.d("SoundFontConfiguration", "SoundFont configuration path: " + dir);
		return dir;
	}

	/**
	 * Returns null, not an empty list, when the file does not exist; an empty "soundfonts" element
	 * gives an empty list instead.
	 */
	public ArrayList<it.selvitia.midi.play.SoundFontConfiguration> read() throws Exception {

		if (!file.exists() || !file.isFile())
			return null;
		
		ArrayList<it.selvitia.midi.play.SoundFontConfiguration> ret = new ArrayList<>();
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		Document document = builder.parse(file);
		
		document.getDocumentElement().normalize();
		
		Element root = document.getDocumentElement();
		if (!"clef".equals(root.getNodeName())) {
			throw new Exception("Invalid root tag");
		}
		
		// getElementsByTagName searches all descendants. A missing "info" or "soundfonts" element
		// makes item(0) null, and the next call on it throws NullPointerException.
		NodeList children = root.getElementsByTagName("info");
		Element info = (Element)children.item(0);
		
		// Parsed only to validate the attribute
		long time = Long.parseLong(info.getAttribute("time"));
		
		children = root.getElementsByTagName("soundfonts");
		Element soundfonts = (Element)children.item(0);
		
		children = soundfonts.getElementsByTagName("soundfont");
		
		for (int i = 0; i < children.getLength(); i++) {
			Element soundfont = (Element)children.item(i);
			
			File file = new File(soundfont.getAttribute("file"));
			int volume = Integer.parseInt(soundfont.getAttribute("volume"));
			
			NodeList presets = soundfont.getElementsByTagName("presets");
			ArrayList<it.selvitia.midi.play.SoundFontConfiguration.Preset> alterations = null;
			// Builds a list only when exactly one "presets" element exists; otherwise alterations
			// stays null.
			if (presets.getLength() == 1) {
				presets = ((Element)presets.item(0)).getElementsByTagName("preset");
				alterations = new ArrayList<>(presets.getLength());
				for (int i2 = 0; i2 < presets.getLength(); i2++) {
					Element preset = (Element)presets.item(i2);
					int sourcePreset = Integer.parseInt(preset.getAttribute("spreset"));
					int sourceBank = Integer.parseInt(preset.getAttribute("sbank"));
					int destPreset = Integer.parseInt(preset.getAttribute("dpreset"));
					int destBank = Integer.parseInt(preset.getAttribute("dbank"));
					int variation = Integer.parseInt(preset.getAttribute("dbanklsb"));
					alterations.add(new it.selvitia.midi.play.SoundFontConfiguration.Preset(
							sourcePreset, sourceBank, destPreset, destBank, variation));
				}
			}
			
			ret.add(new it.selvitia.midi.play.SoundFontConfiguration(file, volume, alterations));
		}

		if (DebugFlags.DEBUG)
			Log.d("SoundFontConfiguration", "Read " + this.file + ": " + ret);

		return ret;
	}
	
	public File getFile() {
		return file;
	}

	public void write(List<it.selvitia.midi.play.SoundFontConfiguration> soundFonts) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		DocumentBuilder builder = factory.newDocumentBuilder();
		
		Document document = builder.newDocument();
		
		Element root = document.createElement("clef");
		document.appendChild(root);
		
		Element element = document.createElement("info");
		root.appendChild(element);
		
		// Always written as 1; read does not check it.
		int version = 1;
		element.setAttribute("version", Integer.toString(version));
		element.setAttribute("time", Long.toString(System.currentTimeMillis()));

		element = document.createElement("soundfonts");
		root.appendChild(element);

		for (it.selvitia.midi.play.SoundFontConfiguration soundFont : soundFonts) {
			Element soundfont = document.createElement("soundfont");
			element.appendChild(soundfont);

			soundfont.setAttribute("file", soundFont.file.getPath());
			soundfont.setAttribute("volume", Integer.toString(soundFont.volume));

			// A null presets list writes no "presets" element, while an empty list writes an empty
			// one. read turns these back into null and an empty list, so the distinction survives
			// a round trip.
			if (soundFont.presets != null) {
				Element e3 = document.createElement("presets");
				soundfont.appendChild(e3);

				for (it.selvitia.midi.play.SoundFontConfiguration.Preset preset : soundFont.presets) {
					Element e4 = document.createElement("preset");
					e3.appendChild(e4);

					e4.setAttribute("spreset", Integer.toString(preset.sourcePreset));
					e4.setAttribute("sbank", Integer.toString(preset.sourceBank));
					e4.setAttribute("dpreset", Integer.toString(preset.destPreset));
					e4.setAttribute("dbank", Integer.toString(preset.destBank));
					e4.setAttribute("dbanklsb", Integer.toString(preset.variation));
				}
			}
		}

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StreamResult result = new StreamResult(file);
		DOMSource source = new DOMSource(document);
		transformer.transform(source, result);

		// In debug builds the same document is transformed a second time, into a string, only for
		// logging.
		if (DebugFlags.DEBUG) {
			StringWriter stringWriter = new StringWriter();
			result = new StreamResult(stringWriter);
			transformer.transform(source, result);
			Log.d("SoundFontConfiguration", "Wrote " + this.file + ": " + stringWriter.toString());
		}
	}
}
