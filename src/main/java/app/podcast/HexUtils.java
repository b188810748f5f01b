/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte; for
 * example the bytes 0x1F and -1 become "1FFF", and a null array becomes an empty string.
 */
package app.podcast;

public class HexUtils
{
	private final static String hex = "0123456789ABCDEF";
	public static String toHex(byte [] input)
	{
		if (input == null) return "";
		StringBuffer output = new StringBuffer(input.length * 2);
		for (int i = 0; i < input.length; i++)
		{
			// Masking after the shift drops sign-extension bits, so byte -1 (0xFF) yields high
			// digit F instead of an index error.
			output.append(hex.charAt((input[i] >> 4) & 0x0F));
			output.append(hex.charAt(input[i] & 0x0F));
		}
		return output.toString();
	}
	public static byte [] fromHex(String input)
	{
		// An odd-length string loses its last character, null throws, and any non-hex pair throws
		// NumberFormatException; "FF" gives 255, which byteValue turns into -1.
		byte [] output = new byte[input.length() / 2];
		for (int i = 0; i < output.length; i++)
		{
			String c = input.substring(i * 2, i * 2 + 2);
			output[i] = Integer.valueOf(c, 16).byteValue();
		}
		return output;
	}
	// Returns the given bytes unchanged
	public static byte [] identity(byte [] input)
	{
		return input;
	}
}
