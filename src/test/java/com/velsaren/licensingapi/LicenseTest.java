/*
 * Exercises License through its two public entry points, newInstance and validate, and checks how
 * each LicenseState converts to a boolean.
 */
package com.velsaren.licensingapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseTest {

	// empty, too short to hold a version, versions other than 1, and a
	// version 1 code whose data ends on an odd byte boundary
	private static final String[] REFUSED_CODES = { "", "0", "ZZ", "02", "0100000000" };

	@Test
	public void demoLicenseHasEveryOptionDisabled() throws LicenseException {
		// Both spellings are tried, so a demo code in either case must still build a license.
		for (String code : new String[] { "DEMO", "demo" }) {
			License license = License.newInstance("Product", code);
			for (int option = 0; option < 80; option++)
				assertSame(LicenseState.LS_DISABLED, license.isLicensedOptionEnabled(option));
		}
	}

	@Test
	public void refusedCodesThrowNotValid() {
		for (String code : REFUSED_CODES) {
			try {
				License.newInstance("Product", code);
				fail("accepted " + code);
			} catch (LicenseException e) {
				// assertSame requires the one shared NOT_VALID instance to be thrown every time,
				// not a fresh exception.
				assertSame(LicenseException.NOT_VALID, e);
				assertEquals("LC001", e.getErrorCode());
			}
		}
	}

	@Test
	public void validateRefusesMissingDemoAndRefusedCodes() {
		// The demo code builds a license yet validate still answers false, just as it does for a
		// null code.
		assertFalse(License.validate(null, "Product"));
		assertFalse(License.validate("DEMO", "Product"));
		for (String code : REFUSED_CODES)
			assertFalse(code, License.validate(code, "Product"));
	}

	@Test
	public void onlyEnabledStatesAreTrue() {
		assertTrue(LicenseState.LS_ENABLED.toBoolean());
		// The date-bound states split by outcome: enabled within its date counts as true, expired
		// as false.
		assertTrue(LicenseState.LS_DATE_ENABLED.toBoolean());
		assertFalse(LicenseState.LS_DISABLED.toBoolean());
		assertFalse(LicenseState.LS_DATE_EXPIRED.toBoolean());
	}
}
