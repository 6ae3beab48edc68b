/*
 * Each DimensionPanel is one row in a DimensionSpaceEditor for a single dimension, holding a
 * remove button and text fields for its name, default, low limit and high limit. Pressing the
 * button removes the row from its host. Entering text in a field reads all four fields, validates
 * them against each other and against the host's name space, and then either saves them as the new
 * snapshot or restores the last saved snapshot. In both cases the host gets a message and then
 * update().
 */
package com.softsynth.jmsl.view;

import com.lorvolix.portview.PVButton;
import com.lorvolix.portview.PVTextField;
import com.softsynth.jmsl.DimensionNameSpace;
import com.softsynth.jmsl.JMSL;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DimensionPanel extends PVPanelAdapter implements ActionListener

{

    /**
     * Shared counter that feeds each panel's instanceId and the default name; resetIndex sets it
     * back to 0.
     */
    private static int instanceCount = 0;
    private int instanceId = instanceCount++;
    private PVButton actionButton;
    private PVTextField nameField, defaultField, lowField, highField;

    private String savedName;
    private double savedDefaultValue, savedHighLimit, savedLowLimit;

    private double lowLimit, highLimit, defaultValue;
    private String dimensionName;

    private DimensionSpaceEditor host;

    //
    // Constructors (Public)
    //
    public DimensionPanel(DimensionSpaceEditor host)

    {
        // The arguments are evaluated before the field initializers run, so the default name uses
        // the same count this panel then takes as its instanceId: the first panel gets suffix 0
        // and id 0.
        this(host, 0.5, 0.0, 1.0, (strings[9] + instanceCount), strings[10]);
    }

    public DimensionPanel(DimensionSpaceEditor host,
        double defValue, double lowValue, double highValue, String name,
        String addRemoveLabel)

    {
        this.host = host;

        this.lowLimit = lowValue;
        this.highLimit = highValue;
        this.defaultValue = defValue;
        this.dimensionName = name;

        // Takes the initial snapshot, so a failed first edit has values to restore.
        saveValues();

        // Any number of rows, five columns, 10 px horizontal and 2 px vertical gaps, so the five
        // components added below fill one row in order.
        setLayout(new GridLayout(0, 5, 10, 2));

        actionButton = JMSL.getViewFactory().createButton(addRemoveLabel);
        add(actionButton.getComponent());
        actionButton.addActionListener(this);

        nameField = JMSL.getViewFactory().createTextField(name);
        add(nameField.getComponent());

        defaultField = JMSL.getViewFactory().createTextField("" + defValue, 6);
        add(defaultField.getComponent());

        lowField = JMSL.getViewFactory().createTextField("" + lowValue, 6);
        add(lowField.getComponent());

        highField = JMSL.getViewFactory().createTextField("" + highValue, 6);
        add(highField.getComponent());

        // listen to the fields

        nameField.addActionListener(this);
        // The button and all four fields share actionPerformed, which tells them apart by event
        // source.
        defaultField.addActionListener(this);
        lowField.addActionListener(this);
        highField.addActionListener(this);
    }

    void saveValues()
    {
        savedName = dimensionName;
        savedDefaultValue = defaultValue;
        savedHighLimit = highLimit;
        savedLowLimit = lowLimit;
    }

    /**
     * Panels created after a reset start again at id 0 and reuse the default name suffixes.
     */
    protected static void resetIndex() {
        instanceCount = 0;
    }

    public void testValidity() throws Exception {
      // Read the contents of the fields
        readFields();

        // test that the highValue is higher than the low value
        String why = "";
        boolean isValid = true;

        // Reversed limits are checked first. The default is then tested against an inclusive
        // range, so low == high == default passes.
        if (highLimit < lowLimit) {
            isValid = false;
            why = dimensionName + strings[6] + highLimit + strings[0] + lowLimit;
        } else if (defaultValue < lowLimit || defaultValue > highLimit) {
            isValid = false;
            why = dimensionName + strings[2] + defaultValue + strings[7] + lowLimit + strings[5]
                + highLimit;
        } else {
            int nameMatches = 0;
            // If the name is unchanged, ignoring case, one matching entry in the name space is
            // tolerated and only a second match fails. After a rename, the first match fails. For
            // example, renaming "dur" to "PITCH" while "pitch" exists sets nameCount to 1, and the
            // match fails the check.
            int nameCount = 2;
            DimensionNameSpace dimensions = host.getDimensionNameSpace();
            if (!savedName.equalsIgnoreCase(dimensionName))
                nameCount = 1;

            int i = 0;
            do {
                if (i >= dimensions.dimension())
                    break;

                // Because of &&, nameMatches is counted only when the names match.
                if (dimensions.getDimensionName(i)
                    .equalsIgnoreCase(getDimensionName())
                    && ++nameMatches >= nameCount) {
                    isValid = false;
                    why = strings[4] + getDimensionName();
                    break;
                }
                i++;
            } while (true);
        }

        if (!isValid) {
            System.err.println(why);
            // Thrown unchecked, and also for an invalid duplicate name, so actionPerformed's catch
            // sees every failure.
            throw new RuntimeException(why);
        }
    }

    /**
     * Fields are assigned one at a time. A bad number throws after earlier fields, such as the
     * name, have already changed, which is why callers restore the snapshot on failure.
     */
    private void readFields() throws NumberFormatException {
        dimensionName = nameField.getText();
        defaultValue = new Double(defaultField.getText()).doubleValue();
        lowLimit = new Double(lowField.getText()).doubleValue();
        highLimit = new Double(highField.getText()).doubleValue();
    }

    void restoreValues() {
        dimensionName = savedName;
        defaultValue = savedDefaultValue;
        lowLimit = savedLowLimit;
        highLimit = savedHighLimit;

        nameField.setText(dimensionName);
        defaultField.setText("" + defaultValue);
        lowField.setText("" + lowLimit);
        highField.setText("" + highLimit);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == actionButton)
            removeSelf();
        else {
            try {
                System.out.println(strings[8]);

                testValidity();
                // Runs only after validation passes, so the snapshot always holds the last
                // accepted values.
                saveValues();
                host.message(strings[3] + nameField.getText() + strings[12]);
            } catch (Throwable t) {
                // undo the changes if anything bad happened
                restoreValues();
                // Also catches the NumberFormatException from readFields, such as text "abc" in
                // the low field.
                host.message(strings[1] + t);
            }
        }
        // Runs after both a removal and an edit, whether the edit succeeded or failed.
        host.update();
    }

    private void removeSelf() {
        host.removeDimension(this);
        host.message(strings[11]);
    }

    //
    // Getters
    //
    public double getDefaultValue() {
        return defaultValue;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public double getHighLimit() {
        return highLimit;
    }

    public double getLowLimit() {
        return lowLimit;
    }

    //
    // Standard method overrides
    //
    @Override
    public int hashCode() {
        // Depends only on instanceId: 17 * 37 = 629, plus 100 per id, so id 2 gives 829.
        int hashCode = 17;
        hashCode *= 37;
        hashCode += 100 * instanceId;

        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof DimensionPanel))
            return false;

        DimensionPanel rhs = (DimensionPanel) obj;
        boolean equal = false;

        // Compares the doubles with ==, so NaN never matches and -0.0 matches 0.0. The name
        // comparison is case-sensitive here, unlike in testValidity.
        if (getDimensionName().equals(rhs.getDimensionName()) // strings
            && getDefaultValue() == rhs.getDefaultValue() // doubles
            && getHighLimit() == rhs.getHighLimit()
            && getLowLimit() == rhs.getLowLimit()) {
            equal = true;
        }
        return equal;
    }

    /**
     * Message texts, looked up by index throughout the class and filled once by the static
     * initializer below.
     */
    private static final String[] strings;

    // Decodes the message strings in two batches with different keys
    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\t';
        int key = 66;
        boolean lastBatch = false;
        int pos = -1;
        while (encoded.length() > 0) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBatch) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = ')';
            pos = -1;
            key = 38;
            lastBatch = true;
        }
        strings = decoded;
    }

}
