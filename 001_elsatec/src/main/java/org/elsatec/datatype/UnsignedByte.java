package org.elsatec.datatype;

/**
 * Java does not support unsigned bytes, but this class helps work with
 * them and processing them.
 * 
 */
public class UnsignedByte 
{
	int mybyte;
	
	@Override
	public String toString()
	{
		// The cast keeps only the low 8 bits, so 300 prints "2C".
		return  ByteConverter.toHex((byte)mybyte);
	}
}
