/*
 * Converts any object to and from a byte array using standard Java serialization, so values can be
 * stored or passed as raw bytes. Both methods catch I/O and class-lookup failures, log them and
 * return null instead of throwing, so callers must check the result for null.
 */
package com.galvedex.apps.sevenminfw;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Common {
	public static byte[] serializeObject(Object o) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			// Closing flushes the object stream's buffered data into bos, so the bytes must be
			// read only after this call.
			out.close();

			// Get the bytes of the serialized object
			bytes = bos.toByteArray();

		} catch (final IOException ioe) {
			Log.e("serializeObject", "error", ioe);
		}
		return bytes;
	}

	// ---------------- conversion byte[] to Objet
	public static Object deserializeObject(byte[] b) {
		Object object = null;
		try {
			final ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(b));
			object = in.readObject();
			in.close();
		} catch (final ClassNotFoundException cnfe) {
			Log.e("deserializeObject", "class not found error", cnfe);

		} catch (final IOException ioe) {
			Log.e("deserializeObject", "io error", ioe);

		}
		return object;
	}
}
