package com.softsynth.jmsl.max;

import com.lorvolix.portview.WindowCloser;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.EditListener;
import com.softsynth.jmsl.Editable;
import com.softsynth.jmsl.InstrumentAdapter;
import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.score.XMLString;
import com.softsynth.jmsl.util.HandleSpecialXMLTag;
import com.softsynth.jmsl.view.DimensionNameSpaceEditorDialog;

import java.awt.Frame;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * To link between JMSL and MAX.  This is the instrument that needs to be plugged in to JMSL
 * to generate output that can be sent to JMSLInstrumentToMax.
 */
public class MaxInstrument extends InstrumentAdapter implements Editable, HandleSpecialXMLTag {
	public static final int MAX_INS_OFF = 0, MAX_INS_ON = 1, MAX_INS_UPDATE = 2, MAX_INS_PLAY = 3;
	static JMSLInstrumentToMax jmslInstrumentToMax;
	static int instanceCount4 = 0;
	private int insIndex = instanceCount4++;

	public MaxInstrument() {
		setDimensionNameSpace(new MaxDimensionNameSpace());
	}
	/**
	 * sends all of data to JMSLInstrumentToMax via sendToMax
	 */
	@Override
	public Object on(double clock, double trigDur, double[] data) {
		if ( data.length > 4 ) {
			data[4] = MAX_INS_ON;
			if ( getTableCache() == null )
			{
				System.err.println(messages2[9] + data.length);
			}
		} else {
			System.err.println(messages2[9] + data.length);
		}
		dispatch(clock, trigDur, data);
		return data;
	}
	/**
	 * sends all of data to JMSLInstrumentToMax via sendToMax
	 */
	@Override
	public Object off(double clock, double trigDur, double[] data) {
		if ( data.length > 4 ) {
			data[4] = MAX_INS_OFF;
			if ( getTableCache() == null )
			{
				System.err.println(messages2[24] + data.length);
			}
		} else {
			System.err.println(messages2[24] + data.length);
		}
		dispatch(clock, trigDur, data);
		return data;
	}
	/**
	 * sends all of data to JMSLInstrumentToMax via sendToMax
	 */
	@Override
	public double play(double clock, double trigDur, double[] data) {
		if ( data.length > 4 ) {
			data[4] = MAX_INS_PLAY;
			if ( getTableCache() == null )
			{
				System.err.println(messages2[2] + data.length);
			}
		} else {
			System.err.println(messages2[2] + data.length);
		}
		return dispatch(clock, trigDur, data);
	}
	/**
	 * sends all of data to JMSLInstrumentToMax via sendToMax
	 */
	@Override
	public double update(double clock, double trigDur, double[] data) {
		if ( data.length > 4 ) {
			data[4] = MAX_INS_UPDATE;
			if ( getTableCache() == null )
			{
				System.err.println(messages2[16] + data.length);
			}
		} else {
			System.err.println(messages2[16] + data.length);
		}
		return dispatch(clock, trigDur, data);
	}
	/**
	 *  Sends the data to jmslInstrumentToMax if it was set, otherwise prints a warning and the contents
	 *  of the double array. Returns the time at which the event ends.
	 */
	private double dispatch( double clock, double trigDur, double[] data ) {
		if ( jmslInstrumentToMax != null ) {
			jmslInstrumentToMax.sendToMax(clock, trigDur, data, insIndex);
			if ( getTableCache() == null )
			{
				System.err.println(messages2[10]);
				JMSL.printDoubleArray(data);
			}
		} else {
			System.err.println(messages2[10]);
			JMSL.printDoubleArray(data);
		}
		return clock + data[0] * trigDur;
	}
	/**
	 * sets the instance count back to 0
	 */
	public static void resetInstrumentIndex() {
		instanceCount4 = 0;
	}
	/**
	 * returns the instrument index
	 */
	public int getInsIndex() {
		return insIndex;
	}
	/**
	 * sets the instrument index passed in to instrument index
	 */
	public void setInsIndex(int insIndex) {
		this.insIndex = insIndex;
	}
	/**
	 * This method will create a dialog box that is called upon when editing a score
	 */
	@Override
	public void edit(Frame f) {
		DimensionNameSpaceEditorDialog dialog = new DimensionNameSpaceEditorDialog(f, getDimensionNameSpace());
		dialog.setVisible(true);
		if( dialog.isOk() ) {
			DimensionNameSpace dns = dialog.getDimensionNameSpace();
			System.out.println(messages2[25]);
			for( int i=0; i<dns.dimension(); i++ ) {
				String name = dns.getDimensionName(i);
				double defaultz = dns.getDefault(i);
				double max = dns.getHighLimit(i);
				double min = dns.getLowLimit(i);

				System.out.println( i + messages2[12] + name + messages2[1] + defaultz + messages2[20] + min + messages2[5] +max);
			}
			setDimensionNameSpace(dialog.getDimensionNameSpace());
		} else {
			System.out.println(messages2[15]);
		}
	}
	/**
	 *    Edit listeners support not needed
	 */
	@Override
	public void addEditListener(EditListener ll) {}
	@Override
	public void removeEditListener(EditListener ll) {}
	@Override
	public void setEditEnabled(boolean b) {}
	@Override
	public boolean getEditEnabled() {
		return true;
	}
	/**
	 * This method will add a special tag for MaxInstrument, returns true if the tag was handled
	 */
	@Override
	public boolean handleSpecialTag(String name, Hashtable tab) {
		if (name.equals(messages2[8])) {
			int index = -1;
			double defaultr=0,hi=0,lo=0;
			String nameStr = messages2[3];
			Enumeration e = tab.keys();
			while ( e.hasMoreElements() ) {
				String ln = (String) e.nextElement();
				String val = (String) tab.get(ln);
				if ( ln.equalsIgnoreCase(messages2[18]) ) defaultr = XMLString.stod(val);
				if ( ln.equalsIgnoreCase(messages2[17]) ) hi = XMLString.stod(val);
				if ( ln.equalsIgnoreCase(messages2[23]) ) lo = XMLString.stod(val);
				if ( ln.equalsIgnoreCase(messages2[4]) ) index = XMLString.stoi(val);
				if ( ln.equalsIgnoreCase(messages2[21]) ) nameStr = val;
			}

			getDimensionNameSpace().setDimensionName(index,nameStr);
			getDimensionNameSpace().setDefault(index,defaultr);
			getDimensionNameSpace().setLimits(index,lo,hi);
			return true;
		} else {
			return false;
		}
	};

	@Override
	public void writeSpecialXMLTags(PrintWriter out) throws IOException {
		for( int i=4; i<getDimensionNameSpace().dimension(); i++ ) {
			String name = getDimensionNameSpace().getDimensionName(i);
			double defaultz = getDimensionNameSpace().getDefault(i);
			double max = getDimensionNameSpace().getHighLimit(i);
			double min = getDimensionNameSpace().getLowLimit(i);

			StringBuffer sb = new StringBuffer();
			sb.append(    messages2[11] +  i +     messages2[22]);
			sb.append(    messages2[14]  +  defaultz + messages2[13]);
			sb.append(    messages2[7]   +  min + messages2[13]);
			sb.append(    messages2[0]   +  max + messages2[13]);
			sb.append(    messages2[6]  +  name +messages2[13]);
			sb.append(    messages2[19]);
			out.println(sb.toString());
		}
		return;
	}

	public void beginElement(String name, Hashtable tab, boolean close) {}
	@Override
	public Object getOutput() {
	    return null;
	}
	@Override
	public Object getOutput( int n ) {
	    return null;
	}
	@Override
	public int getNumOutputs() {
	    return 0;
	}
	public static void main( String[] arg ) {
		MaxInstrument af = new MaxInstrument();
		Frame frame = new Frame();
		frame.setSize(320, 200);
		frame.setVisible(true);
		frame.addWindowListener(new WindowCloser());
    		af.edit(frame);
	}
	/**
	 * set the jmslInstrumentToMax.
	 */
	public static void setJmslInstrumentToMax(JMSLInstrumentToMax jmslInstrumentToMax) {
		MaxInstrument.jmslInstrumentToMax = jmslInstrumentToMax;
	}
	static private int[] tableCache;
 	public static void setTableCache(int[] tableCache) {
 		MaxInstrument.tableCache = tableCache;
 	}
 	public static int[] getTableCache() {
 		return tableCache;
 	}
	static private final String[] messages2;

	static {
		String[] decoded = new String[26];
		int count = 0;
		setTableCache(new int[2]);
		count = decodeStrings("", 45, 11, decoded, count);
		decodeStrings("", 122, 42, decoded, count);
		messages2 = decoded;
		instanceCount4 = 0;
	}

	/**
	 * Decodes the length-prefixed segments of an encoded block into target, starting at count.
	 * Returns the next free position in target.
	 */
	private static int decodeStrings(String block, int key, int firstLength, String[] target, int count) {
		int[] mask = {18, 25, 27, 92, 35, 87, 110};
		int length = block.length();
		int segmentLength = firstLength;
		int pos = 0;
		while (true) {
			if (length == 0) return count;
			char[] chars = block.substring(pos, pos + segmentLength).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (key ^ mask[n % 7]));
				n++;
			} while (n < chars.length);
			target[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos >= length) {
				return count;
			}
			segmentLength = block.charAt(pos);
			pos++;
		}
	}
}
