package com.softsynth.jmsl.score;

import com.softsynth.jmsl.FileLoaderListener;
import com.softsynth.jmsl.JMSL;

/** Reports the files JMSL loads while a score is read. */
public class ScoreFileLoadListener implements FileLoaderListener {
	public void fileLoading(String path) {
		JMSL.out.println("Loading " + path);
	}

	public void fileDoneLoading(String path) {
		JMSL.out.println("Loaded " + path);
	}
}
