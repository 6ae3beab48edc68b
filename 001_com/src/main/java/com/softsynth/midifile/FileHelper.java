/*
 * Package-private helper class with one static method that takes a File.
 */
package com.softsynth.midifile;

import java.io.File;

class FileHelper {
     static void process(File file)
    {
    }

}
