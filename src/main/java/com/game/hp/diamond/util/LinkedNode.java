/*
 * Base for chains of LinkNode: the container keeps only head, and each PooledLinkNode stores a
 * previous link that reset clears when a libGDX Pool reclaims the node.
 */
package com.game.hp.diamond.util;

import com.badlogic.gdx.utils.Pool;

public class LinkedNode
{
	public static interface LinkNode
	{
		public void setPrevious( LinkNode previous );
		
		public LinkNode getPrevious();
	}
	
	public static abstract class PooledLinkNode implements Pool.Poolable, LinkNode
	{
		private LinkNode previous;
		
		@Override
		public void reset()
		{
			previous = null;
		}
		
		@Override
		public void setPrevious( LinkNode previous )
		{
			this.previous = previous;
		}
		
		@Override
		public LinkNode getPrevious()
		{
			return previous;
		}
	}
	
	protected LinkNode head;
	
	/**
	 * Drops the reference to head without touching any node links.
	 */
	public void clear()
	{
		head = null;
	}
	
	public LinkNode getHead()
	{
		return head;
	}
}
