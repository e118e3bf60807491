/*
 * Pins NetDataTypeTransform's text conversions: bytes to lowercase hex and back from either case,
 * URL-style UTF-8 encoding with + for a space, and decoding UTF-8 bytes.
 */
package com.callator.sup.common.utl.net;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NetDataTypeTransformTest {

	@Test
	public void hexIsLowercaseAndRoundTrips() {
		// Includes 0x00 and bytes above 0x7f, so a missing leading zero or sign extension would
		// show in the hex string.
		byte[] bytes = {(byte) 0xff, (byte) 0xee, 0x11, 0x00, 0x00, 0x11, (byte) 0xef, 0x7e};
		assertEquals("ffee11000011ef7e", NetDataTypeTransform.BytesToIntString(bytes));
		assertArrayEquals(bytes, NetDataTypeTransform.intStringToByte("ffee11000011ef7e"));
		assertArrayEquals(bytes, NetDataTypeTransform.intStringToByte("FFEE11000011EF7E"));
		assertEquals("", NetDataTypeTransform.BytesToIntString(new byte[0]));
	}

	@Test
	public void textTransforms() {
		assertEquals("%E7%A9%BA%E8%B0%83+A%26B", NetDataTypeTransform.String2Utf8("空调 A&B"));
		assertEquals("空调", NetDataTypeTransform.ByteArraytoString("空调".getBytes(java.nio.charset.Charset.forName("UTF-8"))));
	}
}
