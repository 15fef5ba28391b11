package com.velsaren.licensingapi;

import java.util.Date;
import java.util.Hashtable;

/**
 * Wraps a LicenseImpl. The code "DEMO", in any letter case, skips parsing and reports every
 * feature as disabled.
 */
public class License {

	public static final String DEFAULT_LICENSE_STRING = "DEMO";

	/**
	 * This method creates a License object.
	 * 
	 * @param aProductName
	 *            the product name the license must match
	 * @param aLicenseCode
	 *            the license code
	 * @return the new License
	 * @throws LicenseException
	 *             if the license code is not valid for the product
	 */
	public static License newInstance(String aProductName, String aLicenseCode)
			throws LicenseException {
		return new License(aProductName, aLicenseCode);
	}

	/**
	 * This checks if the license code allows the product to support a certain
	 * optional feature. For the DEMO license all the features are disabled.
	 * 
	 * @param aOptionID
	 *            the ID that specifies the feature
	 * @return the license state of the feature.
	 */
	public LicenseState isLicensedOptionEnabled(int aOptionID) {
		// For DEMO version, disable all the features.
		if (m_IsDemo)
			return LicenseState.LS_DISABLED;

		return m_LicenseImpl.isLicensedOptionEnabled(aOptionID);
	}

	public License(String aProductName, String aLicenseCode)
			throws LicenseException {
		m_productName = aProductName;
		m_LicenseCode = aLicenseCode;

		m_LicenseImpl = LicenseImpl.newInstance();
		// The impl is created before the demo check, so a demo License still holds one and the
		// getters below return its empty defaults instead of throwing. A null code throws
		// NullPointerException here.
		if (m_LicenseCode.equalsIgnoreCase(DEFAULT_LICENSE_STRING)) {
			m_IsDemo = true;
			return;
		}

		// Parsing must come first: the product name to match is only filled in while parsing.
		boolean userLicenseOK = m_LicenseImpl.parseLicenseCode(m_LicenseCode)
				&& m_LicenseImpl.isProductMatched(aProductName);
		if (!userLicenseOK) {
			m_LicenseImpl = null;
			throw LicenseException.NOT_VALID;
		}
	}

	/**
	 * True only for a non-empty code that parses and names productName. Unlike the constructor,
	 * only upper-case "DEMO" is refused here; other cases go on to parsing.
	 */
	public static boolean validate(String newLicense, String productName) {
		if ((newLicense == null) || (newLicense.length() == 0))
			return false;

		if (newLicense.equals(DEFAULT_LICENSE_STRING))
			return false;

		LicenseImpl newLicenseImpl = LicenseImpl.newInstance();
		if (!newLicenseImpl.parseLicenseCode(newLicense))
			return false;

		if (!newLicenseImpl.isProductMatched(productName))
			return false;

		if (newLicenseImpl.m_ProdState == null)
			return false;
		return true;
	}

	/**
	 * This method gets the customer ID.
	 * 
	 * @return the customer ID.
	 * @throws LicenseException
	 */
	public String getCustomerID() throws LicenseException {
		// This check does not reject demo licenses, since they keep their impl.
		if (m_LicenseImpl == null)
			throw LicenseException.NOT_VALID;
		return m_LicenseImpl.getCustomerID();
	}

	/**
	 * This method gets the operation system based on the license code.
	 * 
	 * @return the operation system
	 * @throws LicenseException
	 */
	public String getOperatingSystem() throws LicenseException {
		if (m_LicenseImpl == null)
			throw LicenseException.NOT_VALID;
		return m_LicenseImpl.getOperatingSystem();
	}

	/**
	 * This method gets the term date for a feature option.
	 * 
	 * @param featureCode
	 *            the feature option code.
	 * @return the term date of the feature.
	 * @throws LicenseException
	 */
	public Date getTermDate(int featureCode) throws LicenseException {
		if (m_LicenseImpl == null)
			throw LicenseException.NOT_VALID;
		return m_LicenseImpl.getTermDate(featureCode);
	}

	/**
	 * This method gets the feature value for a feature option.
	 * 
	 * @param featureCode
	 *            the feature option code.
	 * @return the feature value if the feature is enabled, otherwise return
	 *         null.
	 * @throws LicenseException
	 */
	public Object getFeatureValue(int featureCode) throws LicenseException {
		if (m_LicenseImpl == null)
			throw LicenseException.NOT_VALID;
		return m_LicenseImpl.getFeatureValue(featureCode);
	}

	/**
	 * This method gets the limit associated with a feature option.
	 * 
	 * @param featureCode
	 *            the feature option code.
	 * @return the limit if the feature has a limit number, null otherwise.
	 * 
	 * @throws LicenseException
	 */
	public Integer getLimit(int featureCode) throws LicenseException {
		if (m_LicenseImpl == null)
			throw LicenseException.NOT_VALID;
		return m_LicenseImpl.getLimit(featureCode);
	}

	private boolean EnableLicensedOption(int aOptionID) {
		if (m_LicenseImpl == null)
			return false;

		m_LicenseImpl.addOption(aOptionID);
		return true;
	}

	private String m_productName = "";

	private String m_LicenseCode = "";

	private boolean m_IsDemo = false;

	private Hashtable m_GroupOptionList = new Hashtable();

	private LicenseImpl m_LicenseImpl = null;

}
