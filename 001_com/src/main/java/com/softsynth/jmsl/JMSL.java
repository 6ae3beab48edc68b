/*
 * Holds the library's process-wide state and entry points: the shared clock, scheduler, MIDI
 * handle, output functions, and registries of music devices and file-loader listeners. Class
 * initialization first fills a table of message strings through decode. It then creates the clock,
 * checks a license file found under a directory named by a system property, installs
 * System.out-backed output, and finally starts the scheduler and creates the MIDI object. The
 * license check verifies a line-counted property block against a stored digest, and for
 * time-limited types compares the issue date plus a day count with the current time to set the
 * flag that isLicensed reports.
 */
package com.softsynth.jmsl;

import com.lorvolix.portview.PortView;
import com.lorvolix.portview.ViewFactory;
import com.softsynth.jmsl.midi.MidiIO;
import com.softsynth.jmsl.score.Staff;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

public final class JMSL {
    public static final double JMSL_VERSION = 1.039;
    public static final int JMSL_BUILD = 20121126;
    public static final boolean LICENSED = true;
    public static final boolean PRERELEASE = false;
    private static final Calendar buildCalendar = Calendar.getInstance();

    /**
     * Registry of open devices that closeMusicDevices closes and empties; addMusicDevice keeps it
     * free of duplicates.
     */
    private static Vector musicDevices = new Vector();

    /**
     * Unlike musicDevices, this list accepts the same listener more than once, and removeElement
     * drops only the first match.
     */
    private static Vector fileLoaderListeners = new Vector();

    private static URL codeBase = null;
    /**
     * A MusicClock object used by JMSL.
     */
    public static MusicClock clock = null;
    /**
     * Standard output is sent here. May be replaced.
     */
    public static STDOutFunction out = null;
    /**
     * Standard error output is sent here. May be replaced.
     */
    public static STDOutFunction err = null;
    /**
     * The MidiIO object used for Midi IO by default.
     */
    public static MidiIO midi = null;
    public static EventScheduler scheduler = null;
    public static int verbosity;
    public static final int SILENT = 0;
    public static final int TERSE = 1;
    public static final int VERBOSE = 2;
    public static final String version;
    private static int startupStage = 1;
    private static boolean isApplet = false;
    private static String licenseKeyPrefix;
    private static int licenseSalt = 21648;
    public static final String JMSL_PUBLIC_KEY = decode(toKeyedChars(""));
    /**
     * Raw property lines captured by readLicenseFile; getLicenseProperties parses them, so it
     * needs a prior read that got this far.
     */
    private static ByteArrayOutputStream licenseBytes;
    /**
     * Starts true and is set false only on a failed digest match or an expired time-limited
     * license.
     */
    private static boolean licensed = true;
    private static String licenseType;
    private static String licenseHash;
    private static String registrationName;
    private static String registrationEmail;
    private static String registrationPhone;
    /**
     * Message and name table indexed by position throughout the class; it must be filled before
     * checkLicense runs, which the static block ensures.
     */
    private static String[] strings;

    static {
        version = decode(toKeyedChars(""));
        licenseKeyPrefix = decode(toKeyedChars(""));
        // The array holds exactly 36 entries, matching the 36 assignments below; a 37th would
        // throw ArrayIndexOutOfBoundsException during class initialization.
        String[] _s = new String[36];
        int _si = 0;
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        _s[_si++] = decode(toKeyedChars(""));
        strings = _s;
        buildCalendar.set(2005, 5, 1);
        licenseType = decode(toKeyedChars(""));
        if (verbosity == VERBOSE) {
            System.out.println(decode(toKeyedChars("")));
        }
        clock = new DefaultMusicClock();
        checkLicense();
        // Standard output functions are installed only after the license check, which itself
        // writes straight to System.out and System.err.
        useSystemOut();
        clock = new DefaultMusicClock();
        scheduler = new EventScheduler();
        // Any Throwable is swallowed here; if scheduler.start throws, createMidiIO is never
        // reached and midi stays null.
        try {
            scheduler.start();
            midi = MidiIO.createMidiIO();
        } catch (Throwable e) {
        }
    }

    /**
     * Probes whether the security manager blocks property access and directory listing; any
     * SecurityException marks the environment as restricted.
     */
    private static final boolean isSecurityRestricted() {
        boolean s = false;
        try {
            System.getProperties();
            File dir = new File(System.getProperty(strings[8]));
            String[] files = dir.list();
        } catch (SecurityException ex) {
            s = true;
        }
        if (s) {
            System.out.println(strings[11]);
        }
        return s;
    }

    public static final Properties getLicenseProperties() throws IOException {
        byte[] b = licenseBytes.toByteArray();
        Properties p = new Properties();
        InputStream is = new ByteArrayInputStream(b);
        p.load(is);
        is.close();
        return p;
    }

    /**
     * Expects a count line (at most 15), that many property lines, then the digest line and three
     * registration lines. Every property line feeds the digest, and a salt string is appended
     * before comparing. A missing file, a non-numeric count or a file shorter than promised ends
     * in the catch and yields false.
     */
    private static final boolean readLicenseFile(File f) {
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String tmp = br.readLine();
            int nLines = new Integer(tmp).intValue();
            if (nLines > 15) {
                System.err.println(strings[10]);
                return false;
            }
            HashDigest h = new HashDigest();
            licenseBytes = new ByteArrayOutputStream();
            for (int i = 0; i < nLines; i++) {
                String line = br.readLine();
                licenseBytes.write((line + "\n").getBytes());
                // A short file makes line null here, and getBytes then throws, which the catch
                // turns into false.
                h.update(line.getBytes());
                if (verbosity == VERBOSE) {
                    System.out.println(line);
                }
            }
            h.update((licenseKeyPrefix + licenseSalt).getBytes());
            String calculatedHash = h.digest();
            String actualHash = br.readLine();
            registrationName = br.readLine();
            registrationEmail = br.readLine();
            registrationPhone = br.readLine();

            licenseHash = actualHash;
            // registrationName and the other fields are stored even when the digest does not
            // match.
            return calculatedHash.equals(actualHash);
        } catch (Exception ex) {
            return false;
        }
    }

    public static final boolean isLicensed() {
        // When unlicensed, the message goes to both streams on every call.
        if (!licensed) {
            String msg = strings[35];
            System.err.println(msg);
            System.out.println(msg);
        }
        return licensed;
    }

    private static final void checkLicense() {
        try {
            // Returning here skips all file reading, so licensed and licenseType keep the values
            // they already had.
            if (isSecurityRestricted()) {
                return;
            }
            File f = locateLicenseFile();
            if (verbosity == VERBOSE) {
                System.out.println(strings[28] + f);
            }
            if (readLicenseFile(f)) {
                Properties ps = getLicenseProperties();
                String dateStr = (String) ps.get(strings[34]);
                SimpleDateFormat sdf = new SimpleDateFormat(strings[19], Locale.US);
                Date licenseDate = sdf.parse(dateStr);
                if (verbosity == VERBOSE) {
                    System.out.println(strings[24] + licenseDate);
                }
                licenseType = ps.getProperty(strings[33]);
                System.out.println(strings[17] + licenseType + strings[32] + licenseDate);
                // Only the two listed type names count as time-limited; every other type skips the
                // expiry checks.
                boolean timeLimited = licenseType.equals(strings[25]) || licenseType.equals(strings[23]);
                int dayDuration = new Integer(ps.getProperty(strings[30])).intValue();
                final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
                // Milliseconds between the issue date plus the allowed days and now. For example,
                // an issue date 10 days ago with a duration of 30 leaves about 20 days, so
                // daysLeft is 20.
                long ms = licenseDate.getTime() + dayDuration * MILLIS_PER_DAY - new Date().getTime();
                // Integer division truncates toward zero, so anything less than one whole day past
                // expiry still gives 0 and takes the last-day branch rather than the expired
                // branch.
                int daysLeft = (int) (ms / MILLIS_PER_DAY);
                if (timeLimited) {
                    System.out.println(dayDuration + strings[27] + licenseType + strings[21] + daysLeft
                            + strings[22]);
                }
                if (timeLimited && (daysLeft < 0)) {
                    String msg = strings[26]
                            + licenseDate + strings[29] + strings[20] + strings[18];
                    licensed = false;
                    showLicenseMessage(msg, 10);
                } else if (timeLimited && (daysLeft == 0)) {
                    String msg = strings[16];
                    showLicenseMessage(msg, TERSE);
                }
                // Reached for expired and valid licenses alike, as long as the digest matched.
                showSplashScreen();
            } else {
                String msg = strings[31];
                licensed = false;
                showLicenseMessage(msg, 10);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final String getLicenseType() {
        return licenseType;
    }

    private static File locateLicenseFile() {
        // Path is userDir, then a fixed subdirectory, then a fixed file name, all three taken from
        // the strings table.
        File userDir = new File(System.getProperty(strings[8]));
        File licenseDir = new File(userDir, strings[9]);
        return new File(licenseDir, strings[7]);
    }

    private static void showSplashScreen() {
        SplashScreen ss = new SplashScreen();
        ss.launch(JMSL.realTime());
    }

    private static BufferedReader buildVerificationReader(String hn) {
        // Builds the query by appending the stored hash and the three registration fields, each
        // after its own separator from the strings table.
        String u = hn + strings[1] + licenseHash;
        u += strings[3] + registrationName;
        u += strings[0] + registrationEmail;
        u += strings[2] + registrationPhone;
        BufferedReader br = null;
        try {
            URL url = new URL(u);
            br = new BufferedReader(new InputStreamReader(url.openStream()));
        } catch (MalformedURLException mfu) {
        } catch (IOException ioe) {
        }
        // Null when the URL is malformed or the stream cannot be opened, so callers must check for
        // it.
        return br;
    }

    /**
     * Print a message to System.out and System.err and show it in a modal
     * dialog titled with the message.
     * @param s The message.
     */
    public static final JDialog alert(String s) {
        System.err.println(s);
        System.out.println(s);
        // Because the dialog is modal, setVisible blocks the calling thread until the dialog is
        // hidden.
        JDialog f = new JDialog();
        f.setTitle(s);
        f.setModal(true);
        f.getContentPane().add(new JLabel(s));
        f.pack();
        f.addWindowListener(new DialogCloser(f));
        f.setVisible(true);
        return f;
    }

    private static void showLicenseMessage(String msg, final int level) {
        // Uses print, not println, so callers supply their own line endings.
        System.out.print(msg);
        System.err.print(msg);
    }

    /**
     * Add a MusicDevice to the list of MusicDevices stored by JMSL, unless it
     * is already there.
     * 
     * @param md
     *            MusicDevice object to be added to the list.
     * @see JMSL#removeMusicDevice(MusicDevice)
     */
    public static void addMusicDevice(MusicDevice md) {
        if (!musicDevices.contains(md)) {
            musicDevices.addElement(md);
        }
    }

    /**
     * Remove a MusicDevice from the list of MusicDevices stored by JMSL.
     * 
     * @param md
     *            MusicDevice object to be removed from the list.
     * @see JMSL#addMusicDevice(MusicDevice)
     */
    public static void removeMusicDevice(MusicDevice md) {
        musicDevices.removeElement(md);
    }

    public static void addFileLoaderListener(FileLoaderListener fll) {
        fileLoaderListeners.addElement(fll);
    }

    public static void removeFileLoaderListener(FileLoaderListener fll) {
        fileLoaderListeners.removeElement(fll);
    }

    public static Enumeration getFileLoaderListeners() {
        return fileLoaderListeners.elements();
    }

    /**
     * Close all MusicDevices.
     *
     */
    public static void closeMusicDevices() {
        Enumeration e = musicDevices.elements();
        while (e.hasMoreElements()) {
            MusicDevice md = (MusicDevice) e.nextElement();
            md.close();
            // Setting Staff.breakLoops stops closing early, but the list below is cleared either
            // way, so unclosed devices are dropped from the registry.
            if (Staff.breakLoops)
                break;
        }
        musicDevices.removeAllElements();
    }

    /**
     * Open an Instrument's MusicDevice.
     * 
     * @param parent
     *            Parent Frame from which MusicDevices can pop-up window when
     *            needed.
     * @param instrument
     *            The Instrument whose musicDevice is to be opened.
     * @see com.softsynth.jmsl.MusicDevice#open()
     * @see com.softsynth.jmsl.MusicDevice#edit(Frame)
     */
    public static void openInstrumentMusicDevice(Frame parent,
            Instrument instrument) {
        // The device is looked up again on each use rather than cached in a local variable.
        if (verbosity == JMSL.VERBOSE) {
            System.out.println(strings[15]
                    + instrument.getMusicDevice());
        }
        if (instrument.getMusicDevice() == null) {
            return;
        }
        // The editor runs before open, and editing is then switched off, so later calls open the
        // device without showing the editor again.
        if (instrument.getMusicDevice().getEditEnabled()) {
            instrument.getMusicDevice().edit(parent);
        }
        instrument.getMusicDevice().open();
        instrument.getMusicDevice().setEditEnabled(false);
    }

    /**
     * Set the CodeBase URL used by JMSL.
     * 
     * @param url
     *            The URL to set.
     */
    public static void setCodeBase(URL url) {
        codeBase = url;
    }

    /**
     * Return the CodeBase URL set with setCodeBase.
     * 
     * @return The CodeBase URL.
     */
    public static URL getCodeBase() {
        return codeBase;
    }

    /**
     * Enforce a particular version of JMSL. Will print a warning message if
     * running on older version of JMSL than requested.
     * 
     * @param v
     *            Required version of JMSL. Ignored if less than version of JMSL
     *            being run.
     */
    public static void requestVersion(int v) {
        // The int request is widened to double, so a request of 1 never warns against 1.039 while
        // 2 does.
        if (v > JMSL_VERSION) {
            // Relies on out, which the static initializer sets through useSystemOut.
            out.println(strings[4] + v + strings[6] + JMSL_VERSION);
            out.println(strings[5]);
        }
    }

    /**
     * Set the STDOutFunction that is used for standard output.
     */
    public static void setSTDOut(STDOutFunction stdout) {
        out = stdout;
    }

    /**
     * Set the STDOutFunction that is used for standard error.
     */
    public static void setERROut(STDOutFunction err_out) {
        err = err_out;
    }

    public static void useSystemOut() {
        // Separate instances for out and err, replacing any function installed through setSTDOut
        // or setERROut.
        out = new DefaultSTDOut();
        err = new DefaultSTDOut();
    }

    /**
     * Package-level wrappers expose the private license helpers to other classes in the same
     * package.
     */
    static BufferedReader openVerificationStream(String urlPath) {
        return buildVerificationReader(urlPath);
    }

    static void printLicenseMessage(String msg, int level) {
        showLicenseMessage(msg, level);
    }

    static File getLicenseFile() {
        return locateLicenseFile();
    }

    static boolean setLicensed(boolean state) {
        // Returns the value just assigned, so a caller can set the flag and test it in one
        // expression.
        return licensed = state;
    }

    /**
     * Delegates to clock; replacing JMSL.clock changes the time base used by all three time
     * methods.
     */
    public static void sleepUntil(double time) throws InterruptedException {
        clock.sleepUntil(time);
    }

    public static double now() {
        return clock.now();
    }

    public static double realTime() {
        return clock.realTime();
    }

    public static String doubleToString(double d, int digs) {
        // Keeps at most digs digits after the point and preserves any exponent. For example,
        // 3.14159 with 2 digits gives pos 4 and "3.14", and 1.23456E10 gives "1.23E10".
        String s = Double.toString(d);
        String exponent = s.indexOf('E') < 0 ? "" : s.substring(s.indexOf('E'));
        int pos = s.indexOf('.') + digs + 1;
        // The exponent length is excluded so it is not counted as part of the mantissa; shorter
        // strings are returned unchanged.
        if (s.length() - exponent.length() > pos) {
            s = s.substring(0, pos) + exponent;
        }
        return s;
    }

    public static void printDoubleArray(double[] values) {
        out.print(strings[13]);
        // Separators are printed between elements only, never after the last one, and breakLoops
        // can stop the loop before the closing text is printed.
        for (int i = 0; i < values.length; i++) {
            out.print(values[i] + "");
            if (i != (values.length - 1)) {
                out.print(strings[14]);
            }
            if (Staff.breakLoops)
                break;
        }
        out.println(strings[12]);
    }

    public static final void setIsApplet(boolean b) {
        isApplet = b;
    }

    public static final boolean getIsApplet() {
        return isApplet;
    }

    public static ViewFactory getViewFactory() {
        // The view factory lives in PortView; these two methods only forward to it.
        return PortView.getViewFactory();
    }

    public static void setViewFactory(ViewFactory factory) {
        PortView.setViewFactory(factory);
    }

    // First step of unmasking a stored constant: single-character strings get their char flipped.
    private static char[] toKeyedChars(String pw) {
        char[] k = pw.toCharArray();
        // Strings of any other length pass through unchanged.
        if (k.length == 1) {
            k[0] ^= 25 + 1;
        }
        return k;
    }

    // Second step of unmasking: XOR every char with a five-value cycling key.
    private static String decode(char[] b) {
        // p aliases b, so the caller's array is modified in place.
        char[] p = b;
        for (int i = 0; i < p.length; i++) {
            switch (i % 5) {
                case 0:
                    p[i] ^= 126 + 1;
                    break;
                case 1:
                    p[i] ^= 76 + 1;
                    break;
                case 2:
                    p[i] ^= 52 + 1;
                    break;
                case 3:
                    p[i] ^= 24 + 1;
                    break;
                default:
                    p[i] ^= 25 + 1;
                    break;
            }
        }
        // Interning makes equal results share a single String instance.
        return new String(p).intern();
    }
}
