package com.softsynth.jmsl.score;

public class AccidentalLevelManager {
    int[] levels = new int[256];

    public static final String copyright;

    public void setAccidentalForLevel(int accidental, int level) {
        if (level < 0 || level > 255)
            throw (new IndexOutOfBoundsException(labels[4] + level + labels[1]));
        if (accidental < -1 || accidental > 9)
            throw (new IndexOutOfBoundsException(labels[6] + accidental + labels[0]));
        levels[level] = accidental;
    }

    public int getAccidentalForLevel(int level) {
        return levels[level];
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(labels[2]);
        for (int i = 0; i < levels.length; i++) {
            sb.append(labels[5] + i + " " + Note.accToString(getAccidentalForLevel(i)) + "\n");
        }
        return sb.toString();
    }

    public void clear() {
        for (int i = 0; i < levels.length; i++) {
            levels[i] = 0;
        }
    }

    public void setAccidentalsFromKeySignature(Staff staff) {
        KeySignature keysig = staff.getKeySignature();
        int accidental = (keysig.getKeySignatureType() == 1) ? 2
                : 1;
        for (int i = 0; i < keysig.getNumAccidentals(); i++) {
            int startLevel = NoteFactory.calcLevel(staff, keysig.getPitch(i));

            // Set accidentals for this level and all alternate octaves
            int level = startLevel;
            while (level < levels.length) {
                setAccidentalForLevel(accidental, level);
                level += 7; // next octave
            }

            // Then lower octaves
            level = startLevel;
            while (level > 0) {
                setAccidentalForLevel(accidental, level);
                level -= 7; // lower octave
            }
        }
    }

    public static void main(String args[]) {
        AccidentalLevelManager alm = new AccidentalLevelManager();
        alm.setAccidentalForLevel(1, 10);
        alm.setAccidentalForLevel(2, 11);
        alm.setAccidentalForLevel(3, 12);

        System.out.println(alm);
    }

    private static final String[] labels;

    static {
        // Unpack the length-prefixed, XOR-encoded message strings
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '3';
        int pos = -1;
        int keyBase = 50;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyBase ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            pos = -1;
            keyBase = 29;
            lastBlock = true;
        }
        labels = decoded;
        copyright = labels[3];
    }
}
