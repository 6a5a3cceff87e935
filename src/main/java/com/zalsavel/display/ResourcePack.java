/*
 * Reads a packed asset opened through SpriteSet.openAsset into a name-to-bytes table at
 * construction, then serves entries as raw bytes or as decoded images. A read error is printed and
 * keeps the entries read before it, and both streams are closed in finally.
 */
package com.zalsavel.display;

import com.zalsavel.sprite.SpriteSet;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourcePack
{
	private Hashtable entries;

	public ResourcePack(String resName)
	{
		this.entries = new Hashtable();
		DataInputStream input = null;
		InputStream srcStream = null;
		try
		{
			int count;
			srcStream = SpriteSet.openAsset(resName);
				input = new DataInputStream(srcStream);
				// entry count, then for each entry: name, byte length, bytes
				count = input.readInt();
				int i;
				for (i = 0; i < count; ++i){
					// Names use DataInput's length-prefixed modified UTF-8.
					String key = input.readUTF();
					int size = input.readInt();
					byte[] data = new byte[size];
					input.readFully(data, 0, size);
					this.entries.put(key, data);
				}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (srcStream != null)
			{
				try
				{
					srcStream.close();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the stored array itself, so a caller's changes show up in later lookups; unknown
	 * keys give null.
	 */
	public final byte[] getData(String key)
	{
		if (this.entries.containsKey(key))
		{
			return (byte[]) this.entries.get(key);
		}
		return null;
	}

	/**
	 * Decodes the bytes again on every call, making a new Image each time; unknown keys give null.
	 */
	public final Image getImage(String key)
	{
		Image img = null;
		if (this.entries.containsKey(key))
		{
			byte[] data = (byte[]) this.entries.get(key);
			img = Image.createImage(data, data.length);
		}
		return img;
	}
}
