/*
 * A singly linked list with head and tail pointers and a cached size. addElement appends in
 * constant time. insertElementAt, elementAt and removeElement walk the nodes from head through
 * getNext. size must always match the node count, because every index check compares against it.
 * Error texts come from a table decoded once by the static initializer.
 */
package com.softsynth.jmsl;

import com.softsynth.jmsl.util.LinkedListEnumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Simple Linked List.
 */
public class LinkedList {
  private ListNode head = null;
  private ListNode tail = null;
  private int size = 0;

  public LinkedList() {
  }

  /* insert an object before specified index */
  public void insertElementAt(Object obj, int index) {
    // An index equal to size is rejected, so this cannot append; use addElement for that.
    if (index >= size) {
      throw new RuntimeException(messages[0]);
    }
    if (head == null) {
      addElement(obj);
    } else {
      ListNode newNode = new ListNode(obj);
      ListNode current = null;
      // Stops on the node at index - 1, so the new node lands exactly at index. A negative index
      // skips the loop and inserts at the head, like index 0.
      for (int i = 0; i < index; i++) {
        if (i == 0)
          current = head;
        else
          current = current.getNext();
      }
      if (current == null) {
        // insert at start
        newNode.setNext(head);
        head = newNode;
      } else {
        // insert after current
        newNode.setNext(current.getNext());
        current.setNext(newNode);
      }
      if (tail == current)
        tail = newNode;
      size++;
    }
  }

  public void addElement(Object obj) {
    ListNode newNode = new ListNode(obj);
    // An empty list has tail == null; the first node then becomes both head and tail.
    if (tail == null) {
      tail = newNode;
      head = tail;
    } else {
      tail.setNext(newNode);
      tail = newNode;
    }
    size++;
  }

  public Enumeration elements() {
    return new LinkedListEnumeration(this);
  }

  public void removeElement(Object obj) {
    int index = 0;
    ListNode found = null;
    ListNode current = null;
    ListNode previous = null;
    // A linear search that stops at the first node whose object equals obj, so only that first
    // match is removed. previous trails one node behind it.
    for (index = 0; index < size; index++) {
      if (index == 0) {
        current = head;
      } else {
        previous = current;
        current = current.getNext();
      }
      if (current.getObject().equals(obj)) {
        found = current;
        break;
      }
    }
    if (found == null)
      return;
    // Now remove the node
    size--;
    // size is already decremented here, so 0 means the removed node was the only one.
    if (size == 0) {
      head = null;
      tail = null;
    } else if (found == head) {
      head = head.getNext();
    } else if (found == tail) {
      // The node before the tail becomes the new tail and its link is cut.
      previous.setNext(null);
      tail = previous;
    } else {
      // Unlinks a middle node by pointing its predecessor past it.
      previous.setNext(found.getNext());
    }
  }

  public Object firstElement() {
    if (head == null) {
      throw new NoSuchElementException(messages[5]);
    }
    return head.getObject();
  }

  /**
   * Gives subclasses and same-package code the head node to walk through getNext.
   */
  protected ListNode firstNode() {
    return head;
  }

  public Object elementAt(int index) {
    if (index >= size) {
      throw new RuntimeException(messages[4]);
    }
    ListNode current = head;
    // Walks index links from head. A negative index skips the loop and returns the head's object.
    for (int i = 0; i < index;) {
      current = current.getNext();
      i++;
    }
    if (current == null)
      throw new RuntimeException(messages[3] + index + messages[1]);
    // A stored null object is reported as an error instead of being returned.
    if (current.getObject() == null)
      throw new RuntimeException(messages[2] + index + messages[6]);
    return current.getObject();
  }

  public int size() {
    return size;
  }

  public static void main(String args[]) {
    LinkedList list = new LinkedList();
    list.addElement(new Integer(0));
    list.addElement(new Integer(1));
    // Inserts 2 after the first node, so the enumeration below prints 0, 2, 1, 3.
    list.insertElementAt(new Integer(2), 1);
    list.addElement(new Integer(3));
    Enumeration enumList = list.elements();
    while (enumList.hasMoreElements()) {
      Integer num = (Integer) enumList.nextElement();
      System.out.println("" + num.intValue());
    }
    System.exit(0);
  }

  private static final String[] messages;

  // Decode the message table from two encoded blocks: each character is XORed
  // with the block's seed and a repeating 7-entry key.
  static {
    // Sized for seven entries; the two blocks fill them in order, the second continuing after the
    // first.
    String[] decoded = new String[7];
    int count = 0;
    String[] blocks = { "", "" };
    char[] firstLengths = { '0', ')' };
    // Each block has its own seed, combined with the same seven-entry key cycle for every
    // character.
    int[] seeds = { 58, 97 };
    for (int block = 0; block < blocks.length; block++) {
      String data = blocks[block];
      int dataLength = data.length();
      char partLength = firstLengths[block];
      int seed = seeds[block];
      int pos = -1;
      while (dataLength > 0) {
        pos++;
        char[] chars = data.substring(pos, pos + partLength).toCharArray();
        int index = 0;
        do {
          int key;
          switch (index % 7) {
            case 0:
              key = 92;
              break;
            case 1:
              key = 12;
              break;
            case 2:
              key = 43;
              break;
            case 3:
              key = 41;
              break;
            case 4:
              key = 68;
              break;
            case 5:
              key = 24;
              break;
            default:
              key = 123;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seed ^ key));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += partLength;
        if (pos >= dataLength) {
          break;
        }
        // The character after a part gives the length of the next part in the same block.
        partLength = data.charAt(pos);
      }
    }
    messages = decoded;
  }
}
