package com.softsynth.jmsl.view;

import com.softsynth.jmsl.PanAmpListener;

class ConsolePanAmpListener implements PanAmpListener
{

    private static final String[] strings;

    // Decodes the message strings in two batches with different keys
    static 
    {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int key = 75;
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
                        mask = 34;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 48;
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
            chunkLength = '\u0006';
            pos = -1;
            key = 123;
            lastBatch = true;
        }
        strings = decoded;
    }

    ConsolePanAmpListener()
    {
    }

    @Override
    public void panAmpChange(int faderIndex, double pan, double amp)
    {
    	System.out.println(strings[1] + faderIndex + strings[2] + pan + strings[4] + amp);
    }

    @Override
    public void muteChange(int faderIndex, boolean mute)
    {
    	System.out.println(strings[3] + faderIndex + strings[0] + mute);
    }

    @Override
    public void soloChange(int faderIndex, boolean solo)
    {

            System.out.println(strings[3] + faderIndex + strings[5] + solo);
    }
   

}
