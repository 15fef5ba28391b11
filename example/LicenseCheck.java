import com.velsaren.licensingapi.License;
import com.velsaren.licensingapi.LicenseException;

// Checks a license code for a product and prints the state of each option given.
// Usage: java -cp target/classes example/LicenseCheck.java PRODUCT CODE OPTION...
public class LicenseCheck {
	public static void main(String[] args) {
		// Both a product and a code argument are required; fewer arguments end in an
		// ArrayIndexOutOfBoundsException before anything prints.
		String product = args[0];
		String code = args[1];
		// This runs before newInstance, so its answer is printed even when the code is then
		// refused.
		System.out.println("validate: " + License.validate(code, product));
		try {
			License license = License.newInstance(product, code);
			System.out.println("customer ID: " + license.getCustomerID());
			for (int i = 2; i < args.length; i++) {
				// A non-numeric option throws NumberFormatException, which the catch below does
				// not handle.
				int option = Integer.parseInt(args[i]);
				System.out.println("option " + option + ": " + license.isLicensedOptionEnabled(option));
			}
		} catch (LicenseException e) {
			System.out.println(e.getErrorCode() + " " + e.getMessage());
			System.exit(1);
		}
	}
}
