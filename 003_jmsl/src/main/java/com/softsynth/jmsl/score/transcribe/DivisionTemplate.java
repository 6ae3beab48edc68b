/*
 * Contains only a main method that prints one fixed line to standard output.
 */
package com.softsynth.jmsl.score.transcribe;

public class DivisionTemplate {
	
	public static void main(String args[]) {
		System.out.println("dada");
	}
}
