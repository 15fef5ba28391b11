package com.velsaren.licensingapi;

import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Package-private, so these constants are visible only inside com.velsaren.licensingapi.
 */
interface LConst {
	// answered as the term date of an option the license does not hold
	Date DISABLED_DATE = new Date(0);

	/**
	 * Zero length, so one shared instance has no elements anyone could change.
	 */
	char[] EMPTY_BYTE_ARRAY = new char[0];

	// the license code format's XOR pad
	String ENCRYPT_STRING = "LicensingAPI";

	// operating systems, indexed by the code byte of option 15
	String[] OSStringCodeArray = { "Windows", "Linux", "Solaris", "AIX", "HP-UX", "Mac OS" };

	// the license's English code set to ANSI, each code mapping to itself
	char[] ttEnglish2ANSI = IntStream.range(0, 256).mapToObj(i -> String.valueOf((char) i))
			.collect(Collectors.joining()).toCharArray();
}
