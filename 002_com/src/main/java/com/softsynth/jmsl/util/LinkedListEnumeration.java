/*
 * Walks a LinkedList by index from 0 upward. The index starts at -1 and is advanced before each
 * read, so a 3-element list yields indices 0, 1 and 2 and then reports no more.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.LinkedList;

import java.util.Enumeration;

public class LinkedListEnumeration implements Enumeration
{
	LinkedList l;
	int currentIndex;
	
	public LinkedListEnumeration(LinkedList l)
	{
		this.l = l;
		currentIndex = -1;
	}
	
	public boolean hasMoreElements()
	{
		return (currentIndex < l.size()-1);
	}
	
	public Object nextElement()
	{
		currentIndex++;
		return l.elementAt(currentIndex);
	}
}
