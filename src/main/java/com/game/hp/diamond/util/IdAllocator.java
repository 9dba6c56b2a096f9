package com.game.hp.diamond.util;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

/**
 * Returns unique integer IDs across the session.
 * Holds the set of occupied or reserved IDs.
 */
public class IdAllocator
{
	/**
	 * Starts at a random point, and nextId++ wraps on overflow.
	 */
	private int nextId = MathUtils.random.nextInt();
	private final IntArray ids;
	
	public IdAllocator()
	{
		this( 8 );
	}
	
	public IdAllocator( int initialCapacity )
	{
		// Unordered array, so removal can change element order.
		ids = new IntArray( false, initialCapacity );
	}
	
	public void clear()
	{
		ids.clear();
	}
	
	public boolean remove( int id )
	{
		return ids.removeValue( id );
	}
	
	public boolean hasIds()
	{
		return ids.size > 0;
	}
	
	public boolean canAdd( int id )
	{
		// 0 is always rejected, so allocate never returns it.
		return id != 0 && !ids.contains( id );
	}
	
	/**
	 * This is a guaranteed way to create a new ID.
	 * A new ID is unique across the session.
	 * 
	 * @return A new ID. The ID can be released with {@link #remove(int)}
	 */
	public int allocate()
	{
		int id;
		do
		{
			id = nextId++;
		}
		while ( !add( id ) );
		
		return id;
	}
	
	/**
	 * Reserve the ID which is already given. Does nothing if the ID is already allocated.
	 * A reserved ID should be released with {@link #remove(int)}.
	 * 
	 * @param id the ID to reserve
	 * @return true if the ID was reserved.
	 */
	public boolean add( int id )
	{
		boolean added;
		if ( canAdd( id ) )
		{
			ids.add( id );
			added = true;
		}
		else
		{
			added = false;
		}
		return added;
	}
}
