package com.softsynth.jmsl.score;

import com.softsynth.jmsl.JMSL;
import com.softsynth.jmsl.util.JMSLClassLoader;

/**
 * Factory than instanciates ScoreCanvas based on version of JVM.
 */

public class ScoreCanvasFactory {

	private boolean isVersionAtLeast( String fullVersionIdString, double requiredVersion ) {
		int j;

		String versionId = fullVersionIdString;
		boolean b;
		j = versionId.indexOf( "" );

		if ( j != -1 ) {
			String[] tokenizedVersionString = versionId.split( messages[3] );
			versionId = tokenizedVersionString[0] + "" + tokenizedVersionString[1];
		}

		double version = Double.parseDouble( versionId );
		if ( version>=requiredVersion ) b = true; else b = false;

			return b;

	}

	private ScoreCanvas createPropertyCanvas( int w, int h ) {

		String className, versionString;
		ScoreCanvas scoreCanvas = null;
		boolean b;

		versionString = System.getProperty( messages[2] );
		if ( JMSL.verbosity == 2 ) System.out.println( messages[1] + versionString );

		b = isVersionAtLeast( versionString, 1.2d );
		if ( b ) {
			if ( JMSL.verbosity == 2 ) System.out.println( messages[0] );

			className = PrintableScoreCanvasAWT.class.getName();
		} else {
			if ( JMSL.verbosity == 2 ) System.out.println( messages[4] );
			className = ScoreCanvasAWT.class.getName();
		}

		try {
			Class cls = JMSLClassLoader.load( className );
			scoreCanvas = (ScoreCanvas) cls.newInstance();
			scoreCanvas.build( w, h );
		} catch ( InstantiationException e ) {
			e.printStackTrace();
		} catch ( IllegalAccessException e ) {
			e.printStackTrace();
		} catch ( ClassNotFoundException e ) {
			e.printStackTrace();
		}
		return ( scoreCanvas );
	}


	private ScoreCanvas createSwingCanvas( int w, int h ) {
		return ( new ScoreCanvasSwing( w, h ) );
	}

	public ScoreCanvas createScoreCanvas( int w, int h ) {
		if ( JMSL.getViewFactory().getFactoryType() == 1 ) return ( createSwingCanvas( w, h ) ); else return ( createPropertyCanvas( w, h ) );
	}
	private final static String[] messages;
	
	// Decodes the packed message strings, which are stored in two parts.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = 'U';
		int offset = -1;
		int key = 95;
		boolean secondPart = false;
		while ( length > 0 ) {
			offset++;
			char[] chars = encoded.substring( offset, offset + chunkLength ).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch ( pos % 7 ) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 23;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 61;
					break;
				default:
					mask = 119;
					break;
				}
				chars[pos] = (char) ( chars[pos] ^ ( key ^ mask ) );
				pos++;
			} while ( pos < chars.length );
			decoded[count++] = new String( chars ).intern();
			if ( ( offset += chunkLength ) < length ) {
				chunkLength = encoded.charAt( offset );
				continue;
			}
			if ( secondPart ) {
				break;
			}
			encoded = "";
			length = "".length();
			chunkLength = '\u0002';
			offset = -1;
			key = 124;
			secondPart = true;
		}
		messages = decoded;
	}
}
