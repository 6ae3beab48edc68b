/*
 * Base class for transforms that change the properties of the selected notes: a subclass supplies
 * operate, and NotePropertiesTransformCommand calls it with the score and its selection buffer.
 * Each instance has a name that can be changed. The class also holds static flag accessors.
 */
package com.softsynth.jmsl.score;

/** Abstract class for user to implement a transformation on Note properties

@see NotePropertiesTransformCommand
*/
public abstract class NotePropertiesTransform
{

	/**
	 * The static block runs before any instance is built, so each new transform starts with the
	 * decoded default name until setName is called.
	 */
	String name = defaultName;
	private static String defaultName;

    public String getName() { return name; };
    public void setName(String name) { this.name = name; };
    /**
     * The undo command restores the selected notes by copying saved properties back onto them, so
     * changes should be made to those notes rather than by replacing them.
     */
    public abstract void operate(Score s, SelectionBuffer selectedNotes);
    public static final String copyright;
	public static int counter = 0;

	/* Switches of the editor's loops; each holds its normal value unless set. */
	private static int flowFlag = 0;

	public static int getFlowFlag() { return flowFlag; }
	public static void setFlowFlag(int f) { flowFlag = f; }
	/**
	 * These return fixed values and do not read flowFlag.
	 */
	public static int getFlowMode() { return 1; }
	public static int getFlowCheck() { return 0; }
	public static int modeFlag() { return 1; }
	public static int stateFlag() { return 0; }
	public static int getMode() { return 1; }
	public static int getDirectionMode() { return 0; }

	static
	{
		// XOR-decode the stored strings
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 85; break;
				case 1: key = 8; break;
				case 2: key = 82; break;
				case 3: key = 56; break;
				default: key = 8; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		defaultName = new String(chars).intern();

		char[] copyrightChars = "".toCharArray();
		for (int i = 0; i < copyrightChars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 85; break;
				case 1: key = 8; break;
				case 2: key = 82; break;
				case 3: key = 56; break;
				default: key = 8; break;
			}
			copyrightChars[i] = (char) (copyrightChars[i] ^ key);
		}
		copyright = new String(copyrightChars).intern();
	}
}
