/*
 * Pairs a no-argument getter with a one-argument setter of the same class so that a property can
 * be read as text and written back from text through reflection. BeanInspector creates these
 * pairs, and EditPanel uses them to fill its text field and to apply what the user typed.
 */
package com.softsynth.jmsl.score.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**                
Holds an accessor and a mutator Method for a class.
Can be used to set/get properties of that class
via the Method objects.

*/
                                                                                                                            
public class AccMutHolder {
    Class myClass;
    Method accessor;
    Method mutator;
    
    public AccMutHolder (Class myClass, Method accessor, Method mutator) {
        this.myClass = myClass;
        this.accessor = accessor;
        this.mutator = mutator;
    }

    public String toString () {
        return new String("CLASS: " + myClass + "\n\tACCESSOR: " + accessor + "\n\tMUTATOR: " + mutator + "\n");
    }

    /**
     * Drops the three-letter get prefix, so getMyInt yields MyInt, which EditPanel shows as the
     * row label.
     */
    public String getProperty () {
        return accessor.getName().substring(3);
    }

    public String getCurrentValueAsString (Object o) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // The accessor takes no arguments, so a null argument array is passed; a primitive result
        // comes back boxed, and String.valueOf turns it into text.
        Object result = accessor.invoke(o, (Object [])null);
        return String.valueOf(result);
    }
    
    public void setCurrentValueFromString (Object o, String value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        // determine the correct arguments 
        Object [] args = new Object [1];
        // Primitive parameter types print as their bare keyword, such as int, and the branches
        // below compare against that keyword.
        String classString = mutator.getParameterTypes()[0].toString();

        // convert the string according to the mutator's parameter type

        if (classString.equals("int")) {
            // Parsing throws NumberFormatException on text such as 3.5 for an int property; it is
            // not caught here and reaches the caller.
            args[0] = new Integer(value);
        }
        else if (classString.equals("double")) {
            args[0] = new Double(value);
        }
        else if (classString.equals("float")) {
            args[0] = new Float(value);
        }
        else if (classString.equals("long")) {
            args[0] = new Long(value);
        }
        else if (classString.equals("boolean")) {
            // Any text other than true, ignoring case, gives false rather than an error.
            args[0] = new Boolean(value);
        }
        else if (classString.equals("byte")) {
            args[0] = new Byte(value);
        }
        else {
            // otherwise pass the String itself
            args[0] = value;
        }
        
        mutator.invoke(o, args);
    }
}
