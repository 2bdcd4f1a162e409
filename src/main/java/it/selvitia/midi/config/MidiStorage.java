/*
 * Prepares the app's on-disk folders and loads its bundled data. initialize must run before the
 * other methods. It picks and empties the share and wav cache directories, then chooses the
 * presets and asset directories from the storage roots. It prunes and copies the listed asset
 * files, and reads the "DATA" asset through a cipher stream into a buffer that is held until
 * releaseData. The create and get methods then name files inside the chosen directories.
 */
package it.selvitia.midi.config;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.midi.android.R;

import app.DebugFlags;
import app.FileUtils;
import app.Stopwatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class MidiStorage {

	private static final String TAG = "MidiStorage";

	private Context context;

	private ByteBuffer appData;

	private File presetsDir;

	private File assetDir;

	private File wavDir;

	private File shareDir;

	MidiStorage(Context context) {
		this.context = context;
	}

	private String stripExtension(String filename) {
		int idx = filename.lastIndexOf(".");
		if (idx >= 0)
			return filename.substring(0, idx);
		else
			return filename;
	}

	/**
	 * Builds a folder, named by an app string resource, under the public Music directory. mkdirs
	 * also returns false when the folder already exists, so the debug log alone does not mean
	 * failure.
	 */
	private File getMusicDir() {
		File ret = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
				context.getString(R.string.app_music_dir));
		if (!ret.mkdirs() && DebugFlags.DEBUG)
			Log.e(TAG, "Directory not created");

		return ret;
	}

	/**
	 * A null or empty basename becomes "MidiClef". For "song.v2.mid" and "wav", the extension is
	 * stripped to "song.v2", dots become underscores, and the result is "song_v2-" plus a 14-digit
	 * yyyyMMddHHmmss stamp plus ".wav". Two calls in the same second give the same name.
	 */
	File createTimestampedFile(String basename, String extension) {

		if (basename == null || basename.length() == 0)
			basename = "MidiClef";

		basename = stripExtension(basename).replace('.', '_');

		return new File(getMusicDir(),
				basename +
						"-" +
						new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) +
						"." +
						extension);
	}

	// Asset files kept in the asset dir; any other file found there is deleted
	private static final List<String> assetNames = Arrays.asList(
			);

	void initialize() throws Exception {
		if (DebugFlags.DEBUG) {
			Log.d(TAG, "getFilesDir(): " + context.getFilesDir());
			Log.d(TAG, "getDatabasePath(): " + context.getDatabasePath("."));
			Log.d(TAG, "getExternalFilesDir(): " + context.getExternalFilesDir("."));
		}

		java.util.List<File> files = FileUtils.listStorageRoots(context);
		if (DebugFlags.DEBUG) {
			for (File candFile : files) {
				Log.d(TAG, "Possible files dir: " + candFile);
			}
		}

		// Both cache directories are emptied on every initialize, so share and wav files last only
		// until the next run of this setup.
		shareDir = FileUtils.getCacheDirectory(context, "share", FileUtils.StorageLocation.EXTERNAL);
		if (shareDir != null) {
			FileUtils.deleteFiles(shareDir.listFiles());
		}
		if (DebugFlags.DEBUG)
			Log.d(TAG, "Selected share dir: " + shareDir);

		wavDir = FileUtils.getCacheDirectory(context, "wav", FileUtils.StorageLocation.EXTERNAL);
		if (wavDir != null) {
			FileUtils.deleteFiles(wavDir.listFiles());
		}
		if (DebugFlags.DEBUG)
			Log.d(TAG, "Selected wav dir: " + wavDir);

		// The second storage root, when present, hosts presets. With a single root presetsDir
		// stays null, and getPresetFile then returns null.
		if (files.size() >= 2) {
			presetsDir = new File(files.get(1), "preset");
			if (!presetsDir.isDirectory() && !presetsDir.mkdirs())
				presetsDir = null;
		} else
			presetsDir = null;
		if (DebugFlags.DEBUG)
			Log.d(TAG, "Presets dir: " + presetsDir);

		// Requires at least one storage root. With exactly one, the asset dir goes under it,
		// otherwise under the second; an empty list makes files.get(1) throw.
		assetDir = new File(files.size() == 1 ? files.get(0) : files.get(1), "asset");
		if (DebugFlags.DEBUG)
			Log.d(TAG, "Asset dir: " + assetDir);

		if (!assetDir.isDirectory() && !assetDir.mkdirs()) {
			throw new IOException("Unable to create asset directory");
		}

		// Deletes any file in the asset dir whose name is not in assetNames, before the copy loop
		// runs.
		File[] cfd = assetDir.listFiles();
		if (cfd != null) {
			for (File file : cfd) {
				if (!assetNames.contains(file.getName())) {
					if (DebugFlags.DEBUG)
						Log.i(TAG, "Deleting asset file: " + file);
					file.delete();
				}
			}
		}

		try {
			for (String assetName : assetNames) {
				if (DebugFlags.DEBUG)
					Log.d(TAG, "Processing asset file: " + assetName);
				// Cipher.DECRYPT_MODE is nonzero, so the asset passes through the cipher on its
				// way to disk. copyAsset skips targets that already exist.
				boolean copied = copyAsset(Cipher.DECRYPT_MODE, assetName, new File(assetDir, assetName));
				if (DebugFlags.DEBUG)
					Log.d(TAG, copied ? "Asset file copied" : "Asset file already present");
			}
		} catch (Exception e) {
			if (DebugFlags.DEBUG)
				Log.e(TAG, "Got exception in asset file copy", e);
			throw e;
		}

		try {
			Stopwatch stopwatch = new Stopwatch(TAG, "Data load");
			stopwatch.start();
			byte[] data = readAsset(Cipher.DECRYPT_MODE, "DATA");
			// A direct buffer in little-endian order; put leaves its position at the end, because
			// the buffer is not flipped here.
			appData = ByteBuffer.allocateDirect(data.length);
			appData.order(ByteOrder.LITTLE_ENDIAN);
			appData.put(data);
			stopwatch.stop();
		} catch (Exception e) {
			if (DebugFlags.DEBUG)
				Log.e(TAG, "Got exception loading app data", e);
			throw e;
		}
	}

	/**
	 * After this call getData returns null, as it does before initialize.
	 */
	void releaseData() {
		appData = null;
	}

	/**
	 * Uses the same naming as createTimestampedFile, but inside the share cache dir; returns null
	 * when no share dir was found.
	 */
	File createShareFile(String basename, String extension) {
		if (basename == null || basename.length() == 0)
			basename = "MidiClef";
		if (shareDir == null)
			return null;

		basename = stripExtension(basename).replace('.', '_');

		return new File(shareDir,
				basename +
						"-" +
						new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) +
						"." +
						extension);
	}

	File getPresetFile(String name) {
		if (presetsDir == null)
			return null;
		else
			return new File(presetsDir, name);
	}

	ByteBuffer getData() {
		return appData;
	}

	/**
	 * Returns false without touching anything when the target exists. Otherwise it writes to a
	 * temp file in the target's own directory and renames that file into place, so the target name
	 * appears only after the copy has finished. Mode 0 copies the bytes unchanged; any other mode
	 * wraps the stream in an AES/CBC CipherInputStream with PKCS5 padding.
	 */
	private boolean copyAsset(int mode, String asset, File file) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		if (file.exists())
			return false;

		File tempFile = File.createTempFile("TEMPFILE", null, file.getParentFile());

		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = context.getAssets().open(asset);
			out = new FileOutputStream(tempFile);

			if (mode != 0) {
				IvParameterSpec paramSpec = new IvParameterSpec("PLACEHOLDER_KEY!".getBytes("UTF-8"));
				SecretKeySpec secretKey = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes("UTF-8"), "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(mode, secretKey, paramSpec);
				in = new CipherInputStream(in, cipher);
			}

			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		}

		if (!tempFile.renameTo(file))
			throw new IOException("Unable to rename " + tempFile + " to " + file);

		return true;
	}

	/**
	 * If wavDir is null, File.createTempFile falls back to the system temporary directory.
	 */
	File createRawAudioFile() throws IOException {
		return File.createTempFile("RAWAUDIO", ".wav", wavDir);
	}

	/**
	 * Reads the whole asset into memory, applying the same optional cipher as copyAsset, and
	 * closes both streams in finally even when reading fails.
	 */
	private byte[] readAsset(int mode, String assetName) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		byte[] data;

		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try {
			in = context.getAssets().open(assetName);
			bos = new ByteArrayOutputStream();
			if (mode != 0) {
				IvParameterSpec paramSpec = new IvParameterSpec("PLACEHOLDER_KEY!".getBytes("UTF-8"));
				SecretKeySpec secretKey = new SecretKeySpec("PLACEHOLDER_KEY!".getBytes("UTF-8"), "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(mode, secretKey, paramSpec);
				in = new CipherInputStream(in, cipher);
			}
			byte[] buffer = new byte[4096];
			for (int b; (b = in.read(buffer)) != -1;)
				bos.write(buffer, 0, b);
			data = bos.toByteArray();
		} finally {
			if (in != null)
				in.close();
			if (bos != null)
				bos.close();
		}

		return data;
	}
}
