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
    StringBuilder stringbuilder;
    String as[] = typeNames;
    stringbuilder = new StringBuilder(as[3]);
    stringbuilder.append(beanType);
    stringbuilder.append(as[5]);
    stringbuilder.append(getter);
    stringbuilder.append(as[8]);
    stringbuilder.append(setter);
    stringbuilder.append("\n");
    return stringbuilder.toString();
}

public String getProperty()
{
    String s = getter.getName();
    return s.substring(3);
}

public String getCurrentValueAsString(Object obj)
    throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    StringBuilder stringbuilder;
    Object obj1 = getter.invoke(obj);
    stringbuilder = new StringBuilder();
    stringbuilder.append(obj1);
    return stringbuilder.toString();
}

public void setCurrentValueFromString(Object obj, String s)
    throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
{
    boolean flag = TimeSignature.b();
    Object aobj[] = new Object[1];
    String s1 = setter.getParameterTypes()[0].toString();
    convert:
    {
        if(s1.equals(typeNames[4]))
        {
            aobj[0] = new Integer(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[1]))
        {
            aobj[0] = new Double(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[9]))
        {
            aobj[0] = new Float(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[6]))
        {
            aobj[0] = new Long(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[0]))
        {
            aobj[0] = new Boolean(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[2]))
        {
            aobj[0] = new Byte(s);
            if(!flag)
                break convert;
        }
        if(s1.equals(typeNames[7]))
        {
            if(s.length() > 0)
            {
                aobj[0] = new Character(s.charAt(0));
                if(!flag)
                    break convert;
            }
            aobj[0] = new Character('\0');
            if(!flag)
                break convert;
        }
        aobj[0] = s;
    }
    setter.invoke(obj, aobj);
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
