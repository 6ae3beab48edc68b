package com.softsynth.jmsl;

import com.cycling74.max.MaxSystem;
import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.softsynth.jmsl.midi.MidiIO;
import com.softsynth.jmsl.util.Base64;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Master access to the JMSL system, as well as initialization. All access is
 * shared by static methods. Licensing information is checked here.
 *
 */

public final class JMSL {

    private final static String strings[];
    private final static String[] licenseTypes;
    static {
        String o[] = new String[82];
        int j = 0;
        // The strings are packed as length-prefixed chunks in two sources,
        // each decoded by XOR with a per-source key and a 7-entry table.
        char crypt[] = new char[] {32, 66, 108, 29, 64, 124, 33};
        String s = "";
        int k = s.length();
        int i = 10;
        int startki = -1;
        int key = 84;
        while (k > 0) {
            startki++;
            char ac[] = s.substring(startki, startki + i).toCharArray();
            int cix = 0;
            do {
                ac[cix] = (char) (ac[cix] ^ (key ^ crypt[cix % crypt.length]));
                cix++;
            } while (cix < ac.length);
            o[j++] = new String(ac).intern();
            if ((startki += i) < k) {
                i = s.charAt(startki);
                continue;
            }
            if (key == 12)
                break;
            // Continue with the second source.
            s = "";
            k = s.length();
            i = 16;
            startki = -1;
            key = 12;
        }
        strings = o;
        licenseTypes = new String[] { strings[36], strings[37], strings[20], strings[21], strings[49],
                strings[29] };
    }

    /* The major release version of JMSL. */
    public final static double JMSL_VERSION = 2.0;

    /* The build number of JMSL. */
    public final static int JMSL_BUILD = 20231008;

    /* The build time of JMSL. */
    public final static String JMSL_BUILD_TIME = strings[65];

    /* The JMSL public key. */
    public final static String JMSL_PUBLIC_KEY = strings[12];

    /* The JMSL version string. */
    public final static String version = strings[74];

    /* Validity window used when running in Max without a JMSL license. */
    private final static Calendar startCalendar = Calendar.getInstance(), expiryCalendar = Calendar.getInstance();


    public static MusicClock clock = null;

    public static STDOutFunction out = null;
    public static STDOutFunction err = null;


    public static MidiIO midi = null;

    public static EventScheduler scheduler = null;
    private static Vector musicDevices = new Vector();
    private static Vector fileLoaderListeners = new Vector();

    private static URL codeBase;
    public static int verbosity;
    public static final int SILENT = 0;
    public static final int TERSE = 1;
    public static final int VERBOSE = 2;

    private static int licenseMode = 1;
    private static boolean appletFlag = false;

    // The character sequence appended to the license data when computing its digest.
    private static String licenseSeed = strings[43];
    // The license key.
    private static int licenseCode = 21648;
    // Whether a valid license was found.
    /* package */static boolean licensed = true;
    // Whether a valid LiveLite marker has been detected.
    private static boolean liveLiteFlag;

    // The type of the license discovered.
    private static String licenseType = strings[71];


    private static ByteArrayOutputStream licenseBytes;
    private static String licenseOwner;
    private static String licenseOrder;
    private static String licenseContact;
    private static String licenseHash;

    // The current preference set of the user.
    private static Properties preferences = new Properties();

	public final static boolean LICENSED = true;
	public final static boolean PRERELEASE = false;

    /*
	 * True if on a Macintosh, false otherwise.
	 */
    public static final boolean isMac() {
        String osName = System.getProperty(strings[9]);
        return osName != null && osName.indexOf(strings[72]) != -1;
    }

    /*
	 * True if on a Windows system, false otherwise.
	 */
    public static final boolean isWindows() {
        String osName = System.getProperty(strings[3]);
        return osName != null && osName.indexOf(strings[55]) != -1;
    }

    // ---------------------------------------------------------------------
    // Internal initialization of the JMsl/EventScheduler/MIDI system.
    // ---------------------------------------------------------------------
    static {
        startCalendar.set(2013, 5, 1);
        expiryCalendar.set(2027, 11, 31);

        if (verbosity == VERBOSE) {
            System.out.println(strings[61]);
        }

        clock = new DefaultMusicClock();

        checkLicense();
        useSystemOut();

        // Install a clock and initialize.
        clock = new DefaultMusicClock();

        scheduler = new EventScheduler();

        try {
            scheduler.start();

            // Set up MIDI
            midi = MidiIO.createMidiIO();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        loadPreferences();

        liveLiteFlag = false;
    }
    
	private final static boolean isRestricted() {
		if( isGhawanmeh() )
		{
			setIsApplet(true);
			return true;
		}
		try {
			System.getProperties();
			// Listing a directory throws a SecurityException in a restricted environment.
			new File(System.getProperty(strings[35])).list();
			return false;
		} catch (SecurityException se) {
			System.out.println(strings[38]);
			return true;
		}
	}

    private final static String decodeBase64(final String s) 
    throws IOException
    {
    	byte[] byteBuffer = Base64.decode(s.getBytes(Charset.forName(strings[1])));
    	return new String(byteBuffer, Charset.forName(strings[22]));
    }
    
    private final static String decodeDoubleBase64(final String s) 
    throws IOException
    {
    	final String s2 = decodeBase64(s);
    	return decodeBase64(s2);
    }
    
    /**
     * Sets the LiveLite flag when the double Base64-decoded marker ends in
     * three digits and starts with the expected prefix.
     */
    public static void checkLiveLiteMarker( final String marker )
    {
    	liveLiteFlag = false;
    	if( !marker.endsWith("") )
    		return;
    	String decoded = strings[69];
    	// decodeDoubleBase64 declares that it can throw an exception...
    	try {
    		decoded = decodeDoubleBase64( marker );
    	} catch( IOException ioe )
    	{
    	}
    	// Only a decoded text ending in 3 integer digits is checked further.
    	final String postfix = decoded.substring(decoded.length()-3, decoded.length());
    	try {
    		Integer.parseInt(postfix);
    		if( decoded.startsWith(strings[41]) )
    			liveLiteFlag = true;
    	} catch( NumberFormatException nfe )
    	{
    	}
    }
    
    public final static boolean isLiveLiteButNotLiveEnvironment()
    {
    	return getLicenseType().equalsIgnoreCase(strings[23])	
    		&& liveLiteFlag == false;
    }

    /**
     * Return the license properties used to obtain the licensing information for
     * the configured key. Returns <code>null</code> if there was no
     * configured file.
     */
    public final static Properties getLicenseProperties() throws IOException {
        // The sufficient condition for a non-null property set is having all of
        // the byte data to reproduce it.
        if (licenseBytes == null)
            return null;
        byte[] data = licenseBytes.toByteArray();
        // Copy into a set of properties.
        Properties properties = new Properties();
        InputStream in = new ByteArrayInputStream(data);
        properties.load(in);
        in.close();
        return properties;
    }

    /**
     * Verify the contents of a license file.
     * 
     * @return true if licensed to run.
     */
    private final static boolean verifyLicenseFile(File file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String intVal = reader.readLine();
            int ni = new Integer(intVal);
            if (ni > 15) {
                System.err.println(strings[80]);
                return false;
            }
            LicenseDigest digest = new LicenseDigest();
            licenseBytes = new ByteArrayOutputStream();
            // Read in the property data, copy into the output stream for later
            // reproduction,
            // and copy the value into the digest.

            for (int i = 0; i < ni; i++) {
                String line = reader.readLine();
                licenseBytes.write((line + "\n").getBytes());
                // Add to the digest as well.
                digest.update(line.getBytes());
                if (verbosity == VERBOSE)
                    System.out.println(line);
            }
            digest.update((licenseSeed + licenseCode).getBytes());
            String eini = digest.getDigestString();
            String digestString = reader.readLine();
            licenseOwner = reader.readLine();
            licenseOrder = reader.readLine();
            licenseContact = reader.readLine();
            licenseHash = digestString;
            return eini.equals(digestString);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns <code>true</code> if a valid license was found, and
     * <code>false</code> otherwise, printing a message in that case.
     */
    public final static boolean isLicensed() {
        if (!licensed) {
            final String s = strings[15];
            System.err.println(s);
            System.out.println(s);
        }
        return licensed;
    }

    public final static boolean licenseSupportsJSyn2() {
        if (getLicenseType().equalsIgnoreCase(strings[39]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[66]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[2]))
            return true;
        return false;
    }

    public final static boolean licenseSupportsJSyn() {
        if (getLicenseType().equalsIgnoreCase(strings[36]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[20]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[21]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[0]))
            return true;
        if( isGhawanmeh() )
        	return true;
        return false;
    }

    public final static boolean licenseSupportsMidi() {
        if (getLicenseType().equalsIgnoreCase(strings[36]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[20]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[21]))
            return true;
        return false;
    }

    public final static boolean licenseSupportsScoreStandalone() {
        if (getLicenseType().equalsIgnoreCase(strings[36]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[20]))
            return true;
        if (getLicenseType().equalsIgnoreCase(strings[21]))
            return true;
        return false;
    }

    /**
     * Return the major version of the running Max, or -1 if not in Max.
     */
    private static final int getMaxVersion() {
        int mVersion = -1;
        try {
            mVersion = MaxSystem.getMaxVersionInts()[0];
        } catch (Throwable t) {
            // Not in Max? Okay...
        }
        return mVersion;
    }

    private static int daysBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns true when running in a supported Max version (7 or 8) before
     * the expiry date; prints a warning when the expiry date is near.
     */
    public final static boolean mayRunInMaxWithoutJMSLLicense() {
        if (isSupportedMaxVersion() && isNotExpired()) {
            System.out.println(strings[4]
                                       + isSupportedMaxVersion() + strings[45] + getMaxVersion()
                                       + strings[51] + isNotExpired());
            int daysUntilExpiration = Math.abs(daysBetween(Calendar.getInstance()
                    .getTime(), expiryCalendar.getTime()));
            if (daysUntilExpiration < 10) {
                for (int i = 0; i < 5; i++)
                    System.out.println(strings[28]
                                               + daysUntilExpiration + strings[6]);
            }
        }
        if (!isSupportedMaxVersion())
            return false;
        if (!isNotExpired())
            return false;

        return true;
    }

    /**
     * In a supported Max version before the expiry date, returns the number
     * of days until expiration; otherwise -1.
     */
    public static int getDaysUntilExpiration() {
        int daysUntilExpiration = -1;
        if (isSupportedMaxVersion() && isNotExpired())
            daysUntilExpiration = Math.abs(daysBetween(Calendar.getInstance()
                    .getTime(), expiryCalendar.getTime()));
        return daysUntilExpiration;
    }

    private final static boolean isSupportedMaxVersion() {
        // Are we running under a supported licensed version of Max?
        int mVersion = getMaxVersion();
        return mVersion == 7 || mVersion == 8;
    }

    private final static boolean isNotExpired() {
        System.out.println(strings[26]
                                   + new SimpleDateFormat(strings[32]).format(expiryCalendar.getTime()));
        if (Calendar.getInstance().after(expiryCalendar)) {
            final String message = strings[18];
            printMessage(message, 4);
            return false;
        }
        return true;
    }
    
    public final static boolean isGhawanmeh()
    {
    	return false;
    }

    /**
     * Load the user preferences file, if it exists.
     */
    private final static void loadPreferences() {
        try {
            if (isSystemFlagSet())
                return;
            if (isRestricted()) 
            	return;
            if( isSupportedMaxVersion() )
            	return;
            if (getPreferencesFile().exists()) {
                BufferedInputStream prefStream = new BufferedInputStream(
                        new FileInputStream(getPreferencesFile()));
                preferences.load(prefStream);
                prefStream.close();
            }
        } catch (Exception e) {
            System.err.println(strings[8]);
        }
    }

    /**
     * Retrieve the user preference, if any, associated with the argument key.
     * May return <code>null</code> if the preference has not been defined.
     */
    public static String getPreference(String key) {
        if (preferences == null)
            return null;
        return preferences.getProperty(key);
    }

    /**
     * Set the user preference to a value, saving the preferences if
     * <code>persist</code> is true.
     */
    public static void setPreference(String key, String value, boolean persist) {
        if (preferences == null)
            return;
        preferences.setProperty(key, value);
        if (!persist)
            return;
        savePreferences();
    }

    public static void setPreference(String key, String value) {
        setPreference(key, value, true);
    }

    /**
     * Save the user preference file.
     */
    private final static void savePreferences() {
        try {
            if (isSystemFlagSet())
                return;
            if (isRestricted()) 
            	return;
            if( isSupportedMaxVersion() )
            	return;
            if (JMSL.preferences != null) {
                FileWriter prefStream = new FileWriter(getPreferencesFile());
                preferences.store(prefStream, strings[52]
                                                      + new Date() + strings[13]);
                prefStream.close();
            }
        } catch (Exception se) {
            System.err.println(strings[5]);
        }
    }

    /**
     * Return the preference file, suitable for persistently storing
     * preferences. This file may not exist.
     */
    private static File getPreferencesFile() {
        return new File(algomusicUserHome(), strings[31]);
    }

    /**
     * Verify that the current system is running under a valid license.
     */
    private final static void checkLicense() {
        try {
            if (isSystemFlagSet())
                return;
            // No license information required if we can't even read the disk.
            if (isRestricted())
                return;

            File licenseFile = getLicenseFile();
            if (!licenseFile.exists()) {
                licenseFile = new File(strings[25]);
            }

            if (JMSL.verbosity == JMSL.VERBOSE)
                System.out.println(strings[27] + licenseFile);

            if (verifyLicenseFile(licenseFile)) {
                // Obtain the expiration date from the license file.
                Properties p = getLicenseProperties();
                Date expiryDate = new SimpleDateFormat(strings[57],
                        Locale.US).parse((String) p.get(strings[67]));
                if (JMSL.verbosity == JMSL.VERBOSE)
                    System.out.println(strings[19] + expiryDate);
                licenseType = p.getProperty(strings[75]);

                // Print the license type at launch time.
                System.out.println(strings[73] + licenseType
                        + strings[76] + expiryDate + "\n");

                if (!hasKnownLicenseType()) {
                    licensed = false;
                    String s = strings[60] + licenseType;
                    System.err.println(s + "\n" + s + "\n" + s);
                    System.out.println(s + "\n" + s + "\n" + s);
                    return;
                }
                boolean trial = licenseType.equals(strings[36])
                        || licenseType.equals(strings[20]);
                // Days remaining in the license period.
                int dd = new Integer(p.getProperty(strings[14]));
                int nd = (int) ((expiryDate.getTime() + dd * (1000L * 60 * 60 * 24) - new Date()
                        .getTime()) / (1000 * 60 * 60 * 24));
                if (trial)
                    System.out.println(dd + strings[64] + licenseType
                            + strings[59] + nd + strings[34]);
                if (trial && nd < 0) {
                    final String message = strings[78] + expiryDate;
                    String fullMessage;
                    if (!mayRunInMaxWithoutJMSLLicense()) {
                        fullMessage = message + strings[77] + strings[47];
                        licensed = false;
                    } else {
                        fullMessage = message + strings[56] + licenseType
                                + strings[79];
                    }
                    printMessage(fullMessage, 10);
                } else if (trial && nd == 0) {
                    printMessage(strings[40], 1);
                }
                launchLicenseNotice();
            } else if (mayRunInMaxWithoutJMSLLicense()) {
                System.out.println(strings[42]);
            } else {
                final String message = strings[7];
                licensed = false;
                printMessage(message, 10);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasKnownLicenseType() {
        boolean foundIt = false;
        for (int i = 0; i < licenseTypes.length; i++) {
            if (getLicenseType().equalsIgnoreCase(licenseTypes[i]))
                foundIt = true;
        }
        return foundIt;
    }

    private static boolean isSystemFlagSet() {
        return System.getProperty(strings[48])
        .equalsIgnoreCase(strings[10]);
    }

    /**
     * Get the currently configured license type.
     */
    public final static String getLicenseType() {
        return licenseType;
    }

    /**
     * Return the default license file in the user's AlgoMusic directory.
     */
    static File getLicenseFile() {
        return new File(algomusicUserHome(), strings[81]);
    }

    /**
     * Return the AlgoMusic-specific application storage directory.
     */
    public static File algomusicUserHome() {
        final File home = new File(System.getProperty(strings[68]));
        return new File(home,strings[17]);
    }

    private static void launchLicenseNotice() {
        LicenseLauncher launcher = new LicenseLauncher();
        launcher.launch(realTime());
    }

    /**
     * Open a reader on the license URL built from the given root and the
     * license file data. Returns <code>null</code> on failure.
     */
    static BufferedReader openRemoteLicenseReader(String urlRoot) {
        String urlString = urlRoot
        + strings[24]
                     + licenseHash
                     + strings[62]
                                + licenseOwner
                                + strings[50]
                                          + licenseOrder
                                          + strings[46]
                                                     + licenseContact;
        BufferedReader remoteReader = null;
        try {
            URL licenseURL = new URL(urlString);
            remoteReader = new BufferedReader(new InputStreamReader(licenseURL
                    .openStream()));
        } catch (MalformedURLException ex) {
            remoteReader = null;
        } catch (IOException ex) {
            remoteReader = null;
        }
        return remoteReader;
    }

    /**
     * Alert the user, including modal dialog.
     */
    public static final JDialog alert(String message) {
        System.err.println(message);
        System.out.println(message);
        JDialog dialog = new JDialog();
        dialog.setTitle(message);
        dialog.setModal(true);
        dialog.getContentPane().add(new JLabel(message));
        dialog.pack();
        dialog.addWindowListener(new DialogCloseListener(dialog));
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Print the message to standard output and standard error. The wait
     * argument is not used.
     */
    private static void printMessage(String message, final int secondsWait) {
        System.out.print(message);
        System.err.print(message);
    }
    
    public static void addMusicDevice(MusicDevice d)
    {
    	if( !musicDevices.contains(d) )
    		musicDevices.addElement(d);
    }

    public static void removeMusicDevice(MusicDevice d) {
        musicDevices.removeElement(d);
    }

    public static void addFileLoaderListener(FileLoaderListener listener) {
        fileLoaderListeners.addElement(listener);
    }

    public static void removeFileLoaderListener(FileLoaderListener listener) {
        fileLoaderListeners.removeElement(listener);
    }

    public static Enumeration getFileLoaderListeners() {
        return fileLoaderListeners.elements();
    }

    /**
     * Close all registered music devices and clear the list.
     */
    public static void closeMusicDevices() {
        Enumeration devices = musicDevices.elements();
        while (devices.hasMoreElements()) {
            MusicDevice dev = (MusicDevice) devices.nextElement();
            dev.close();
        }
        musicDevices.removeAllElements();
    }

    public static void openInstrumentMusicDevice(Frame frame, Instrument ins) {
        // Open the instrument's device, editing it first if enabled.
        if (JMSL.verbosity == JMSL.VERBOSE)
            System.out.println(strings[11]
                                       + ins.getMusicDevice());
        if (ins.getMusicDevice() == null)
            return;
        if (ins.getMusicDevice().getEditEnabled()) {
            ins.getMusicDevice().edit(frame);
        }
        ins.getMusicDevice().open();
        ins.getMusicDevice().setEditEnabled(false);
    }

    /**
     * Store the code base URL for later use.
     */
    public static void setCodeBase(URL codeBase) {
        JMSL.codeBase = codeBase;
    }

    /** Retrieve the stored code base URL. */
    public static URL getCodeBase() {
        return codeBase;
    }

    /**
     * Print a warning if the requested version is newer than this JMSL
     * version.
     */
    public static void requestVersion(int major) {
        if (major > JMSL_VERSION) {
            // The version number was greater than the current library version.
            out.println(strings[30]
                                + major + strings[70] + JMSL_VERSION);
            out.println(strings[44]);
        }
    }

    /**
     * Customize the location of STDOUT messages.
     */
    public static void setSTDOut(STDOutFunction myOut) {
        out = myOut;
    }

    /**
     * Redirect err stream from system to another stream.
     */
    public static void setERROut(STDOutFunction myErr) {
        err = myErr;
    }

    /**
     * Revert to the System STDOUT stream.
     */
    public static void useSystemOut() {
        out = new DefaultSTDOut();
        err = new DefaultSTDOut();
    }

    /**
     * Sleep until the given time of the JMSL clock.
     * 
     * @throws InterruptedException
     *             May throw {@link InterruptedException}.
     * @see MusicClock#sleepUntil(double)
     */
    public static void sleepUntil(double duration)
    throws InterruptedException {
        clock.sleepUntil(duration);
    }

    /**
     * Return the current time of the JMSL clock.
     * 
     * @see #realTime
     */
    public static double now() {
        return clock.now();
    }

    /**
     * Return the real time as reported by the JMSL clock.
     */
    public static double realTime() {
        return clock.realTime();
    }

    /**
     * Truncate the string form of a double to the given number of digits
     * after the decimal point.
     */
    public static String doubleToString(double d, int digits) {
        String temp = Double.toString(d);
        String exponent = temp.indexOf('E') < 0 ? "" : temp.substring(temp.indexOf('E'));
        int shortLen = temp.indexOf('.') + digits + 1;
        if (temp.length() - exponent.length() > shortLen)
            temp = temp.substring(0, shortLen) + exponent;
        return temp;
    }

    public static void printDoubleArray(double[] data) {
        out.print(strings[53]);
        for (int i = 0; i < data.length; i++) {
            out.print(data[i] + "");
            if (i < data.length - 1)
                out.print(strings[63]);
        }
        out.println(strings[33]);
    }

    public static void printIntArray(int[] data) {
        out.print(strings[58]);
        for (int i = 0; i < data.length; i++) {
            out.print(data[i] + "");
            if (i < data.length - 1)
                out.print(strings[16]);
        }
        out.println(strings[54]);
    }

    /**
     * Set whether JMSL runs as an applet.
     * @param isApplet  true if running as an applet
     */
    public final static void setIsApplet(boolean isApplet)
    {
      appletFlag = isApplet;
    }
    /**
     * Whether JMSL runs as an applet.
     *
     * @return   The applet value
     */
    public final static boolean getIsApplet()
    {
      return appletFlag;
    }
    
	/** Get the port view factory */
	public static ViewFactory getViewFactory() {
		return PortView.getViewFactory();
	}

	/** Set the port view factory */
	public static void setViewFactory(ViewFactory factory) {
		PortView.setViewFactory(factory);
	}
}
