/*
 * Array helpers: swap exchanges two entries and shuffle does an in-place Fisher-Yates shuffle.
 */
package com.game.hp.diamond.util;

import java.util.Random;

public class ArrayUtils
{
	public static void swap( int[] arr, int e1, int e2 )
	{
		int v = arr[e1];
		arr[e1] = arr[e2];
		arr[e2] = v;
	}
	
	public static void shuffle( int[] items, Random rng )
	{
		int i = items.length;
		while ( i > 1 )
		{
			// Index i-1 swaps with a random index in 0..i-1, itself included.
			swap( items, i - 1, rng.nextInt( i ) );
			--i;
		}
	}
}
