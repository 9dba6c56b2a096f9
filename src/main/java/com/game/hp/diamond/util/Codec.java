package com.game.hp.diamond.util;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Text forms of the save file's bytes: hex for the key and the cipher text, UTF-8 for the plain
 * text.
 */
public class Codec
{
	public static byte[] decode( String hex )
	{
		return HexFormat.of().parseHex( hex );
	}
	
	public static String encode( byte[] bytes )
	{
		return HexFormat.of().formatHex( bytes );
	}
	
	public static String asString( byte[] bytes )
	{
		return new String( bytes, StandardCharsets.UTF_8 );
	}
	
	public static byte[] asBytes( String text )
	{
		return text.getBytes( StandardCharsets.UTF_8 );
	}
}
