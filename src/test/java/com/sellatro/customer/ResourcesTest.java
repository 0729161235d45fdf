/*
 * Checks that every field of the committed R class resolves, among the packed resources, to the
 * same number the field holds.
 */
package com.sellatro.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** The code uses the numbers of the committed R.java: every packed resource must carry the same one. */
	@Test
	public void packedResourcesKeepTheirRJavaNumbers() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int packed = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getIdentifier returns 0 when no resource with that type and name is packed, and
				// such fields are skipped.
				int found = res.getIdentifier(field.getName(), type.getSimpleName(), "com.sellatro.customer");
				if (found != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), found);
					packed++;
				}
			}
		}
		// The floor of 400 keeps the test from passing when almost nothing is packed.
		assertTrue("only " + packed + " resources packed", packed > 400);
	}
}
