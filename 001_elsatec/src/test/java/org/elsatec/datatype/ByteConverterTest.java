/*
 * Checks that ByteConverter reads 0xE4 as 228 rather than as a negative value, and prints bytes as
 * two-digit upper-case hex and as eight binary digits.
 */
package org.elsatec.datatype;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteConverterTest
{
	@Test
	public void negativeByteReadsAsUnsigned()
	{
		byte b = (byte) 0xE4;
		assertEquals(228, ByteConverter.toUnsignedByteValue(b));
		assertEquals("E4", ByteConverter.toHex(b));
		assertEquals("0A", ByteConverter.toHex(10));
		assertEquals("11100100", ByteConverter.toBinary(b));
	}
}
