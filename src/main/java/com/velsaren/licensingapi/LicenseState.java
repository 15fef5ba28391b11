/*
 * Four fixed, named license states; the private constructor makes these the only instances, so
 * callers compare with ==, as toBoolean does, counting ENABLED and DATE_ENABLED as usable and the
 * other two as not.
 */
package com.velsaren.licensingapi;

public final class LicenseState {
	private LicenseState(String stringValue) {
		m_Name = stringValue;
	}

	public String toString() {

		return (m_Name);
	}
	
	public boolean toBoolean()
	{
		if ((this == LS_ENABLED) || (this == LS_DATE_ENABLED))
			return true;
		else
			return false;
	}

	public static final LicenseState LS_DISABLED = new LicenseState("DISABLED");

	public static final LicenseState LS_ENABLED = new LicenseState("ENABLED");

	public static final LicenseState LS_DATE_ENABLED = new LicenseState("DATE_ENABLED");

	public static final LicenseState LS_DATE_EXPIRED = new LicenseState("DATE_EXPIRED");

	private final static int UPPERBOUND = 4;

	private String m_Name;

	private static LicenseState[] m_States = new LicenseState[UPPERBOUND];

}
