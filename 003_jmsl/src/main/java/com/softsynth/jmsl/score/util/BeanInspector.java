/*
 * Collects the public get and set methods of a named class through reflection and keeps only the
 * pairs a text field can edit: a no-argument getter returning a primitive or String, matched by
 * property name to a one-argument setter of the same type. The calls must run in order:
 * setClassName loads the class, buildAccessorsAndMutators sorts its methods, and then pruneMethods
 * builds the AccMutHolder list that getAccMutHolders returns.
 */
package com.softsynth.jmsl.score.util;

import com.softsynth.jsyn.Synth;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**

Uses reflection to interrogate a Bean.  

Stores a set of methods by searching through methods defined on
the object.  Keeps only accessors that have a matching mutator
and whose type is a primitive, boolean or String.

*/

public class BeanInspector {
    String className;
    Class classToInspect;

    Vector accessors = new Vector();
    Vector mutators = new Vector();

    Vector accMutHolders = new Vector();

    public void setClassName (String s) throws ClassNotFoundException {
        className = s;
        // Throws ClassNotFoundException if the name cannot be loaded; the later calls rely on
        // classToInspect being set here.
        classToInspect = Class.forName(className);
    }

    // sort the public methods into accessors (get...) and mutators (set...)
    public void buildAccessorsAndMutators () {
        // Clearing first keeps a repeated call from adding each method twice.
        accessors.removeAllElements();
        mutators.removeAllElements();

        // getMethods returns public methods, inherited ones included, so Object's getClass lands
        // among the accessors and is dropped later because of its return type.
        Method [] methods = classToInspect.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];

            String methodName = m.getName();
            if (methodName.startsWith("get")) {
                accessors.addElement(m);
            }
            else if (methodName.startsWith("set")) {
                mutators.addElement(m);
            }
        }
    }

    boolean isPrimitive (Class o) {
        // A primitive Class prints as its bare keyword, while other classes print with a class
        // prefix, which is why String is matched by suffix.
        String classString = o.toString();
        if (
            classString.equals("double") ||
            classString.endsWith("java.lang.String") ||
            classString.equals("float") ||
            classString.equals("long") ||
            classString.equals("int") ||
            classString.equals("byte") ||
            classString.equals("boolean")
        ) return true;
        else return false;
    }                    

    boolean propertyMatches (Method a, Method m) {
        // Both names lose their three-letter prefix, so getMyInt and setMyInt compare MyInt with
        // MyInt; case matters.
        String accessorProperty = a.getName().substring(3);
        String mutatorProperty = m.getName().substring(3);

        return accessorProperty.equals(mutatorProperty);
    }

    boolean numParamsEquals (Method m, int n) {
        if (m.getParameterTypes().length != n) return false;
        return true;
    }

    boolean argTypeMatchesReturnType (Method a, Method m) {
        return m.getParameterTypes()[0].toString().equals(a.getReturnType().toString());        
    }

    public void pruneMethods () {
        // Rebuilt from scratch on each call, from whatever buildAccessorsAndMutators last
        // collected.
        accMutHolders.removeAllElements();

        for (Enumeration a = accessors.elements(); a.hasMoreElements(); ) {
            Method acc = (Method) a.nextElement();

            if (!isPrimitive(acc.getReturnType())) continue;
            if (!numParamsEquals(acc, 0)) continue;

            // search for a matching mutator
            boolean found = false;
            Method mut = null;
            // The first mutator that passes all three checks is taken; mut holds the last one
            // examined, so found, not mut, tells whether a match exists.
            for (Enumeration m = mutators.elements(); m.hasMoreElements(); ) {
                mut = (Method) m.nextElement();
                if (!propertyMatches(acc,mut)) continue;
                // the mutator must take exactly one argument
                if (!numParamsEquals(mut,1)) continue;
                // now look, does the return type of method matches type of mutator arg?
                if (!argTypeMatchesReturnType(acc, mut)) continue; 
                found = true;
                break;
            }

            // An accessor with no matching setter is skipped, so read-only properties get no
            // holder.
            if (!found) continue;

            // all of the checks passed, so this is a keeper
            // create an AccMutHolder and store it.
            accMutHolders.addElement(new AccMutHolder(classToInspect, acc, mut));
        }
    }

    public Vector getAccMutHolders () {
        return accMutHolders;
    }

    public void printAccessors () {
        System.out.println("Accessors:");
        for (Enumeration e = accessors.elements(); e.hasMoreElements(); ) {
            Method m = (Method) e.nextElement();
            System.out.println(String.valueOf(m));
        }
    }

    public void printMutators () {
        System.out.println("Mutators:");
        for (Enumeration e = mutators.elements(); e.hasMoreElements(); ) {
            Method m = (Method) e.nextElement();
            System.out.println(String.valueOf(m));
        }
    }

    /**
     * Starts the JSyn engine, prints the editable properties of the class named below, then stops
     * the engine and exits.
     */
    public static void main (String [] args) {
        try {
            Synth.startEngine(0);
            String className = "com.softsynth.jmsl.jsyn.circuits.BrassSynthNote";
            BeanInspector bi = new BeanInspector();
            bi.setClassName(className);

            bi.buildAccessorsAndMutators();
            System.out.println();
            bi.pruneMethods();

            for (Enumeration en = bi.getAccMutHolders().elements(); en.hasMoreElements(); ) {
                AccMutHolder m = (AccMutHolder) en.nextElement();
                System.out.println(String.valueOf(m));
            }
            
            Synth.stopEngine();
            System.exit(0);
        }
        catch (Exception e) {
            System.out.println("ERR: " + e);
        }
    }
}
