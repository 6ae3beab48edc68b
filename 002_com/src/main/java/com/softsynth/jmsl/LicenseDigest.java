/*
 * Accumulates bytes through update() into an MD5 digest, and getDigestString() renders the result
 * as lowercase hex, two digits per byte, high half first.
 */
package com.softsynth.jmsl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digest of licence data, as a hex string. */
class LicenseDigest
{
	private MessageDigest digest;

	LicenseDigest()
	{
		try
		{
			digest = MessageDigest.getInstance( "MD5" );
		}
		catch( NoSuchAlgorithmException e )
		{
			throw new RuntimeException( e );
		}
	}

	void update( byte[] data )
	{
		digest.update( data );
	}

	String getDigestString()
	{
		StringBuffer sb = new StringBuffer();
		// digest() finishes the hash and resets it, so a later call starts from empty input.
		byte[] bytes = digest.digest();
		for( int i=0; i<bytes.length; i++ )
		{
			sb.append( Character.forDigit( (bytes[i] >> 4) & 0xF, 16 ) );
			sb.append( Character.forDigit( bytes[i] & 0xF, 16 ) );
		}
		return sb.toString();
	}
}
