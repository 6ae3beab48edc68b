/*
 * Pairs a bean class with a getter and setter Method so a property can be read as text and written
 * back from text through reflection. getProperty derives the property name from the getter, and
 * getCurrentValueAsString invokes the getter. setCurrentValueFromString picks a wrapper type by
 * comparing the setter's first parameter type against entries of the static typeNames table, then
 * invokes the setter. The same table supplies toString's label pieces and is filled once by the
 * static initializer.
 */
package com.softsynth.jmsl.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AccMutHolder
{

    Class beanType;
    Method getter;
    Method setter;

public AccMutHolder(Class beanType, Method getter, Method setter)
{
    this.beanType = beanType;
    this.getter = getter;
    this.setter = setter;
}

@Override
public String toString()
{
    StringBuilder text;
    // Label pieces come from typeNames, placed between the bean type, getter and setter.
    text = new StringBuilder(typeNames[3]);
    text.append(beanType);
    text.append(typeNames[5]);
    text.append(getter);
    text.append(typeNames[8]);
    text.append(setter);
    text.append("\n");
    return text.toString();
}

public String getProperty()
{
    String getterName = getter.getName();
    // Drops the first three characters of the getter name, so getTempo yields Tempo; a name
    // shorter than three characters throws StringIndexOutOfBoundsException.
    return getterName.substring(3);
}

public String getCurrentValueAsString(Object bean)
    throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    StringBuilder text;
    Object value = getter.invoke(bean);
    text = new StringBuilder();
    // StringBuilder.append turns a null getter result into the text null rather than throwing.
    text.append(value);
    return text.toString();
}

public void setCurrentValueFromString(Object bean, String text)
    throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    boolean flag = TimeSignature.b();
    Object args[] = new Object[1];
    // Only the first parameter is examined, so the setter must take at least one; the
    // Class.toString form of that type is what gets compared with the table.
    String parameterType = setter.getParameterTypes()[0].toString();
    convert:
    {
        // Number parsing throws NumberFormatException on bad text, while Boolean gives true only
        // for true in any letter case. A branch leaves the labeled block only when flag is false;
        // otherwise later checks still run and the plain-text assignment at the end is reached.
        if(parameterType.equals(typeNames[4]))
        {
            args[0] = new Integer(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[1]))
        {
            args[0] = new Double(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[9]))
        {
            args[0] = new Float(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[6]))
        {
            args[0] = new Long(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[0]))
        {
            args[0] = new Boolean(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[2]))
        {
            args[0] = new Byte(text);
            if(!flag)
                break convert;
        }
        if(parameterType.equals(typeNames[7]))
        {
            // Empty text gives the null character; otherwise only the first character is kept.
            if(text.length() > 0)
            {
                args[0] = new Character(text.charAt(0));
                if(!flag)
                    break convert;
            }
            args[0] = new Character('\0');
            if(!flag)
                break convert;
        }
        // Types matching no table entry receive the text unchanged.
        args[0] = text;
    }
    setter.invoke(bean, args);
}

private static final String typeNames[];

// Decodes the string table from two encoded sources of length-prefixed parts
static 
{
    String decoded[] = new String[10];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int partLength = 7;
    int position = -1;
    int key = 47;
    boolean secondSource = false;
    // Each pass decodes one part of partLength characters, and the character after that part gives
    // the next part's length.
    while (encoded.length() > 0)
    {
        position++;
        String part = encoded.substring(position, position + partLength);
        char chars[] = part.toCharArray();
        int index = 0;
        do
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 37;
                break;
            case 1:
                mask = 41;
                break;
            case 2:
                mask = 10;
                break;
            case 3:
                mask = 79;
                break;
            case 4:
                mask = 30;
                break;
            case 5:
                mask = 114;
                break;
            default:
                mask = 55;
                break;
            }
            // Each character is XORed with the source's key combined with a mask that cycles over
            // seven values by position within the part.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while(index < chars.length);
        decoded[count++] = new String(chars).intern();
        position += partLength;
        if(position < encodedLength)
        {
            partLength = encoded.charAt(position);
            continue;
        }
        // When the first source is used up, the loop restarts on the second with its own
        // first-part length and key; finishing the second stops decoding.
        if(secondSource)
            break;
        secondSource = true;
        encoded = "";
        encodedLength = "".length();
        partLength = 11;
        position = -1;
        key = 27;
    }
    typeNames = decoded;
}
}
