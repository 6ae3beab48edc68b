/*
 * Builds one editor row that pairs a label with a text field for a single property of a target
 * object, reading and writing that property as a string through an AccMutHolder. The constructor
 * keeps the property's starting string in initialValue, and rollback later writes it back into
 * both the field and the target. Pressing enter in the field calls actionPerformed, which calls
 * setValue to push the field text into the target. When rebuildOnChange is set, setValue then
 * casts the target to AttributeBuildable and rebuilds it.
 */
package com.softsynth.jmsl.util;

import com.softsynth.jmsl.score.util.AttributeBuildable;

import com.lorvolix.portview.PVLabel;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.view.Alert;
import com.softsynth.jmsl.view.PVLabelAdapter;
import com.softsynth.jmsl.view.PVPanelAdapter;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

/** One row/property in a BeanEditor. 
@see BeanEditor
**/
class BeanPropertyRow extends PVPanelAdapter implements ActionListener
{
	PVTextField textField;
	AccMutHolder accessor;
	Object target;
	String initialValue;
	/**
	 * When true, each successful set asks the target to rebuild itself, so the target must then
	 * implement AttributeBuildable or the cast in setValue throws ClassCastException.
	 */
	boolean rebuildOnChange;

	/** Construct a GUI for a given field. */
	public BeanPropertyRow( AccMutHolder accessor, Object target, boolean rebuildOnChange ) throws IllegalAccessException,InvocationTargetException
	{
		this.target = target;
		this.accessor = accessor;
		this.rebuildOnChange = rebuildOnChange;
		// One row with two cells: the label goes in the first cell and the text field in the
		// second, because they are added in that order below.
		setLayout(new GridLayout(1,2));
		
		PVLabel lab = new PVLabelAdapter( accessor.getProperty() );
		lab.setFont(BeanEditor.font);
		add(lab.getComponent());
		
		// Kept so that rollback can restore the value the row showed when it was built; later
		// edits never change it.
		initialValue = accessor.getCurrentValueAsString( target );
		textField = JMSL.getViewFactory().createTextField( initialValue );
		add(textField.getComponent());
		textField.setFont( BeanEditor.font );
		// The row listens to its own field so that the enter key reaches actionPerformed.
		textField.addActionListener( this );
	}

	/** Set value of property from the text in the text field.
	*/
	public void setValue() throws Exception
	{
		try
		{
			// Only the two reflection exceptions are caught and printed; any other exception, such
			// as the ClassCastException from the cast below, reaches the caller.
			accessor.setCurrentValueFromString( target, textField.getText() );
			
			if (rebuildOnChange)
			{
				((AttributeBuildable) target).buildFromAttributes();
			}
		} catch (IllegalAccessException e)
		{
			System.out.println(messages[0] + e );
		} catch (InvocationTargetException e)
		{
			System.out.println(messages[2] + e );
		}
	}

	/** Set value of property to value of string. 
	*/
	public void setValue( String value ) throws Exception
	{
		// The field is updated first because setValue reads its text back, so the shown text and
		// the written value always match.
		textField.setText( value );
		setValue();
	}

	/**
	 * return the value to what it was when constructed.
	 */
	public void rollback()
	{
		try
		{
			textField.setText( initialValue );
			// Unlike setValue, rollback never triggers a rebuild, even when rebuildOnChange is
			// set.
			accessor.setCurrentValueFromString( target, initialValue);
		} catch (java.lang.IllegalAccessException e)
		{
			System.err.println(messages[4] + e );
		} catch (java.lang.reflect.InvocationTargetException e)
		{
			System.err.println(messages[3] + e );
		}
	}

	/**
	 @return name of property.
	*/
	public String getProperty()
	{
		return accessor.getProperty();
	}
	
	/** Used to trap enter key in text field. 
	*/
	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			setValue();
		} catch (Exception ex )
		{
			// Exceptions that escape setValue are shown to the user in an alert instead of passing
			// to the event thread.
			new Alert().alert( messages[1], ex.toString() );
		}
	}

	/**
	 * Indexed at fixed positions by the catch blocks above, and filled once by the static
	 * initializer.
	 */
	private static final String[]	messages;

	// Decodes the message table from its packed form.
	static
	{
		// Text is cut from the packed string in runs, with each run's length read from the
		// character that follows the previous run. Each character is XORed with the seed combined
		// with a mask picked by index modulo 7. When the first packed string is used up, the loop
		// switches once to a second one with its own starting length and seed.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 18;
		int position = -1;
		int seed = 94;
		boolean secondPart = false;
		while (packed.length() > 0)
		{
			position++;
			char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 117;
						break;
					case 1:
						mask = 124;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 67;
						break;
					case 4:
						mask = 117;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 111;
						break;
				}
				// With seed 94, the character at index 8 (8 % 7 = 1, mask 124) is XORed with 94 ^
				// 124 = 34.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String( chars ).intern();
			position += chunkLength;
			if (position < packedLength)
			{
				// The character at position holds the next run length, and the position++ at the
				// loop top then steps past it before the next substring is taken.
				chunkLength = packed.charAt( position );
			}
			else if (!secondPart)
			{
				secondPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 16;
				position = -1;
				seed = 21;
			}
			else
			{
				break;
			}
		}
		messages = decoded;
	}

}
