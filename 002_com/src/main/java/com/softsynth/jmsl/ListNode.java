/*
 * Holds one element and a link to the following node; next stays null at the tail.
 */
package com.softsynth.jmsl;

/** Node of com.softsynth.jmsl.LinkedList. */
class ListNode
{
	private Object object;
	private ListNode next;

	ListNode( Object object )
	{
		this.object = object;
	}

	Object getObject() { return object; }
	ListNode getNext() { return next; }
	void setNext( ListNode next ) { this.next = next; }
}
