/*
 * Builds binary test inputs in memory and installs them as the app's assets. data and gzip turn a
 * caller's Writer output, or raw bytes, into byte arrays. assets packs name/bytes pairs into a
 * temporary zip laid out like an APK, points a new AssetManager at it through the static
 * Host.files, and launches Host. Host's getAssets returns that shared AssetManager, so assets must
 * run before any code reads assets through the bridge.
 */
package com.zalsavel;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.midlet.ActivityMIDletBridge;

import org.robolectric.Robolectric;

/**
 * Game files built inside tests: big-endian data, gzip, and the app assets SpriteSet.openAsset reads.
 */
public final class TestFiles {

	public interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	/** The activity as ActivityMIDletBridge.instance, its assets the files given to assets(). */
	public static class Host extends ActivityMIDletBridge {
		static AssetManager files;

		@Override
		public AssetManager getAssets() {
			return files;
		}
	}

	public static byte[] data(Writer w) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		w.write(out);
		// Closing flushes the DataOutputStream, so every written byte reaches the array before it
		// is copied.
		out.close();
		return bytes.toByteArray();
	}

	public static byte[] gzip(byte[] b) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(bytes);
		out.write(b);
		// close writes the gzip trailer; reading the array before it would give a truncated
		// stream.
		out.close();
		return bytes.toByteArray();
	}

	/** Pairs of asset name and bytes. */
	public static void assets(Object... files) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		// Arguments alternate name and byte[]; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name, and a value that is not a byte[] throws ClassCastException.
		for (int i = 0; i < files.length; i += 2) {
			// The assets/ prefix is where AssetManager looks for asset files inside an APK.
			zip.putNextEntry(new ZipEntry("assets/" + files[i]));
			zip.write((byte[]) files[i + 1]);
		}
		zip.close();
		// Each call replaces the previous AssetManager instead of adding to it, so only the files
		// from the latest call are visible.
		Host.files = new AssetManager();
		Host.files.addAssetPath(apk.getPath());
		Robolectric.buildActivity(Host.class).setup();
	}
}
