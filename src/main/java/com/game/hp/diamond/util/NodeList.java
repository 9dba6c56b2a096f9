/*
 * FIFO queue: append adds at tail and pop takes from head. In NodeListEntry the argument's static
 * type picks the field, setPrevious(LinkNode) writing previous and setPrevious(NodeListLink)
 * writing next.
 */
package com.game.hp.diamond.util;

public class NodeList extends LinkedNode
{
	public static interface NodeListLink extends LinkNode
	{
		public void setPrevious( NodeListLink previous );
	}
	
	public static abstract class NodeListEntry extends PooledLinkNode implements NodeListLink
	{
		private NodeListLink next;
		
		@Override
		public void reset()
		{
			super.reset();
			next = null;
		}
		
		@Override
		public void setPrevious( NodeListLink previous )
		{
			this.next = previous;
		}
		
		public NodeListLink nextLink()
		{
			return next;
		}
	}
	
	protected NodeListLink tail;
	
	@Override
	public void clear()
	{
		head = null;
		tail = null;
	}
	
	public void append( NodeListLink node )
	{
		NodeListLink oldTail = tail;
		
		// Clears previous, then sets next to the old tail, so next points to the node appended
		// earlier.
		node.setPrevious( (LinkNode)null );
		node.setPrevious( oldTail );
		tail = node;
		if ( oldTail == null )
		{
			head = node;
		}
		else
		{
			// The old tail's previous now leads to this node, the one appended after it.
			oldTail.setPrevious( (LinkNode)node );
		}
	}
	
	public NodeListLink pop()
	{
		NodeListLink node = (NodeListLink)head;
		if ( node != null )
		{
			// The node appended after the popped one becomes head, with its next cleared.
			head = node.getPrevious();
			if ( head != null )
				((NodeListLink)head).setPrevious( (NodeListLink)null );
			else
				tail = null;
		}
		
		return node;
	}
}
