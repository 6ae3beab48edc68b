package com.softsynth.jmsl;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** Enumerates the objects of a LinkedList from its first node. */
class ListEnumerator implements Enumeration
{
	private ListNode current;

	ListEnumerator( LinkedList list )
	{
		current = list.firstNode();
	}

	public boolean hasMoreElements()
	{
		return current != null;
	}

	public Object nextElement()
	{
		if( current == null ) throw new NoSuchElementException();
		Object obj = current.getObject();
		current = current.getNext();
		return obj;
	}
}
