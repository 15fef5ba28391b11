/*
 * Decodes a hex license string into product fields and a table of licensed options, then answers
 * queries from them. parseLicenseCode must run first: it checks the version byte, drops characters
 * 2 to 7, converts the rest from hex, XORs every byte after the first with ENCRYPT_STRING, reads
 * header ids and a data length, and walks code/size/type groups from offset 8 into m_OptionGroup.
 * The getters and isLicensedOptionEnabled only read that table and the fields parsing filled.
 */
package com.velsaren.licensingapi;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

class LicenseImpl implements LConst {
	static LicenseImpl newInstance() {
		return new LicenseImpl();
	}

	Option getOption(int aOptionID) {
		return (Option) m_OptionGroup.get(new Integer(aOptionID));
	}
	
	void addOption(int aOptionID)
	{
		Option newFeature = new Option(aOptionID, 6, null);
		m_OptionGroup.put(new Integer(aOptionID), newFeature);
	}

	boolean parseLicenseCode(String pcPassword) {
		char[] pcPartString = new char[2];
		try {
			pcPartString[0] = pcPassword.charAt(0);
			pcPartString[1] = pcPassword.charAt(1);
		} catch (Exception aException) {
			return false;
		}
		char[] ucBinaryPW = ConvertHexToBinary(pcPartString); // just the
																// version

		// Validate the version
		ucPWVersion = ExtractVersion(ucBinaryPW);
		// ExtractVersion keeps the low six bits, so first bytes 0x01, 0x41, 0x81 and 0xC1 all
		// pass.
		if (ucPWVersion != 1) {
			// we can only handle version 1
			return false;
		}

		// extract the PID string
		String PIDString = null;
		PIDString = pcPassword.substring(2, 8);

		// lop off the PID field - we are done with it!
		StringBuffer sb = new StringBuffer(pcPassword);
		// With characters 2 to 7 removed, the hex converted below is the version byte followed
		// directly by the data, so helper offsets count from that version byte.
		sb.delete(2, 8);
		pcPassword = sb.toString();
		// on to the data. Convert it to bin
		char[] bPassword = ConvertHexToBinary(sb.toString().toCharArray());

		// Make sure that the checksum byte is on an even byte boundary
		if (!IsValidCheckSum(bPassword))
			return false;

		// here it goes! Decrypt the entire block except for the first byte
		ucBinaryPW = DecryptDataOnly(bPassword);

		// We called this function to summon up these vars
		uiLocationID = ExtractLocationID(ucBinaryPW);
		ulCompanyID = ExtractClientID(ucBinaryPW);

		int group_offset = FirstGroupOffset();
		// Bytes 6 and 7, high byte first, give the offset where group parsing stops: 0x00 0x20
		// gives 32, so groups are read from offset 8 up to 31.
		int string_len = ExtractStringLength(ucBinaryPW);

		Option last_feature = null;
		while (group_offset < string_len) {
			Object value = null;

			int option_code = ucBinaryPW[group_offset + 0];
			int option_size = ucBinaryPW[group_offset + 1];
			// The size is also the step to the next group, so a size of 0 or 1 would stall the
			// loop or overlap the code and size bytes.
			if (option_size < 2)
				return false;

			int type;
			if (option_size == 2)
				type = 6;
			else
				type = ucBinaryPW[group_offset + 2];

			// sub type
			if (type == 2) {
				char[] date = new char[2];
				date[0] = ucBinaryPW[group_offset + 3];
				date[1] = ucBinaryPW[group_offset + 3 + 1];

				Date pDate = ExtractDate(date, 2, 0);
				if (pDate == null)
					return false;

				value = pDate;
				// Option 11's date also sets ulDate and the trial flag, judged once against the
				// clock at parse time.
				if (option_code == 11) {
					ulDate = pDate;
					Within_Trial_Period = ulDate.after(new Date());
				}
			} else {
				// Payload length is the group size minus the code, size and type bytes: size 5
				// gives two bytes at offsets +3 and +4.
				int length = ucBinaryPW[group_offset + 1] - 3;

				if (length > 0) {
					char[] cValue = new char[length];
					System.arraycopy(ucBinaryPW, group_offset + 3, cValue, 0, length);
					String pValue = new String(cValue);

					if (type == 4) {
						pValue = ConvertToNativeCodeSet(cValue);
						if (option_code == 10)
							m_ProdName = pValue;
						else if (option_code == 14)
							m_ProdVersion = pValue;
						else if (option_code == 17)
							m_ProdState = pValue;
						value = pValue;
					} else if (type == 5
							&& option_code == 15) {
						pValue = OSStringCodeArray[(int) cValue[0]];
						m_OperatingSystem = pValue;
						value = pValue;
					}
					else
						value = cValue;
				}
			}

			// a limit entry applies to the feature read just before it
			if (option_code == 74) {
				// A code 74 group is not stored; its value, read as a decimal integer, becomes the
				// limit of the option parsed just before it, and is dropped if it comes first.
				if (last_feature != null) {
					last_feature.setLimit(new Integer(value.toString()));
				}
			} else {
				last_feature = new Option(option_code, type, value);
				m_OptionGroup.put(new Integer(option_code), last_feature);
			}

			// next group
			group_offset += option_size;
		}

		return true;
	}

	boolean isProductMatched(String aProductName) {
		return m_ProdName.equals(aProductName);
	}

	LicenseState isLicensedOptionEnabled(int aOptionID) {
		Option option = getOption(aOptionID);
		if (option == null)
			return LicenseState.LS_DISABLED;

		// Only type 1 options depend on the trial flag; any other type in the table is enabled
		// outright.
		if (option.getType() != 1)
			return LicenseState.LS_ENABLED;

		if (isWithinTrialPeriod())
			return LicenseState.LS_DATE_ENABLED;
		else
			return LicenseState.LS_DATE_EXPIRED;
	}

	Date getTermDate(int aOptionID) {
		Option option = getOption(aOptionID);
		if (option == null)
			return DISABLED_DATE;

		// Other types get the current time at the call; type 1 gets the option 11 date, or null if
		// none was parsed.
		if (option.getType() != 1)
			return new Date();

		return (ulDate);
	}

	String getCustomerID() throws LicenseException {
		return Integer.toString(uiLocationID);
	}

	String getOperatingSystem() {
		return m_OperatingSystem;
	}

	Object getFeatureValue(int aOptionID) {
		Option option = getOption(aOptionID);
		if (option != null && option.getValue() != null)
			return option.getValue();
		return null;
	}

	Integer getLimit(int aOptionID) {
		Option option = getOption(aOptionID);
		if (option != null && option.getLimit() != null)
			return option.getLimit();
		return null;
	}

	/**
	 * Byte 0 shifted left by two and masked to 0xff00 keeps only its top two bits, as bits 8 and
	 * 9: bytes 0xC5 and 0x12 give 0x312, i.e. 786.
	 */
	private int ExtractLocationID(char[] pucBinaryPW) {
		int uiLocationID;

		uiLocationID = pucBinaryPW[0];
		uiLocationID <<= 2;
		uiLocationID &= 0xff00;
		uiLocationID |= pucBinaryPW[1];

		return uiLocationID;
	}

	/**
	 * Bytes 2 to 5 form a little-endian value: 0x01, 0x02, 0x03, 0x04 give 0x04030201; arrays
	 * shorter than six give 0.
	 */
	private long ExtractClientID(char[] pucBinaryPW) {
		int iLen = pucBinaryPW.length;
		if (iLen < 6) {
			return 0;

		}
		long ulClientID;
		ulClientID = pucBinaryPW[5];
		ulClientID <<= 8;
		ulClientID |= pucBinaryPW[4];
		ulClientID <<= 8;
		ulClientID |= pucBinaryPW[3];
		ulClientID <<= 8;
		ulClientID |= pucBinaryPW[2];

		return ulClientID;
	}

	/**
	 * Each pair of hex digits becomes one char from 0 to 255, so "3fA0" yields {0x3F, 0xA0}, half
	 * the input length.
	 */
	private char[] ConvertHexToBinary(char[] pszPassword) {
		int len = pszPassword.length;
		char[] out = new char[len >> 1];

		// iterate every 2 characters, convert to hex
		for (int i = 0, j = 0; j < len; i++) {
			int f = Character.digit(pszPassword[j], 16) << 4;
			j++;
			f = f | Character.digit(pszPassword[j], 16);
			j++;
			out[i] = (char) (f & 0xFF);
		}

		return out;

	}

	private static char[] DecryptDataOnly(char[] ucBinaryPW) {
		int iIndex;
		int iLen;
		int iEncryptLen;
		String aszTemp;
		int iBinaryIndex;

		if (null == ucBinaryPW || ucBinaryPW.length == 0)
			return EMPTY_BYTE_ARRAY;

		// Index 0 is skipped so the version byte stays readable; the key repeats over the rest, so
		// with a 4-char key byte 5 uses key char 0. The array is changed in place.
		iBinaryIndex = 1;

		// decrypt the rest of the data
		iLen = ucBinaryPW.length;
		aszTemp = new String(ENCRYPT_STRING);
		iEncryptLen = aszTemp.length();
		do {
			// xor the encrypt string with the data
			for (iIndex = 0; (iIndex < iEncryptLen) && (iBinaryIndex < iLen); iIndex++, iBinaryIndex++)
				ucBinaryPW[iBinaryIndex] ^= aszTemp.charAt(iIndex);
		} while (iBinaryIndex < iLen);

		return ucBinaryPW;
	}

	private boolean IsValidCheckSum(char[] ucBinaryPW) {
		return (ucBinaryPW.length & 0x01) != 0;
	}

	private int FirstGroupOffset() {
		return 8;
	}

	private int ExtractVersion(char[] ucBinaryPW) {
		return ucBinaryPW[0] & 0x3F;
	}

	private Date ExtractDate(char[] date, int iLen, int iOffset) {
		int uiTemp = 0;
		int iDay = 0;
		int iMonth = 0;
		int iYear = 0;

		if (iLen < iOffset + 1) {
			return null;
		}

		uiTemp = date[iOffset + 1];
		uiTemp <<= 8;
		uiTemp |= date[iOffset];

		// Day sits in bits 11-15, month in 7-10, years since 1993 in 0-6: bytes 0x85 0x0A give
		// 0x0A85, day 1, month 5, year 1998.
		iDay = uiTemp & 0xF800;
		iMonth = uiTemp & 0x780;
		iYear = uiTemp & 0x7F;
		iDay >>= 11;
		iMonth >>= 7;
		iYear += 1993;

		if (iDay > 31) {
			return null;
		}
		if (iMonth > 12) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, iDay);
		calendar.set(Calendar.MONTH, iMonth - 1);
		calendar.set(Calendar.YEAR, iYear);
		Date d = calendar.getTime();

		return d;
	}

	private int ExtractStringLength(char[] ucBinaryPW) {
		int len = 0;

		len |= ucBinaryPW[6];
		len <<= 8;
		len |= ucBinaryPW[7];

		return len;
	}

	private String ConvertToNativeCodeSet(char[] pString) {
		StringBuffer sb = new StringBuffer(pString.length);

		for (int i = 0; i < pString.length; i++)
			sb.append(ttEnglish2ANSI[pString[i]]);
		return sb.toString();
	}

	protected boolean isWithinTrialPeriod() {
		return Within_Trial_Period;
	}

	/**
	 * One parsed group; its value is a Date for type 2, a String for type 4 or code 15 with type
	 * 5, null when the payload is empty, else a char array.
	 */
	protected class Option {
		public Option(int optionCode, int type, Object value) {
			m_OptionCode = optionCode;
			m_Type = type;
			m_Value = value;
		}

		public int getOptionCode() {
			return m_OptionCode;
		}

		public int getType() {
			return m_Type;
		}

		public Object getValue() {
			return m_Value;
		}

		private void setLimit(Integer value) {
			m_Limit = value;
		}

		public Integer getLimit() {
			return m_Limit;
		}

		private int m_OptionCode;
		private int m_Type;
		private Object m_Value;
		private Integer m_Limit;
	}

	int uiLocationID = 0;
	long ulCompanyID = 0;
	boolean Within_Trial_Period = false;
	Date ulDate = null;
	String m_ProdName = "";
	String m_ProdVersion = "";
	String m_ProdState = "";
	String m_OperatingSystem = "";
	Integer m_Limit = null;

	private int ucPWVersion;

	private Hashtable m_OptionGroup = new Hashtable();
}
