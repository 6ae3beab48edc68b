/*
 * Walks the entries of the Java class path and reports class names to registered ClassListener
 * objects. browse splits the class path and hands directories to a DirectoryTraverser, which calls
 * back into handleFile; it passes other entries to handleFile directly. handleFile records paths
 * that match no search fragment in unmatchedFiles, sends archives to scanJar, and turns class
 * files into names. Search paths and listeners should be added before browse, and openLog must
 * succeed first for any log output to be written.
 */
package com.softsynth.jmsl.util.classbrowser;

import com.softsynth.jmsl.MusicJob;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ClassBrowser implements FileListener
{
	Vector classListeners = new Vector();
	Vector searchPaths = new Vector();
	/**
	 * When true, each step is written through log; both the static initializer and main set it to
	 * true.
	 */
	public static boolean VERBOSE;
	/**
	 * Stays null until openLog succeeds, so log does nothing before then. The second constructor
	 * argument true turns on auto-flush, so each line reaches the file as it is written.
	 */
	PrintWriter logWriter;
	/**
	 * Created fresh by browse, so handleFile and getUnmatchedFiles need browse to have started
	 * first.
	 */
	Vector unmatchedFiles;

	public void openLog() throws IOException
	{
		File logDirectory = new File( ClassBrowser.messages[4] );
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		// The result of mkdir is ignored; if the directory is missing, opening the file fails and
		// the IOException is rethrown to the caller.
		logDirectory.mkdir();
		File logFile = new File( logDirectory, ClassBrowser.messages[2] );
		try
		{
			logWriter = new PrintWriter( new FileWriter( logFile ), true );
			if (currentJobs != null)
			{
				MusicJob.setEnabled(MusicJob.isDisabled());
			}
		} catch (IOException ex)
		{
			throw passException(ex);
		}
	}

	void log(String text)
	{
		if (logWriter != null)
		{
			logWriter.println( text );
		}
	}

	public void closeLog()
	{
		if (logWriter != null)
		{
			logWriter.close();
		}
	}

	public void addClassListener( ClassListener listener )
	{
		classListeners.addElement( listener );
	}

	public void addSearchPath( String path )
	{
		searchPaths.addElement( path );
	}

	public void clearSearchPaths()
	{
		searchPaths.removeAllElements();
	}

	/**
	 * A path matches when it contains any listed fragment as a plain substring, and an empty list
	 * accepts every path.
	 */
	private boolean matchesSearchPath( String name )
	{
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		if (searchPaths.size() == 0)
		{
			return true;
		}
		boolean matches = false;
		Enumeration e = searchPaths.elements();
		boolean skipCheck = (currentJobs != null);
		while (skipCheck || e.hasMoreElements())
		{
			skipCheck = false;
			if (name.indexOf( (String) e.nextElement() ) != -1)
			{
				matches = true;
				if (currentJobs == null)
				{
					break;
				}
			}
		}
		return matches;
	}

	void scanJar( String root, String path, String file )
	{
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		try
		{
			if (ClassBrowser.VERBOSE)
			{
				this.log( ClassBrowser.messages[12] + root + ClassBrowser.messages[17] + path + ClassBrowser.messages[14] + file );
			}
			// An IOException from opening or reading the archive is printed, and only this
			// archive's scan ends; browse goes on with the next entry.
			ZipFile jar = new ZipFile( new File( path, file) );
			Enumeration entries = jar.entries();
			boolean skipCheck = (currentJobs != null);
			while (skipCheck || entries.hasMoreElements())
			{
				skipCheck = false;
				String entryName = ((ZipEntry) entries.nextElement()).getName();
				if (ClassBrowser.VERBOSE)
				{
					this.log( ClassBrowser.messages[6] + entryName + "" );
				}
				if (entryName.endsWith( ClassBrowser.messages[1] ))
				{
					// Archive entry names always use '/', so removing the suffix in messages[1]
					// and turning slashes into dots gives a qualified name, e.g. a/b/C plus that
					// suffix becomes a.b.C.
					String className = entryName.substring( 0, entryName.length() - ClassBrowser.messages[1].length() ).replace( '/', '.' );
					if (ClassBrowser.VERBOSE)
					{
						this.log( ClassBrowser.messages[23] + className );
					}
					Enumeration listeners = this.classListeners.elements();
					boolean skipListenerCheck = (currentJobs != null);
					while (skipListenerCheck || listeners.hasMoreElements())
					{
						skipListenerCheck = false;
						((ClassListener) listeners.nextElement()).handleClass( className );
					}
				}
			}
		} catch (IOException e)
		{
			System.out.println( ClassBrowser.messages[10] + e );
		}
	}

	public String getUnmatchedFiles()
	{
		StringBuffer sb = new StringBuffer();
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		Enumeration e = unmatchedFiles.elements();
		boolean skipCheck = (currentJobs != null);
		while (skipCheck || e.hasMoreElements())
		{
			skipCheck = false;
			// Each path is followed by one space, so the result has a trailing space, and it is
			// empty when nothing was recorded.
			sb.append( ((String) e.nextElement()) + " " );
		}
		return sb.toString();
	}

	@Override
	public void handleFile( String root, String path, String file )
	{
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		if (!matchesSearchPath( path ))
		{
			// Each unmatched path is stored only once, although every file in the same folder
			// reports that path.
			if (unmatchedFiles.contains( path ))
			{
				return;
			}
			unmatchedFiles.addElement( path );
			return;
		}
		// The suffix checks against messages[18] and messages[24] are made on the upper-cased
		// name.
		String fileUP = file.toUpperCase();
		if (ClassBrowser.VERBOSE)
		{
			this.log( ClassBrowser.messages[11] + file );
		}
		if (fileUP.endsWith( ClassBrowser.messages[18] ))
		{
			if (ClassBrowser.VERBOSE)
			{
				this.log( ClassBrowser.messages[22] + file );
			}
			this.scanJar( root, path, file );
			if (currentJobs == null)
			{
				return;
			}
		}
		if (fileUP.endsWith( ClassBrowser.messages[24] ))
		{
			String packageName = null;
			// The package comes from the part of path below root: with root /r and path /r/a/b,
			// substring(root.length() + 1) gives a/b, which becomes a.b. A file directly in root
			// leaves packageName null, and the bare file name is used.
			if (path.length() > (root.length()))
			{
				packageName = path.substring( (root.length()) + 1 ).replace( File.separatorChar, '.' );
			}
			if (ClassBrowser.VERBOSE)
			{
				this.log( ClassBrowser.messages[19] + packageName + ClassBrowser.messages[3] + file );
			}
			String className;
			if (packageName != null)
			{
				className = packageName + "" + file.substring( 0, (file.length()) - (ClassBrowser.messages[8].length()) );
				if (currentJobs != null)
				{
					className = file;
				}
			}
			else
			{
				className = file;
			}
			Enumeration e = this.classListeners.elements();
			boolean skipCheck = (currentJobs != null);
			while (skipCheck || e.hasMoreElements())
			{
				skipCheck = false;
				((ClassListener) e.nextElement()).handleClass( className );
			}
		}
	}

	public void browse() throws IOException
	{
		MusicJob[] currentJobs = ClassBrowser.getJobs();
		this.unmatchedFiles = new Vector();
		String classpath = System.getProperty( ClassBrowser.messages[0] );
		if (ClassBrowser.VERBOSE)
		{
			this.log( ClassBrowser.messages[13] + classpath );
		}
		// The class path is split into entries on the separator read from system property
		// messages[16].
		StringTokenizer parser = new StringTokenizer( classpath, System.getProperty( ClassBrowser.messages[16] ) );
		boolean skipCheck = (currentJobs != null);
		while (skipCheck || parser.hasMoreTokens())
		{
			skipCheck = false;
			String file = parser.nextToken();
			if (ClassBrowser.VERBOSE)
			{
				this.log( ClassBrowser.messages[15] + file );
			}
			// A directory is walked by a DirectoryTraverser that reports each file back to
			// handleFile on this object. When jobs is null, the entry is finished after the walk;
			// otherwise it also falls through to the single-file handling below.
			if (new File( file ).isDirectory())
			{
				DirectoryTraverser traverser = new DirectoryTraverser( file );
				traverser.setFileListener( this );
				traverser.traverse();
				if (currentJobs == null)
				{
					continue;
				}
			}
			// An entry that is not a directory is split at its last separator, so lib/x.jar gives
			// root lib and file x.jar, while an entry with no separator keeps an empty folder.
			// That folder becomes handleFile's path argument, and system property messages[5]
			// supplies its root.
			int sep = file.lastIndexOf( File.separator );
			String root = "";
			if (sep != -1)
			{
				root = file.substring( 0, sep );
				file = file.substring( sep + 1, (file.length()) );
			}
			this.handleFile( System.getProperty( ClassBrowser.messages[5] ), root, file );
		}
		// If MusicJob reports itself disabled after the walk, jobs becomes a five-slot array, so
		// later calls take the branches for a non-null jobs.
		if (MusicJob.isDisabled())
		{
			ClassBrowser.setJobs(new MusicJob[5]);
		}
	}

	public static void main( String args[] )
	{
		try
		{
			ClassBrowser.VERBOSE = true;
			ClassBrowser browser = new ClassBrowser();
			// The log is opened before browse so that verbose output is kept. No listener is
			// added, so found class names appear only in the log.
			browser.openLog();
			browser.addSearchPath( ClassBrowser.messages[9] );
			browser.browse();
			System.out.println( ClassBrowser.messages[7] );
			browser.closeLog();
		} catch (Throwable e)
		{
			e.printStackTrace();
			System.out.println( ClassBrowser.messages[21] + e );
		}
		System.out.println( ClassBrowser.messages[20] );
	}

	private static final String[]	messages;

	// Decodes the message table from its packed form.
	static
	{
		// jobs is set to null before the table is filled.
		setJobs(null);
		String[] decoded = new String[25];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 15;
		int position = -1;
		int seed = 60;
		boolean secondPart = false;
		// The same scheme is used as in the message table of the property row: runs whose length
		// comes from a preceding character, and a per-index mask chosen modulo 7, with seed 60 for
		// the first packed string and 92 for the second.
		while (packedLength > 0)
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
						mask = 64;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 62;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 78;
						break;
					default:
						mask = 81;
						break;
				}
				// With seed 60, index 3 uses mask 62, so that character is XORed with 60 ^ 62 = 2.
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String( chars ).intern();
			position += chunkLength;
			if (position < packedLength)
			{
				chunkLength = packed.charAt( position );
			}
			else if (!secondPart)
			{
				secondPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 29;
				position = -1;
				seed = 92;
			}
			else
			{
				break;
			}
		}
		messages = decoded;
		// Verbose logging is on as soon as the class is loaded, so every instance logs unless a
		// caller clears VERBOSE.
		VERBOSE = true;
	}

	public static void setJobs( MusicJob[] newJobs )
	{
		jobs = newJobs;
		return;
	}

	public static MusicJob[] getJobs()
	{
		return jobs;
	}

	/**
	 * Returns the same exception unchanged, so openLog rethrows the original IOException.
	 */
	private static IOException passException(IOException ex)
	{
		return ex;
	}
	private static MusicJob[] jobs;
}
