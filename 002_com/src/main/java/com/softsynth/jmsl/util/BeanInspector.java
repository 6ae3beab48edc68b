package com.softsynth.jmsl.util;

import com.softsynth.jmsl.jsyn.circuits.BrassSynthNote;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

public class BeanInspector {
  String className;

  Class beanClass;

  Vector accessors = new Vector();

  Vector mutators = new Vector();

  Vector accMutHolders = new Vector();

  public void setClassName(String s) throws ClassNotFoundException {
    className = s;
    beanClass = JMSLClassLoader.load(className);
  }

  public void buildAccessorsAndMutators() {
    final boolean m_ = TimeSignature.isInitialized();
    Method method;
    accessors.removeAllElements();
    mutators.removeAllElements();
    Method[] methods = beanClass.getMethods();
    String name;

    // while the flag is set, the first method is taken without a bounds check
    boolean tsCheck = m_;
    for (int i = 0; tsCheck || i < methods.length; i++) {
      tsCheck = false;
      method = methods[i];
      name = method.getName();
      if (name.startsWith(labels[9])) {
        accessors.addElement(method);
        if (!m_) {
          continue;
        }
      }
      if (name.startsWith(labels[11])) {
        mutators.addElement(method);
      }
    }
  }

  boolean isExcludedType(Class returnType) {
    String stringReturned = returnType.toString();
    boolean namedThing =
        stringReturned.equals(labels[5])
            || stringReturned.endsWith(labels[3])
            || stringReturned.equals(labels[0])
            || stringReturned.equals(labels[8])
            || stringReturned.equals(labels[2])
            || stringReturned.equals(labels[6])
            || stringReturned.equals(labels[10])
            || stringReturned.equals(labels[1]);
    return (namedThing);
  }

  // compares the method names without their three-letter prefix
  boolean namesMatch(Method accessor, Method mutator) {
    return accessor.getName().substring(3).equals(
        mutator.getName().substring(3));
  }

  boolean hasParamCount(Method method, int numParams) {
    Class args[] = method.getParameterTypes();
    if (args.length == numParams) {
      return true;
    } else {
      return false;
    }
  }

  boolean paramTypeMatchesReturn(Method accessor, Method mutator) {
    Class paramType = mutator.getParameterTypes()[0];
    return paramType.toString().equals(accessor.getReturnType().toString());
  }

  public void pruneMethods() {
    accMutHolders.removeAllElements();
    Method accessor;
    Method mutator;
    final boolean m_ = TimeSignature.isInitialized();
    // while the flag is set, the first element is taken without asking the enumeration
    boolean tsCheck = m_;
    for (Enumeration eAccessors = accessors.elements(); tsCheck
        || eAccessors.hasMoreElements();) {
      tsCheck = false;
      accessor = (Method) eAccessors.nextElement();
      if (isExcludedType(accessor.getReturnType()) && hasParamCount(accessor, 0)) {
        boolean firstMutator = m_;
        for (Enumeration eMutators = mutators.elements(); firstMutator
            || eMutators.hasMoreElements();) {
          firstMutator = false;
          mutator = (Method) eMutators.nextElement();
          boolean checkAll =
              namesMatch(accessor, mutator)
                  && hasParamCount(mutator, 1)
                  && paramTypeMatchesReturn(accessor, mutator);
          // ok, we have a match
          if (checkAll) {
            AccMutHolder pair =
                new AccMutHolder(beanClass, accessor, mutator);
            accMutHolders.addElement(pair);
            if (m_) {
              continue;
            }
            break;
          }
        }
      }

    }
  }

  public Vector getAccMutHolders() {
    return accMutHolders;
  }

  public void printAccessors() {
    final boolean m_ = TimeSignature.isInitialized();
    System.out.println(labels[4]);
    boolean tsCheck = m_;
    for (Enumeration acc = accessors.elements(); tsCheck
        || acc.hasMoreElements();) {
      tsCheck = false;
      Method method = (Method) acc.nextElement();
      System.out.println(method);
    }
  }

  public void printMutators() {
    final boolean m_ = TimeSignature.isInitialized();
    System.out.println(labels[7]);
    boolean tsCheck = m_;
    for (Enumeration acc = mutators.elements(); tsCheck
        || acc.hasMoreElements();) {
      tsCheck = false;
      Method method = (Method) acc.nextElement();
      System.out.println(method);
    }
  }

  public static void main(String[] args) {
    final boolean m_ = TimeSignature.isInitialized();
    try {
      String className = BrassSynthNote.class.getName();
      BeanInspector ocw = new BeanInspector();
      ocw.setClassName(className);
      ocw.buildAccessorsAndMutators();
      System.out.println();
      ocw.pruneMethods();
      boolean tsCheck = m_;
      for (Enumeration e = ocw.getAccMutHolders().elements(); tsCheck
          || e.hasMoreElements();) {
        tsCheck = false;
        AccMutHolder pair = (AccMutHolder) e.nextElement();
        System.out.println(pair);
      }
      System.exit(0);
    } catch (Exception e) {
      System.out.println(labels[12] + e);
    }
  }

  private static final String[] labels;

  static {
    String[] unpacked = new String[13];
    int count = unpack(unpacked, 0, "", '\u0005', 44);
    unpack(unpacked, count, "", '\u0003', 12);
    labels = unpacked;
  }

  // Splits a packed table of length-prefixed entries and decodes each entry
  private static int unpack(String[] out, int count, String packed,
      int firstLength, int xor) {
    int length = packed.length();
    int entryLength = firstLength;
    int pos = -1;
    if (length == 0) return count;
    while (true) {
      pos++;
      out[count++] = decode(packed.substring(pos, pos + entryLength), xor);
      pos += entryLength;
      if (pos >= length) {
        return count;
      }
      entryLength = packed.charAt(pos);
    }
  }

  private static String decode(String entry, int xor) {
    char[] chars = entry.toCharArray();
    int i = 0;
    do {
      int key;
      switch (i % 7) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 66;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 81;
          break;
        case 4:
          key = 103;
          break;
        case 5:
          key = 49;
          break;
        default:
          key = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ (xor ^ key));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

}
