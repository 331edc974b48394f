/*
 * Tests Common's serialization helpers under Robolectric. A list of strings passed through
 * serializeObject and then deserializeObject comes back equal, and an object that is not
 * Serializable serializes to null.
 */
package com.galvedex.apps.sevenminfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Test
	public void serializableObjectRoundTrips() {
		ArrayList<String> list = new ArrayList<>(Arrays.asList("12 x 30", "Plank"));
		assertEquals(list, Common.deserializeObject(Common.serializeObject(list)));
	}

	@Test
	public void objectThatIsNotSerializableGivesNull() {
		assertNull(Common.serializeObject(new Object()));
	}
}
